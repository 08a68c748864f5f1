/*
 * Shows a final status page for a house's installation, built only from the arguments passed to
 * newInstance: status, house name and project name. It has no presenter and takes over the back
 * key to close the whole activity. Status 3 selects the delivered message, and any other status
 * selects the install-done message. Both are formatted with "project-house" and shown in the empty
 * view.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * 感知家安装状态页
 */

public class AssistantInstallStatusFragment extends BaseFragment {
    /**
     * 项目名称
     */
    private static final String KEY_PROJECT_NAME = "KEY_PROJECT_NAME";
    /**
     * 安装地址。
     */
    private static final String KEY_HOUSE_NAME = "KEY_HOUSE_NAME";
    /**
     * 安装状态
     */
    private static final String KEY_INSTALL_STATUS = "KEY_INSTALL_STATUS";
    @BindView(R.id.top_toolbar)
    CustomerToolBar toolBar;
    @BindView(R.id.layout_empty_view)
    CommonEmptyView emptyView;
    @BindView(R.id.tv_project_name_small)
    TextView tvProjectName;
    @BindView(R.id.tv_project_address_small)
    TextView tvProjectAddress;

    /**
     * The values travel in the arguments Bundle, so the framework restores them if the fragment is
     * recreated. Both names must be non-null because initView concatenates them.
     */
    public static AssistantInstallStatusFragment newInstance(int installStatus,@NonNull String houseName,@NonNull String projectName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOUSE_NAME, houseName);
        bundle.putString(KEY_PROJECT_NAME, projectName);
        bundle.putInt(KEY_INSTALL_STATUS, installStatus);
        AssistantInstallStatusFragment assistantInstallStatusFragment = new AssistantInstallStatusFragment();
        assistantInstallStatusFragment.setArguments(bundle);
        return assistantInstallStatusFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_install_status;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the host activity instead of returning to the install screen. Returning true
        // marks the event as handled.
        finishActivity();
        return true;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        String houseName =getArguments().getString(KEY_HOUSE_NAME);
        String projectName =getArguments().getString(KEY_PROJECT_NAME);
        int installStatus = getArguments().getInt(KEY_INSTALL_STATUS);
        // 拦截返回事件。
        setInterceptBackPressed(true);
        // For example, status 2 keeps the install-done format and status 3 switches to the
        // delivered format. A project "A" with house "101" passes "A-101" as the format argument.
        int tipRes = R.string.assistant_home_install_done_format;
        if(installStatus==3){
            tipRes= R.string.assistant_home_delivered_format;
        }
        tvProjectName.setText(projectName);
        tvProjectAddress.setText(houseName);
        // The empty view is used as the result panel, with its image set and both action buttons
        // hidden.
        emptyView.setEmptyText(CommonUtil.getString(tipRes,projectName.concat("-").concat(houseName)))
                .setEmptyImage(R.drawable.assistant_install_status_done)
                .setActionVisibility(View.GONE)
                .setLargetActionVisibility(View.GONE)
                .setVisibility(View.VISIBLE);
    }
}
