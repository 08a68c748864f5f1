/*
 * Task callback for opening a device's cloud session, which finds the device by the tag set in
 * XLinkInnerDevice.initCloudOpenSessionCallback and does nothing if it is gone. On success it
 * drops the device's reference to this callback and marks the device cloud-connected. On failure
 * it marks the device cloud-disconnected and reports the lost link, leaving the callback attached.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

class CloudOpenSessionCallback extends TaskCallback<XLinkCoreDevice> {

    static final String TAG = "CloudOpenSessionCallback";

    @Override
    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
        XLinkInnerDevice deviceHolder = XLinkDeviceManager.getInstance().getInnerDevice(mDeviceTag);
        if (deviceHolder != null) {

            deviceHolder.releaseCloudOpenSessionCallback();
            XLinkDeviceManager.getInstance().setCloudConnected(deviceHolder);
        }
    }

    @Override
    void onFail(Task<XLinkCoreDevice> task, XLinkCoreException ex) {
        XLinkInnerDevice deviceHolder = XLinkDeviceManager.getInstance().getInnerDevice(mDeviceTag);
        if (deviceHolder != null) {
            XLinkDeviceManager.getInstance().setCloudDisconnected(deviceHolder);
            XLinkDeviceManager.getInstance().handleCloudConnection(mDeviceTag, false);
        }
    }

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    @Override
    protected boolean isIgnoreError(XLinkCoreException ex) {
        // Error code 400203 is also treated as ignorable, on top of whatever the base class
        // ignores.
        return super.isIgnoreError(ex) || ex.getErrorCode() == 400203;
    }
}
