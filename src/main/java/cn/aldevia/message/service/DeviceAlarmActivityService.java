/*
 * Hands other modules the intent for the device alarm list page through
 * IDeviceAlarmActivityService, so they do not depend on DeviceAlarmActivity directly.
 */
package cn.aldevia.message.service;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.component.message.IDeviceAlarmActivityService;
import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.message.view.DeviceAlarmActivity;

/**
 * 设备告警列表页面
 */
public class DeviceAlarmActivityService implements IDeviceAlarmActivityService {

    public DeviceAlarmActivityService() {
    }

    /**
     * Built on the application context, so callers outside an activity add FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public Intent createTargetIntent() {
        Context context = MessageAppDelegate.getInstance().getApplicationContext();
        return DeviceAlarmActivity.buildIntent(context);
    }

    @Override
    public void init(Context context) {

    }
}
