/*
 * After a local session-close task ends, whether it succeeded or failed, this looks up the device
 * by tag, releases its close-session callback and sets its local state to DISCONNECTED. A
 * cancelled task is filtered out by the base class and leaves the state unchanged.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

/**
 * 局域网会话关闭后（无论成功与否）设备的局域网状态为 DISCONNECTED
 */
class LocalCloseSessionCallback extends TaskCallback<Object> {

    static final String TAG = "LocalCloseSessionCallback";

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    @Override
    public void onComplete(Task<Object> task, Object result) {
        release();
    }

    @Override
    void onFail(Task<Object> task, XLinkCoreException ex) {
        release();
    }

    private void release() {
        XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(mDeviceTag);
        if (device != null) {
            device.releaseLocalCloseSessionCallback();
            XLinkDeviceManager.getInstance().changInnerDevState(device, XDevice.State.DISCONNECTED, StateSource.LOCAL);
        }
    }
}
