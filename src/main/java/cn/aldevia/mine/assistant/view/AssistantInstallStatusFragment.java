/*
 * Shows a static install status screen for one house. A factory packs the house name, project name
 * and a tip text into the fragment arguments. initView reads them back, puts the names in the
 * header text views and turns the empty view into the page's message. No presenter is created, and
 * nothing is requested or changed.
 */
package cn.aldevia.mine.assistant.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;

public class AssistantInstallStatusFragment extends BaseFragment {
    private static final String KEY_PROJECT_NAME = "KEY_PROJECT_NAME";
    private static final String KEY_HOUSE_NAME="KEY_HOUSE_NAME";
    private static final String KEY_HOUSE_INSTALL_STATUS_TIP="KEY_HOUSE_INSTALL_STATUS_TIP";

    @BindView(R2.id.top_toolbar)
    CustomerToolBar toolbar;
    @BindView(R2.id.tv_project_name_small)
    TextView tvProjectName;
    @BindView(R2.id.tv_project_address_small)
    TextView tvProjectAddress;
    @BindView(R2.id.layout_empty_view)
    CommonEmptyView emptyView;

    /**
     * Use this factory instead of the constructor: initView reads all three values from
     * getArguments, and a fragment built without them has no arguments Bundle, so initView would
     * throw a NullPointerException.
     */
    public static AssistantInstallStatusFragment newInstance(@NonNull String houseName, @NonNull String projectName,@NonNull String installTip){
        Bundle bundle=new Bundle();
        bundle.putString(KEY_HOUSE_NAME,houseName);
        bundle.putString(KEY_PROJECT_NAME,projectName);
        bundle.putString(KEY_HOUSE_INSTALL_STATUS_TIP,installTip);
        AssistantInstallStatusFragment fragment=new AssistantInstallStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        String installTip=getArguments().getString(KEY_HOUSE_INSTALL_STATUS_TIP);
        String houseName=getArguments().getString(KEY_HOUSE_NAME);
        String projectName=getArguments().getString(KEY_PROJECT_NAME);
        tvProjectName.setText(projectName);
        // The text view bound as the project address shows the house name, and the one bound as
        // the project name shows the project name.
        tvProjectAddress.setText(houseName);
        // The empty view serves as the main content here: it shows the tip text and the done
        // image, both action buttons are hidden, and it is made visible explicitly.
        emptyView
                .setEmptyText(installTip)
                .setEmptyImage(R.drawable.assistant_install_status_done)
                .setActionVisibility(View.GONE)
                .setLargetActionVisibility(View.GONE)
                .setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // A null presenter fits this screen, which only displays its arguments.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_install_status;
    }
}
