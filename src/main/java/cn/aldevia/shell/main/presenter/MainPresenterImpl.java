/*
 * Presenter for MainActivity that runs the in-app update flow through UpdateModel, using app
 * settings from BaseApplication's app config. checkUpdateVersion queries the latest APK and
 * answers with showNewVersion or showTipMsg on the view, and the view's dialog then calls
 * downloadApk with that same response. deleteOldApk removes a previously downloaded APK from the
 * external cache directory, and MainActivity calls it before scheduling the check.
 */
package cn.aldevia.shell.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.update.UpdateModel;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.shell.main.contract.MainContract;
import cn.aldevia.shell.main.view.MainActivity;

import com.azhon.appupdate.utils.ApkUtil;

public class MainPresenterImpl extends BasePresenter<MainActivity> implements MainContract.Presenter {

    public MainPresenterImpl(MainActivity view) {
        super(view);
    }

    /**
     * 检查更新并显示提示信息
     */
    @Override
    public void checkUpdateVersion() {
        // The installed version name is captured here, before the asynchronous call, and the
        // callback compares the remote version against it.
        final String appId = BaseApplication.getInstance().getAppConfig().getAppId();
        final String corpId = BaseApplication.getInstance().getAppConfig().getCorpId();
        final String versionName = BaseApplication.getInstance().getAppConfig().getAppVersionName();
        // An empty app id ends the check without any message; an empty corp id is still sent.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        UpdateModel.getInstance().checkUpdate(appId, corpId, new OnResponseCallback<ResponsePluginGetApkLatestVersion>() {
            @Override
            public void onSuccess(ResponsePluginGetApkLatestVersion result) {
                // Callbacks can arrive after the view is gone, so each one checks getView() before
                // using it.
                if (getView() != null) {
                    // The prompt appears only when versionCompareTo returns exactly 1 for the
                    // remote version against the local one; any other return value stays silent.
                    if (CommonUtil.versionCompareTo(result.version, versionName) == 1) {
                        getView().showNewVersion(result);
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    // The failure tip shows the server's errorMsg after a fixed prefix.
                    getView().showTipMsg("检查更新失败：" + errorMsg);
                }
            }
        });
    }

    /**
     * 下载对应的apk
     */
    @Override
    public void downloadApk(@NonNull ResponsePluginGetApkLatestVersion response) {
        String appName = BaseApplication.getInstance().getAppConfig().getAppName();
        int appIcon = BaseApplication.getInstance().getAppConfig().getAppIcon();
        // Combines the download URL, version and illustration from the response with the app name
        // and icon from app config.
        UpdateModel.getInstance().downloadApk(getContext(), appName, appIcon,
                response.url, response.version, response.illustration,
                true);
    }

    @Override
    public void deleteOldApk() {
        // Skipped when there is no external cache directory; otherwise the target is that
        // directory, a slash and the configured APK name, so directory cache and name app.apk give
        // cache/app.apk.
        if (getContext().getExternalCacheDir() != null) {
            String apkName = BaseApplication.getInstance().getAppConfig().getApkName();
            final boolean isSuccess = ApkUtil.deleteOldApk(getContext(),
                    getContext().getExternalCacheDir().getPath() + "/" + apkName);
            Log.d("deleteOldApk", "deleteOldApk: " + isSuccess);
        }
    }
}
