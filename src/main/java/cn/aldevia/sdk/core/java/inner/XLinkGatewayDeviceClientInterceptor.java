/*
 * Gateway policy: a sub-device resolves to its gateway's tag, and a tag with no gateway is kept as
 * it is.
 */
package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.Nullable;

/**
 * 网关模式：子设备没有自己的局域网客户端，使用其网关的客户端；断开子设备时不断开网关的客户端
 */
public class XLinkGatewayDeviceClientInterceptor implements DeviceClientInterceptor {

    @Nullable
    @Override
    public String interceptDeviceTag(String deviceTag) {
        String gatewayTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag);
        return gatewayTag != null ? gatewayTag : deviceTag;
    }

    @Override
    public boolean isClientShouldDisconnect(String deviceTag, String addrInfo) {
        // A null tag or a device with no gateway closes the client; a sub-device leaves its
        // gateway's client open.
        return deviceTag == null || GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag) == null;
    }
}
