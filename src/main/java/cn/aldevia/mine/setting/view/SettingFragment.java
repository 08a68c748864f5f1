/*
 * Builds the settings list and handles taps on it. initView wires a SettingAdapter to the
 * RecyclerView, and initItems fills it from the current user, the current house, the mine config
 * and the optional component services. onItemClick routes a tapped row by its string resource id,
 * either to a fragment pushed on the host activity or, for intercom, to an activity built by the
 * intercom service. The logout button asks for confirmation before calling the LogoutPresenterImpl
 * from createPresenter.
 */
package cn.aldevia.mine.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IIntercomService;
import cn.aldevia.component.pjsip.IPjSipService;
import cn.aldevia.house.HouseBean;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.setting.model.SettingItem;
import cn.aldevia.mine.setting.presenter.LogoutPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;
import cn.aldevia.user.UserInfo;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment<LogoutPresenterImpl> implements BaseQuickAdapter.OnItemClickListener{

    @BindView(R2.id.rv_setting)
    RecyclerView mRvSetting;
    @BindView(R2.id.btn_logout)
    Button mBtnLogout;

    private SettingAdapter adapter;

    /**
     * The arguments bundle is empty; all data is read when the view is set up, not from arguments.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The adapter starts with no data; initItems supplies the list after the click listener is
        // set.
        adapter = new SettingAdapter(null);
        mRvSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSetting.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Must run after the adapter is created, since initItems only pushes its list when adapter
        // is non-null.
        initItems();
    }

    private void initItems() {
        List<SettingItem> items = new ArrayList<>();
        boolean isBusinessModule = MineCommonUtil.isBusinessModule();
        // TextUtils.isEmpty below treats both an empty and a null project id as missing.
        String projectId = "";
        HouseBean house = HouseBean.getCurrentHouseBean();
        if (house != null) {
            projectId = house.getProjectId();
        }
        IIntercomService intercomService = ComponentServiceFactory.getInstance().getComponentService(IIntercomService.class);
        // The intercom row needs both the intercom component and a project id for the current
        // house.
        boolean enableAlert = intercomService != null && !TextUtils.isEmpty(projectId);
        IPjSipService pjSipService = ComponentServiceFactory.getInstance().getComponentService(IPjSipService.class);
        String mobilePhone = null;
        UserInfo userInfo = UserInfo.getCurrentUserInfo();
        if(userInfo != null) {
            mobilePhone = userInfo.getMobile();
        }
        // Decides which password row appears: change password when the user's password is
        // initialized, otherwise initialize password. onItemClick sends these two rows to
        // different fragments.
        boolean hasInitializedPwd = userInfo != null && userInfo.isPwdInitialized();
        int accountFlag = MineApplication.getMineConfig().getAccountFlag();
        // The phone, intercom and intercom alert rows exist only outside the business module.
        if(!isBusinessModule) {
            // flag 1 forbids changing the mobile phone
            boolean isChangeMobileEnabled = !CommonUtil.containsFlag(accountFlag, 1);
            if(!TextUtils.isEmpty(mobilePhone) && isChangeMobileEnabled) {
                items.add(new SettingItem(R.string.setting_mobile_phone, mobilePhone, 0, true));
            }
            if(enableAlert) {
                items.add(new SettingItem(R.string.setting_intercom, 0));
            }
            if(pjSipService != null) {
                items.add(new SettingItem(R.string.intercom_alert, 0));
            }
        }
        // Icons are given only in the business module, which matches the adapter showing icons
        // only there.
        items.add(new SettingItem(hasInitializedPwd ? R.string.setting_changed_password : R.string.setting_initialize_password, !isBusinessModule ? 0 : R.drawable.icon_business_change_password));
        items.add(new SettingItem(R.string.setting_about_app, isBusinessModule ? R.drawable.icon_business_app : 0));
        // Outside the business module, rows are separated by this decoration; the adapter's own
        // divider view is handled only in business mode.
        if(!isBusinessModule) {
            mRvSetting.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_dddddd).margin(DisplayUtils.dip2px(1)).build());
        }
        if(adapter != null) {
            adapter.setNewData(items);
        }
    }

    @Nullable
    @Override
    protected LogoutPresenterImpl createPresenter() {
        return new LogoutPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        // The page layout is looked up by key, like the row layout in SettingAdapter.
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_SETTING");
    }

    @OnClick(R2.id.btn_logout)
    public void onViewClicked() {
        // Skipped when the fragment has no activity, since the dialog needs one to show.
        if(getActivity() != null) {
            DialogUtil.alert(getActivity(),
                    R.string.alert,
                    R.string.logout_dialog_content,
                    R.string.cancel,
                    R.string.ensure,
                    null,
                    new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            // Logout runs only from this dialog action, never directly from the
                            // button tap.
                            getPresenter().logout();
                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are matched by their text resource id, so each row's string resource acts as its
        // key; an id that matches no branch does nothing.
        SettingItem item = (SettingItem) adapter.getItem(position);
        if(getActivity() != null) {
            int textRes = item.getTextRes();
            if(textRes == R.string.setting_about_app) {
                getActivityAsFragmentActivity().navigateTo(AboutFragment.newInstance());
            }else if(textRes == R.string.setting_changed_password) {
                getActivityAsFragmentActivity().navigateTo(ChangePwdFragment.newInstance());
            }else if(textRes == R.string.setting_initialize_password) {
                getActivityAsFragmentActivity().navigateTo(InitializePasswordFragment.newInstance());
            }else if(textRes == R.string.setting_mobile_phone) {
                getActivityAsFragmentActivity().navigateTo(ChangeMobileFragment.newInstance());
            }else if(textRes == R.string.setting_account_security) {
                getActivityAsFragmentActivity().navigateTo(AccountSecurityFragment.newInstance());
            } else if (textRes == R.string.intercom_alert) {
                getActivityAsFragmentActivity().navigateTo(IntercomStateFragment.newInstance());
            } else if (textRes == R.string.setting_intercom) {
                // Looked up again here; initItems adds this row only when it found this service
                // non-null.
                IIntercomService intercomService = ComponentServiceFactory.getInstance().getComponentService(IIntercomService.class);
                String projectId = "";
                HouseBean house = HouseBean.getCurrentHouseBean();
                if (house != null) {
                    projectId = house.getProjectId();
                }
                // The project id is re-read from the current house, and a null id is passed as an
                // empty string.
                Intent intent = intercomService.createTargetIntent(getActivity(), projectId == null ? "" : projectId);
                getActivity().startActivity(intent);
            }
        }
    }
}
