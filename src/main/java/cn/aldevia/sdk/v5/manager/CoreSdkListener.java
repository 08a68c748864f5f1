/*
 * Passes local connection changes from the core layer into XLinkDeviceManager. Events for a null
 * device, or for a tag the manager does not know, are ignored. CONNECTED merges the core device's
 * data into the managed device and continues local connection handling; any other state
 * disconnects the local connection.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;

/**
 * 核心层通知的局域网客户端连接变化：已管理的设备连上后合并其局域网信息并继续局域网连接流程，断开后
 * 断开局域网连接
 */
class CoreSdkListener implements DeviceConnectionChangedListener {

    private static final String TAG = "CoreSdkListener";

    @Override
    public void onDeviceConnectionStateChanged(XLinkCoreLocalConnectionState state, XLinkCoreDevice device) {
        if (device == null) {
            return;
        }
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XLinkInnerDevice innerDevice = manager.getInnerDevice(device.getDeviceTag());
        if (innerDevice == null) {
            return;
        }
        XLog.d(TAG, device.getDeviceTag() + " local client " + state);
        if (state == XLinkCoreLocalConnectionState.CONNECTED) {
            innerDevice.mergeWithCoreDevice(device);
            manager.handleLocalConnection(innerDevice.getDeviceTag(), false);
        } else {
            // Every state other than CONNECTED, not only a disconnect, takes this branch.
            manager.disconnectLocalConnection(innerDevice);
        }
    }
}
