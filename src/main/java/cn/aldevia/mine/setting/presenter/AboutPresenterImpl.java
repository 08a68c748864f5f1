/*
 * Checks for a newer app version and starts its download. checkVersion reads the app and corp ids
 * from the config, asks UpdateModel, and compares the returned version with the installed version
 * name; downloadApk combines config values with the url, version and notes from that same
 * response.
 */
package cn.aldevia.mine.setting.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.update.UpdateModel;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.MineConfig;
import cn.aldevia.mine.setting.contract.AboutContract;

public class AboutPresenterImpl extends BasePresenter<AboutContract.View> implements AboutContract.Presenter {

    public AboutPresenterImpl(AboutContract.View t) {
        super(t);
    }

    @Override
    public void checkVersion() {
        String appId = MineApplication.getMineConfig().getAppId();
        String corpId = MineApplication.getMineConfig().getCorpId();
        UpdateModel.getInstance().checkUpdate(appId, corpId, new OnResponseCallback<ResponsePluginGetApkLatestVersion>() {
            @Override
            public void onSuccess(ResponsePluginGetApkLatestVersion data) {
                // The view may be detached by the time the response arrives; then the result is
                // dropped.
                if (getView() != null) {
                    int versionStatus = CommonUtil.versionCompareTo(data.version, MineApplication.getMineConfig().getAppVersionName());
                    // Only a compare result of 1 counts as a newer version; any other value, equal
                    // versions included, is reported as null, which the view reads as up to date.
                    if (versionStatus == 1){
                        getView().setHasNewVersion(data);
                    }else {
                        getView().setHasNewVersion(null);
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView()!= null){
                    getView().onCheckVersionFail(code,errorMsg);
                }
            }
        });
    }

    @Override
    public void downloadApk(@NonNull Context context, @NonNull ResponsePluginGetApkLatestVersion data) {
        MineConfig config = MineApplication.getMineConfig();
        // The apk name and icon come from the config, the url, version and illustration from the
        // server response.
        UpdateModel.getInstance().downloadApk(context,
                config.getApkName(),
                config.getAppIcon(), data.url,
                data.version,data.illustration,true);
    }
}
