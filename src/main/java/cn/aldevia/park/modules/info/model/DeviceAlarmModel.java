/*
 * Stores one alerted alarm message id per app id in shared preferences. Access goes through a
 * lazily created singleton.
 */
package cn.aldevia.park.modules.info.model;

import androidx.annotation.NonNull;

import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

public class DeviceAlarmModel extends BaseModel {

    private static final String ALERTED_PREFIX = "ALERTED_";

    public static DeviceAlarmModel getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        /**
         * Created by class initialization on the first getInstance call.
         */
        private static final DeviceAlarmModel sInstance = new DeviceAlarmModel();
    }

    private DeviceAlarmModel() {
    }

    public void saveAlertedMessageId(String alertId) {
        // Each save overwrites the id previously stored under this app's key.
        SharedPreferencesUtil.keepShared(ALERTED_PREFIX + XLinkSDK.getUserManager().getAppId(), alertId);
    }

    @NonNull
    public String getAlertedMessageId() {
        // Passes an empty string as the fallback for when nothing was saved for this app.
        return SharedPreferencesUtil.queryValue(ALERTED_PREFIX + XLinkSDK.getUserManager().getAppId(), "");
    }
}
