/*
 * Remembers, per app id, one alerted message id in shared preferences through a lazily created
 * singleton. A new save replaces the old value under the same key.
 */
package cn.aldevia.smarthome_v2_android.ui.message.model;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

public class NotificationModel {
    private static final String ALERTED_PREFIX = "ALERTED_";

    /**
     * The holder class is loaded on first sInstance call, which creates the instance lazily and
     * only once.
     */
    private static class SingletonHolder {
        private static final NotificationModel INSTANCE = new NotificationModel();
    }

    private NotificationModel() {
    }

    public static NotificationModel sInstance() {
        return NotificationModel.SingletonHolder.INSTANCE;
    }


    public void saveAlertedMessageId(String alarmId) {
        String key = ALERTED_PREFIX + XLinkSDK.getUserManager().getAppId();
        SharedPreferencesUtil.keepShared(key, alarmId);
    }

    @NonNull
    public String getAlertedMessageId() {
        String key = ALERTED_PREFIX + XLinkSDK.getUserManager().getAppId();
        // Falls back to the default given here, so callers never receive null.
        return SharedPreferencesUtil.queryValue(key, "");
    }
}
