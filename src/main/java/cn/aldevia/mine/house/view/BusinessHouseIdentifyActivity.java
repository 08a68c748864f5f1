/*
 * Screen where a signed-in user requests verification of a business house by entering a name,
 * picking a project, picking a house in that project, and submitting. The picks happen in
 * SelectHouseActivity, whose results come back as EventBus events that fill the two select fields
 * and set the ids kept here. A watcher over the name, project and house fields, together with the
 * picked house id, decides whether submit is enabled. On success it broadcasts a list refresh
 * event and closes; on failure it shows the message.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.event.SelectHouseEvent;
import cn.aldevia.mine.event.SelectProjectEvent;
import cn.aldevia.mine.house.contract.HouseIdentifyNewContract;
import cn.aldevia.mine.house.presenter.HouseIdentifyNewPresenterImpl;
import cn.aldevia.user.UserInfo;

import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessHouseIdentifyActivity extends BaseActivity<HouseIdentifyNewPresenterImpl> implements HouseIdentifyNewContract.HouseIdentifyView {

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.et_house_identify_new_user_name)
    EditText mEtUserName;
    @BindView(R2.id.et_house_identify_new_phone)
    EditText mEtIdentifyPhone;
    @BindView(R2.id.et_house_identify_new_project_select)
    EditText mEtIdentityProjectSelect;
    @BindView(R2.id.et_house_identify_new_house_select)
    EditText mEtIdentityHouseSelect;
    @BindView(R2.id.btn_house_identify_new_submit)
    Button mBtnSubmit;
    @BindView(R2.id.til_house_identify_new_project)
    TextInputLayout mTilProject;
    @BindView(R2.id.til_house_identify_new_house)
    TextInputLayout mTilHouse;
    /**
     * Latest all-fields-filled result from the watcher, kept so setBtnSubmitEnable can combine it
     * with the house id.
     */
    private boolean mIsAllHasContent;
    /**
     * Set only by a house pick and cleared when the project changes; this is the id sent on
     * submit.
     */
    private String mHouseId;
    private String mProjectId;
    private String mProjectName;

    public static Intent buildIntent(Context context) {
        return new Intent(context, BusinessHouseIdentifyActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_house_identify;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; pick results reach this screen only while
        // it is registered.
        EventBus.getDefault().register(this);

        ButtonEnableUtil buttonEnableUtil = new ButtonEnableUtil(mBtnSubmit);
        buttonEnableUtil.addEditText(
                mEtUserName,
                mEtIdentityHouseSelect,
                mEtIdentityProjectSelect
        );
        buttonEnableUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mIsAllHasContent = isHasContent;
                setBtnSubmitEnable();
            }
        });

        // The phone field is read-only and prefilled from the current user. It stays blank when
        // there is no user info or no mobile, and it is not watched for content.
        mEtIdentifyPhone.setEnabled(false);
        UserInfo info = UserInfo.getCurrentUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getMobile())) {
            mEtIdentifyPhone.setText(info.getMobile());
        }

    }

    @Nullable
    @Override
    protected HouseIdentifyNewPresenterImpl createPresenter() {
        return new HouseIdentifyNewPresenterImpl(this);
    }

    @OnFocusChange({R2.id.et_house_identify_new_house_select, R2.id.et_house_identify_new_project_select})
    public void onFocusView(View view, boolean hasFocus) {
        int id = view.getId();
        // Only gaining focus opens a picker; losing focus does nothing.
        if (hasFocus) {
            doSelectAction(id);
        }
    }

    @OnClick({R2.id.et_house_identify_new_house_select, R2.id.et_house_identify_new_project_select, R2.id.btn_house_identify_new_submit})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        mEtUserName.clearFocus();
        if (viewId == R.id.btn_house_identify_new_submit) {
            if (checkInputParams()) {
                // 提交认证
                showLoading();
                String userName = mEtUserName.getText().toString();
                // Only the typed name and the picked house id are sent; the first two arguments
                // are null.
                presenter.submitHouseIdentify(null, null, userName, mHouseId);
            }
        } else {
            doSelectAction(viewId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedProjectName(SelectProjectEvent event) {
        // A different project invalidates the chosen house, so its id and text are cleared.
        // TextUtils.equals treats two nulls as equal, so a first pick of "p1" against a null id
        // clears the still-empty house field.
        if (!TextUtils.equals(event.projectId, mProjectId)) {
            mHouseId = null;
            mEtIdentityHouseSelect.setText("");
        }
        mProjectId = event.projectId;
        mProjectName = event.projectName;
        mEtIdentityProjectSelect.setText(mProjectName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectHouseResult(SelectHouseEvent event) {
        mHouseId = event.houseId;
        // Example: project "A" and house "1,2,301" give "A，1-2-301". Commas inside the house name
        // become hyphens, and a full-width comma separates the project name.
        String text = event.projectName + "，" + event.houseName.replace(",", "-");
        mEtIdentityHouseSelect.setText(text);
    }

    private boolean checkInputParams() {
        return true;
    }

    private void doSelectAction(int viewId) {
        // House selection needs a project id to filter by. Without one, an alert asks the user to
        // pick a project first instead of opening the picker.
        if (viewId == R.id.et_house_identify_new_project_select) {
            // 选择项目
            startActivity(SelectHouseActivity.buildSelectProjectIntent(this, false));
        } else if (viewId == R.id.et_house_identify_new_house_select) {
            // 选择房屋
            if (TextUtils.isEmpty(mProjectId)) {
                // 房屋认证未选择项目提示先选择项目
                DialogUtil.alert(this, "提示", "请先选择项目", true,
                        "确定", null, null, null).show();
            } else {
                startActivity(SelectHouseActivity.buildSelectHouseIntent(this, mProjectId, mProjectName));
            }
        }
    }

    private void setBtnSubmitEnable() {
        // Submit is enabled only when a house has been picked and every watched field has text.
        if (!TextUtils.isEmpty(mHouseId)) {
            mBtnSubmit.setEnabled(mIsAllHasContent);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    @Override
    public void submitHouseIdentifyResult(boolean success, String errorMsg) {
        if (success) {
            // BusinessHouseIdentifyListActivity reloads its list on this event when the event
            // carries no source list.
            EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
            finish();
        } else {
            showTipMsg(errorMsg);
        }
    }
}
