/*
 * Shows the app logo, name and version on an About page, above a list that may offer a version
 * check and always offers the service protocol. Tapping the check row asks the presenter, which
 * answers through setHasNewVersion or onCheckVersionFail. A null version means the app is current;
 * otherwise an update dialog is built on the first reply and then shown. Tapping the protocol row
 * opens the configured URL in an in-app web page, but only when it passes the HTTP URL check. The
 * toolbar's left item pops the back stack.
 */
package cn.aldevia.mine.setting.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.setting.contract.AboutContract;
import cn.aldevia.mine.setting.model.SettingItem;
import cn.aldevia.mine.setting.presenter.AboutPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own item click listener, so onItemClick handles every row by checking that row's
 * text resource.
 */
public class AboutFragment extends BaseFragment<AboutPresenterImpl> implements AboutContract.View , BaseQuickAdapter.OnItemClickListener{
    @BindView(2131427820)
    CustomerToolBar mToolbar;
    @BindView(2131427701)
    RecyclerView mRvAbout;
    @BindView(2131427584)
    ImageView mIvAboutLogo;
    @BindView(2131427832)
    TextView mTvAboutVersion;

    SettingAdapter mAdapter;
    /**
     * Built on the first reply that carries a newer version and kept afterwards, so later replies
     * show the same dialog instead of building another.
     */
    Dialog mUpdateDialog;

    public static AboutFragment newInstance(){
        return new AboutFragment();
    }

    @Override
    protected int getLayoutId() {
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_ABOUT");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // flag 2 disables the manual version check
        boolean isEnableCheckVersion = !CommonUtil.containsFlag(MineApplication.getMineConfig().getAppFlag(), 2);
        // Example: an app named Demo at version 1.2.0 gives two lines, "Demo" and then "Version
        // 1.2.0".
        String aboutVersion = MineApplication.getMineConfig().getAppName() + "\n" + "Version " + MineApplication.getMineConfig().getAppVersionName();
        String appId = MineApplication.getMineConfig().getAppId();
        mIvAboutLogo.setImageResource(MineApplication.getMineConfig().getAppIcon());
        mTvAboutVersion.setText(aboutVersion);
        List<SettingItem> items = new ArrayList<>();
        // The check row is added only when flag 2 is absent and an app id exists. With an empty id
        // the list holds just the protocol row.
        if(isEnableCheckVersion && !TextUtils.isEmpty(appId))
            items.add(new SettingItem(R.string.about_check_version, ""));
        items.add(new SettingItem(R.string.about_server_protocol, ""));
        mAdapter = new SettingAdapter(items);
        mAdapter.setOnItemClickListener(this);
        mRvAbout.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvAbout.setAdapter(mAdapter);
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the pop is skipped in
                // that case.
                if(null != getActivity()) {
                    getActivityAsFragmentActivity().popBackStack();
                }
            }
        });
    }

    @Nullable
    @Override
    protected AboutPresenterImpl createPresenter() {
        return new AboutPresenterImpl(this);
    }

    @Override
    public void setHasNewVersion(ResponsePluginGetApkLatestVersion version) {
        // The presenter reports that no newer version exists by passing a null response.
        if(null==version){
            // 提示已是最新版
            showTipMsg(getString(R.string.about_current_is_newest));
        }else{
            if(null==mUpdateDialog) {
                // flag 4 disables in-app download of the upgrade
                boolean supportDownloadUpgrade = !CommonUtil.containsFlag(BaseApplication.getInstance().getAppConfig().getAppFlag(), 4);
                String title = getString(R.string.about_new_version_format, version.version);
                // With in-app download off, the title tells the user to update from an app market,
                // and the dialog gets a single confirm button with no handler.
                if(!supportDownloadUpgrade) {
                    title += "\n请到应用市场下载更新";
                }
                String secondBtn = null;
                String firstBtn = null;
                CocoaDialogAction.OnClickListener firstHandle = null;
                // With download on, the first button closes the dialog with no handler and the
                // second starts the download.
                if(supportDownloadUpgrade) {
                    firstBtn = getString(R.string.about_upgrade_next_time);
                    secondBtn = getString(R.string.about_upgrade_now);
                    firstHandle = null;
                } else {
                    secondBtn = getString(R.string.common_confirm);
                }
                // Only the download case gets a handler. It passes the activity and this version
                // response to the presenter's downloadApk.
                CocoaDialogAction.OnClickListener secondHandle = !supportDownloadUpgrade ? null : new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog dialog) {
                        getPresenter().downloadApk(getActivity(), version);
                    }
                };
                mUpdateDialog = DialogUtil.alert(getActivity(), title, version.illustration, firstBtn, secondBtn, firstHandle, secondHandle);
            }
            mUpdateDialog.show();
        }
    }

    @Override
    public void onCheckVersionFail(int errorCode, String message) {
        showTipMsg(message);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are matched by text resource rather than by position, because the check row may be
        // absent and that shifts every position.
        SettingItem item = (SettingItem) adapter.getItem(position);
        int textResId = item.getTextRes();
        if(textResId == R.string.about_check_version){
            mPresenter.checkVersion();
        }else if(textResId == R.string.about_server_protocol){
            // The protocol URL comes from dynamic config. If it does not pass the HTTP URL check,
            // the tap does nothing.
            String protocolUrl = (String) BaseApplication.getInstance().getAppConfig().getDynamicConfigParam("APP_SERVER_PROTOCOL_URL");
            if(InputVerifyUtil.matchesHttpUrl(protocolUrl)){
                // Routes to the web page registered at this path and passes the URL under the
                // H5_URL key.
                ARouter.getInstance().build("/tool/h5_activity").withString("H5_URL", protocolUrl).navigation();
            }
        }
    }
}
