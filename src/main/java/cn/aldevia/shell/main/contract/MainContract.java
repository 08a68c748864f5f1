/*
 * MVP contract for the main host screen: the presenter checks for a newer APK, deletes the old
 * download and starts downloads, while the view shows the new-version prompt.
 */
package cn.aldevia.shell.main.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.contract.BaseContract;

/**
 * 首页的MVP契约
 */
public interface MainContract {
    interface View<Presenter> extends BaseContract.BaseView {
        void showNewVersion(@Nullable ResponsePluginGetApkLatestVersion response);
    }

    interface Presenter<View> extends BaseContract.BasePresenter {
        void checkUpdateVersion();

        void deleteOldApk();

        void downloadApk(@NonNull ResponsePluginGetApkLatestVersion response);
    }
}
