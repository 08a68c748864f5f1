/*
 * Holder for a gateway sub-device's MAC, pid and ticket. The arrays are stored as passed, without
 * copying. getMacAddress and toString render them as hex through ByteUtil.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

/**
 * 网关子设备的配对票据
 */
public class XLinkCoreSubDeviceTicketResult {
    public final byte[] mac;
    public final String pid;
    public final byte[] ticket;

    public XLinkCoreSubDeviceTicketResult(byte[] mac, String pid, byte[] ticket) {
        this.mac = mac;
        this.pid = pid;
        this.ticket = ticket;
    }

    public String getMacAddress() {
        return ByteUtil.bytesToHex(mac);
    }

    @Override
    public String toString() {
        return "{\"mac\":\"" + ByteUtil.bytesToHex(mac) + "\",\"pid\":\"" + pid + "\",\"ticket\":\"" + ByteUtil.bytesToHex(ticket) + "\"}";
    }
}
