/*
 * Lists intercom apps from the intercom configuration and lets the user open or update them.
 * updateIntercomStates rebuilds the list from scratch on start, on every resume and on
 * pull-to-refresh. It puts the entry whose key came from the caller first and adds other apps only
 * when they are installed. A click either asks the presenter for a settings intent or starts a
 * version check. The presenter reports back through setHasNewVersionResult, which offers a
 * download for the app stored in upgradeAppInfo at click time.
 */
package cn.aldevia.intercom.modules.intercoms.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.SystemUtil;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.intercom.IntercomApplication;
import cn.aldevia.intercom.IntercomCommonUtil;
import cn.aldevia.intercom.R;
import cn.aldevia.intercom.R2;
import cn.aldevia.intercom.config.IntercomAppInfo;
import cn.aldevia.intercom.modules.intercoms.contact.IntercomsContact;
import cn.aldevia.intercom.modules.intercoms.models.IntercomItem;
import cn.aldevia.intercom.modules.intercoms.presenter.IntercomPresenterImpl;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对讲应用列表
 */
public class IntercomsFragment extends BaseFragment<IntercomPresenterImpl>
        implements IntercomsContact.IntercomView, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Puts the key in the fragment arguments, which Android restores when it recreates the
     * fragment, so initView can read it back.
     */
    public static IntercomsFragment newInstance(@NonNull String intercomKey) {
        IntercomsFragment fragment = new IntercomsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_INTERCOM_KEY, intercomKey);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String KEY_INTERCOM_KEY = "KEY_INTERCOM_KEY";
    /**
     * Set on each click that starts a version check and read only when the dialog's update button
     * is pressed, so a newer click replaces the app that a pending dialog will download.
     */
    private IntercomAppInfo upgradeAppInfo;//记录待检测更新的应用信息
    @BindView(R2.id.srl_intercoms)
    SwipeRefreshLayout mSrlIntercoms;
    @BindView(R2.id.rv_intercoms)
    RecyclerView mRvIntercoms;
    private String intercomKey;//上个界面传递过来的key，对应的应用置顶显示

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Without arguments intercomKey stays null and no entry is pinned.
        if (getArguments() != null) {
            intercomKey = getArguments().getString(KEY_INTERCOM_KEY);
        }
        boolean isBusinessModule = IntercomCommonUtil.isBusinessModule();
        List<IntercomItem> intercomItems = new ArrayList<>();
        // The adapter starts empty; updateIntercomStates fills it and depends on it already being
        // attached to the RecyclerView.
        IntercomsAdapter intercomsAdapter = new IntercomsAdapter(intercomItems);
        mRvIntercoms.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvIntercoms.setAdapter(intercomsAdapter);
        intercomsAdapter.setOnItemClickListener(this);
        mSrlIntercoms.setOnRefreshListener(this);
        if (!isBusinessModule) {
            mRvIntercoms.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.color_dddddd)
                    .margin(DisplayUtils.dip2px(1))
                    .build());
        }
        updateIntercomStates();
    }

    @Nullable
    @Override
    protected IntercomPresenterImpl createPresenter() {
        return new IntercomPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return IntercomCommonUtil.getLayoutId("LAYOUT_PAGE_INTERCOMS");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateIntercomStates();
    }

    @Override
    public void onRefresh() {
        updateIntercomStates();
        // The rebuild above runs synchronously, so the spinner can be stopped straight away.
        mSrlIntercoms.setRefreshing(false);
    }

    @Override
    public void setHasNewVersionResult(@Nullable final ResponsePluginGetApkLatestVersion response, String errorMsg) {
        // A null response carries the failure in errorMsg, which is shown as a tip instead of a
        // dialog.
        if (response != null) {
            DialogUtil.alert(getActivity(),
                    getString(R.string.upgrade_new_version_format, response.version),
                    response.illustration,
                    getString(R.string.upgrade_next_time), getString(R.string.upgrade_now), null, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            // Reads upgradeAppInfo when the button is pressed, not when the dialog
                            // was opened.
                            mPresenter.downloadApk(getActivity(), upgradeAppInfo, response);
                        }
                    }).show();
        } else {
            showTipMsg(errorMsg);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IntercomItem option = (IntercomItem) adapter.getItem(position);
        String pkg = option.getIntercomAppInfo().getPackageName();
        //已安装接口
        if (option.hasNext()) {
            //打开对应应用的设置界面
            Intent intent = mPresenter.createOpenIntercomSettingIntent(pkg);
            // With no intent to start, the list is rebuilt so it matches the current install
            // states.
            if (intent != null){
                startActivity(intent);
            } else {
                updateIntercomStates();
            }
        } else {
            //检测更新
            upgradeAppInfo = option.getIntercomAppInfo();
            String appId = upgradeAppInfo.getAppId();
            mPresenter.checkAppVersion(appId, pkg);
        }
    }

    /**
     * 与传入key对应的应用置顶显示，未安装时标记为未安装，点击用于检测更新
     * 其他应用仅在已安装时列出，可直接进入对应设置界面
     */
    private void updateIntercomStates() {
        // Holds the pinned entry's package so other entries with the same package are skipped. The
        // set is filled before the loop, so entries are skipped whatever the map's iteration order.
        Set<String> handlePackages = new HashSet<>();
        List<IntercomItem> intercomItems = new ArrayList<>();

        // Example: keys a, b and c with key "b", where a shares b's package and c is installed.
        // The result is [b, c], with b's state null. If b's package is not installed, b still
        // comes first with the not-installed label and c follows, while a is always skipped
        // because its package is already in the set.
        Map<String, IntercomAppInfo> intercomApps = IntercomApplication.getIntercomConfig().getIntercomApps();
        // A null key, or a key missing from the map, leaves pinnedAppInfo null, so nothing is
        // pinned and only installed apps are listed.
        IntercomAppInfo pinnedAppInfo = this.intercomKey == null ? null : intercomApps.get(this.intercomKey);
        if (pinnedAppInfo != null) {
            handlePackages.add(pinnedAppInfo.getPackageName());
        }
        for (Map.Entry<String, IntercomAppInfo> entry : intercomApps.entrySet()) {
            IntercomAppInfo intercomAppInfo = entry.getValue();
            String appPackage = intercomAppInfo.getPackageName();
            if (entry.getKey().equals(this.intercomKey)){
                    boolean installed = true;
                    String state = null;
                    if (!SystemUtil.isPackageInstalled(getActivity(), appPackage)) {
                        installed = false;
                        state = "未安装";
                    }
                    IntercomItem intercomItem = new IntercomItem(intercomAppInfo, state, installed);
                    // Index 0 keeps the pinned entry first, whatever position the map yields it
                    // in.
                    intercomItems.add(0,intercomItem);
                    handlePackages.add(appPackage);
            } else {
                // Only the pinned package is tracked, so two other entries sharing a package are
                // both listed when installed.
                if (handlePackages.contains(appPackage)) {
                    continue;
                }
                if (SystemUtil.isPackageInstalled(getActivity(), appPackage)) {
                    IntercomItem intercomItem = new IntercomItem(intercomAppInfo, null, true);
                    intercomItems.add(intercomItem);
                }
            }

        }

        // An empty result hides the list without passing any data to the adapter.
        if (intercomItems.isEmpty()) {
            mRvIntercoms.setVisibility(View.GONE);
        } else {
            mRvIntercoms.setVisibility(View.VISIBLE);
            if (mRvIntercoms.getAdapter() != null) {
                IntercomsAdapter intercomsAdapter = (IntercomsAdapter) mRvIntercoms.getAdapter();
                intercomsAdapter.setNewData(intercomItems);
            }
        }
    }

}
