/*
 * Checks for the latest app package and starts its download. checkUpdate asks the API repository
 * for the newest version for an app and corp, then passes the response, or the error code and
 * message, to the callback. downloadApk hands a package path, name and description to the download
 * manager, with the dialog button colors set.
 */
package cn.aldevia.base.update;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.R;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.base.BaseApiRepository;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;

public class UpdateModel {

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and exactly once. Class loading provides the locking.
     */
    private static class Holder {
        private static final UpdateModel sInstance = new UpdateModel();
    }

    public static UpdateModel getInstance() {
        return Holder.sInstance;
    }

    private UpdateModel() {
    }

    public void checkUpdate(@NonNull String appId, @NonNull String corpId, @NonNull OnResponseCallback<ResponsePluginGetApkLatestVersion> callback) {
        // The subscription is not stored here. The callback runs on whichever thread the
        // observable delivers on.
        BaseApiRepository.getInstance().getPluginApkLatestVersion(appId, corpId).subscribe(new DefaultApiObserver<ResponsePluginGetApkLatestVersion>() {
            @Override
            public void onSuccess(ResponsePluginGetApkLatestVersion pluginGetApkLatestVersion) {
                callback.onSuccess(pluginGetApkLatestVersion);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    public void downloadApk(@NonNull Context context, @NonNull String apkPrefix,
                            @DrawableRes @NonNull int appIconId,
                            @NonNull String newVersionPath, @NonNull String newVersionName, @NonNull String newVersionDes,
                            boolean mustUpgrade) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setDialogButtonColor(CommonUtil.getColor(context, R.color.color_333333))
                .setDialogButtonTextColor(CommonUtil.getColor(context, R.color.color_FFFFFF));
        // A normal update passes the installed code plus one, so 37 becomes 38. A mandatory update
        // passes the same value, whatever version is installed.
        int versionCode = BaseApplication.getInstance().getAppConfig().getAppVersionCode();
        DownloadManager.getInstance(context)
                .setApkName(apkPrefix.concat(".apk"))
                .setApkUrl(newVersionPath)
                .setApkDescription(newVersionDes)
                .setConfiguration(configuration)
                .setApkVersionCode(versionCode + 1)
                .setApkVersionName(newVersionName)
                .setSmallIcon(appIconId)
                .setAuthorities(context.getPackageName())
                .download();
    }
}
