/*
 * Watches local UDP device notifications and starts a scan-and-connect for a known device that
 * wants a local connection, is locally DISCONNECTED and has no connected core client. The tag is
 * rebuilt from the packet's MAC, written as hex, and its product id. The method returns false
 * whatever it does.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.xlinkpro.UdpPacketListener;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

/**
 * 局域网内已管理的设备广播通知时，若它需要局域网连接而尚未连上，重新发起扫描连接
 */
class UdpDataListener2 implements UdpPacketListener {

    private static final String TAG = "UdpDataListener2";

    @Override
    public boolean handleUdpData(short packetType, @NotNull String sourceIp, int sourcePort, @NotNull Object action) {
        if (!(action instanceof TlvDeviceNotify) || ((TlvDeviceNotify) action).deviceNotify == null) {
            return false;
        }
        TlvDeviceNotify notify = (TlvDeviceNotify) action;
        String mac = ByteUtil.bytesToHex(notify.deviceNotify.mac);
        String pid = StringUtil.getStringEmptyDefault(notify.deviceNotify.pid);
        String tag = CoreDeviceHelper.generateDeviceTag(mac, pid);
        XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(tag);
        // All four checks are needed. Without them, a device not in the table, one that does not
        // want a local link, one not DISCONNECTED, or one whose core client is already up would
        // start a redundant scan.
        if (device != null && device.isRequestLocalConnection() && device.getLocalState() == XDevice.State.DISCONNECTED
                && !XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(tag)) {
            XLog.d(TAG, "device " + tag + " announced at " + sourceIp + ", scan to connect");
            XLinkCoreDeviceManager.getInstance().scanWithConnectNewDevice(mac, pid);
        }
        return false;
    }
}
