/*
 * MVP contract for the intercom list screen. The presenter builds intents that start or open an
 * external intercom app, checks for a newer version, and downloads its APK. The version-check
 * outcome returns to the view through a single callback.
 */
package cn.aldevia.intercom.modules.intercoms.contact;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.intercom.config.IntercomAppInfo;

public interface IntercomsContact {

    interface IntercomView extends BaseContract.BaseView {

        /**
         * 获取app是否有新版本的结果
         * @param errorMsg 检查更新过程中的错误信息如为空则为无错误，正常
         */
        void setHasNewVersionResult(@Nullable ResponsePluginGetApkLatestVersion version, String errorMsg);
    }

    interface IntercomPresenter extends BaseContract.BasePresenter {

        /**
         * 根据包名创建云对讲启动Intent
         */
        @Nullable
        Intent createStartServiceIntent(@NonNull String packageName);

        /**
         * Returns null when no launch intent can be made for the package.
         */
        @Nullable Intent createOpenIntercomSettingIntent(@NonNull String packetName);

        /**
         * The result comes back asynchronously through setHasNewVersionResult rather than as a
         * return value.
         */
        void checkAppVersion(@NonNull String appId, @NonNull String packageName);

        void downloadApk(@NonNull Context context, @NonNull IntercomAppInfo appInfo, @NonNull ResponsePluginGetApkLatestVersion version);
    }
}
