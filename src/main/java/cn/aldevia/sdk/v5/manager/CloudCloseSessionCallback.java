/*
 * Task callback for closing a device's cloud session that treats success and failure alike. Both
 * outcomes go to releaseCloudSession. That method looks the device up by the tag set in
 * XLinkInnerDevice.initCloudCloseSessionCallback, drops the device's reference to this callback,
 * marks it cloud-disconnected and reports the lost cloud link to XLinkDeviceManager.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

class CloudCloseSessionCallback extends TaskCallback<XLinkCoreDevice> {

    static final String TAG = "CloudCloseSessionCallback";

    @Override
    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
        releaseCloudSession();
    }

    @Override
    public void onFail(Task<XLinkCoreDevice> task, XLinkCoreException ex) {
        releaseCloudSession();
    }

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    private void releaseCloudSession() {
        XLinkInnerDevice deviceHolder = XLinkDeviceManager.getInstance().getInnerDevice(mDeviceTag);
        // A device the manager no longer holds is skipped, so a callback that arrives after
        // removal changes nothing.
        if (deviceHolder != null) {
            XLog.d(TAG, "close cloud session success and changed to DISCONNECTED:" + mDeviceTag);

            deviceHolder.releaseCloudCloseSessionCallback();
            XLinkDeviceManager.getInstance().setCloudDisconnected(deviceHolder);
            XLinkDeviceManager.getInstance().handleCloudConnection(mDeviceTag, false);

        }
    }
}
