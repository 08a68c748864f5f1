/*
 * Presenter for the intercom list. It builds intents that pass the current user's mobile number
 * and a fixed password to the external intercom app, compares the server's latest version with the
 * installed one, and starts an APK download. Each version-check callback, success or failure,
 * makes exactly one setHasNewVersionResult call, or none if the view is no longer valid. Only the
 * package in ABB_INTERCOM_APP_PACKAGE gets extras: other packages get null from
 * createStartServiceIntent and an unmodified launch intent from createOpenIntercomSettingIntent.
 */
package cn.aldevia.intercom.modules.intercoms.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.update.UpdateModel;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.SystemUtil;
import cn.aldevia.intercom.IntercomApplication;
import cn.aldevia.intercom.IntercomConstants;
import cn.aldevia.intercom.config.IntercomAppInfo;
import cn.aldevia.intercom.modules.intercoms.contact.IntercomsContact;
import cn.aldevia.user.UserInfo;

public class IntercomPresenterImpl extends BasePresenter<IntercomsContact.IntercomView> implements IntercomsContact.IntercomPresenter {

    public IntercomPresenterImpl(IntercomsContact.IntercomView view) {
        super(view);
    }

    @Override
    public Intent createStartServiceIntent(@NonNull String packageName) {
        // Stays null for any other package, and also when the user has no mobile number.
        Intent serviceIntent = null;
        String account = UserInfo.getCurrentMobile();
        switch (packageName) {
            case IntercomConstants.ABB_INTERCOM_APP_PACKAGE: {
                if (TextUtils.isEmpty(account)) {
                    return serviceIntent;
                }
                serviceIntent = new Intent();
                // Explicit component intent aimed at the other app's entrance activity; the start
                // action travels as an extra.
                serviceIntent.setClassName(IntercomConstants.ABB_INTERCOM_APP_PACKAGE, IntercomConstants.COMMON_INTERCOM_APP_ENTRANCE);
                serviceIntent.putExtra(IntercomConstants.KEY_SERVICE_ACTION, IntercomConstants.COMMON_INTERCOM_ACTION_SERVICE_START);
                serviceIntent.putExtra(IntercomConstants.KEY_ACCOUNT, account);
                serviceIntent.putExtra(IntercomConstants.KEY_PASSWORD, "<PASSWORD>");
                // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from a context that is
                // not an Activity.
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
            default:
                break;
        }
        return serviceIntent;
    }

    @Override
    public void checkAppVersion(@NonNull String appId, @NonNull final String packageName) {
        String corpId = IntercomApplication.getIntercomConfig().getCorpId();
        UpdateModel.getInstance().checkUpdate(appId, corpId, new OnResponseCallback<ResponsePluginGetApkLatestVersion>() {
            @Override
            public void onSuccess(ResponsePluginGetApkLatestVersion response) {
                // The installed version is read inside the callback, when the server reply
                // arrives, and before the view check.
                PackageInfo packageInfo = SystemUtil.getPackageInfo(IntercomApplication.getInstance().getApplicationContext(), packageName);
                String currentVersion = null;
                if(packageInfo != null){
                    currentVersion = packageInfo.versionName;
                }
                if (!isViewValid()) {
                    return;
                }
                // An empty server version is treated as bad data and reported as no matching app.
                if (TextUtils.isEmpty(response.version)) {  //异常数据
                    getView().setHasNewVersionResult(null, "暂无相关应用");
                } else {
                    // 已安装且版本不低于服务器版本时视为最新，未安装时提供下载
                    if(currentVersion != null && CommonUtil.versionCompareTo(response.version,  currentVersion) <= 0){
                        getView().setHasNewVersionResult(null, "当前应用已是最新版本");
                    }else{
                        getView().setHasNewVersionResult(response, null);
                    }

                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (!isViewValid()) {
                    return;
                }
                // The failure message from the callback is passed through with a null version.
                getView().setHasNewVersionResult(null, errorMsg);
            }
        });
    }

    @Override
    public void downloadApk(@NonNull Context context, @NonNull IntercomAppInfo appInfo, @NonNull ResponsePluginGetApkLatestVersion version) {
        // The file name comes from the Chinese app name, so "X" gives "X.apk". The app's icon id
        // and the server's url, version and illustration are passed along.
        UpdateModel.getInstance().downloadApk(context, appInfo.getAppNameCN() + ".apk", appInfo.getAppIcon(), version.url,
                version.version, version.illustration, true);
    }

    @Override
    public Intent createOpenIntercomSettingIntent(@NonNull String packetName) {
        PackageManager packageManager = IntercomApplication.getInstance().getApplication().getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null is returned unchanged.
        Intent intent = packageManager.getLaunchIntentForPackage(packetName);
        if (intent != null) {
            //ABB启动所需参数
            switch (packetName) {
                case IntercomConstants.ABB_INTERCOM_APP_PACKAGE: {
                    // Unlike createStartServiceIntent, this path does not check for an empty
                    // mobile number and puts it in as-is.
                    String account = UserInfo.getCurrentMobile();
                    intent.putExtra(IntercomConstants.KEY_SERVICE_ACTION, IntercomConstants.COMMON_INTERCOM_ACTION_SERVICE_START);
                    intent.putExtra(IntercomConstants.KEY_ACCOUNT, account);
                    intent.putExtra(IntercomConstants.KEY_PASSWORD, "<PASSWORD>");
                    break;
                }
                default:
                    break;
            }
        }
        return intent;
    }
}
