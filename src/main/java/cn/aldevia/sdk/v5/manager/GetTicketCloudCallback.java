/*
 * Handles the result of fetching a pairing ticket for the device whose tag was set on the
 * callback. On success the ticket is stored on the device. Pairing starts at once if the core
 * device client is already connected; otherwise the local state goes to DISCONNECTED and a
 * scan-and-connect starts by MAC and product id. On failure the state goes to DISCONNECTED and a
 * local connect is retried after the default timeout.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

/**
 * 从云端拿到配对票据后用它做局域网配对；设备局域网客户端还未连上时先记下票据等待连接
 */
class GetTicketCloudCallback extends TaskCallback<byte[]> {

    static final String TAG = "GetTicketCloudCallback";

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    @Override
    public void onComplete(Task<byte[]> task, byte[] ticket) {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XLinkInnerDevice device = manager.getInnerDevice(mDeviceTag);
        // The device may have been removed while the request was in flight; the ticket is then
        // dropped.
        if (device == null) {
            return;
        }
        device.releaseGetTicketCloudCallback();
        device.mTicketForPairing = ticket;
        XLog.d(TAG, "got ticket " + ByteUtil.bytesToHex(ticket) + " for " + mDeviceTag);
        if (XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(mDeviceTag)) {
            manager.pairDevice(device);
        } else {
            manager.changInnerDevState(device, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            XLinkCoreDeviceManager.getInstance().scanWithConnectNewDevice(device.getMacAddress(), device.getProductId());
        }
    }

    @Override
    void onFail(Task<byte[]> task, XLinkCoreException ex) {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XLinkInnerDevice device = manager.getInnerDevice(mDeviceTag);
        if (device != null) {
            device.releaseGetTicketCloudCallback();
            manager.changInnerDevState(device, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            manager.sendLocalConnectDelayed(mDeviceTag, XLinkDeviceManager.DEFAULT_TIMEOUT_MS);
        }
    }
}
