/*
 * Declares the about screen's view and presenter: the presenter checks for a newer app version and
 * starts an apk download, and the view receives the check result or its failure.
 */
package cn.aldevia.mine.setting.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.contract.BaseContract;

public interface AboutContract {

    interface View extends BaseContract.BaseView {
        // 检查最新版本回调，带有最新版本信息
        // @param hasNewVersion 已经为最新版本时为null
        void setHasNewVersion(@Nullable ResponsePluginGetApkLatestVersion hasNewVersion);

        /**
         * Called only when the check request itself fails, unlike setHasNewVersion(null), which
         * means up to date.
         */
        void onCheckVersionFail(int errorCode, String errorMsg);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void checkVersion();
        /**
         * data is the response handed to setHasNewVersion.
         */
        void downloadApk(@NonNull Context context, @NonNull ResponsePluginGetApkLatestVersion data);
    }
}
