/*
 * Plain-device policy: the device tag is used unchanged as the client tag, and disconnecting a
 * device always closes its client, whatever the address.
 */
package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.Nullable;

/**
 * 普通设备：设备标识即客户端标识，断开时总是断开其客户端
 */
public class XLinkCoreDeviceClientInterceptor implements DeviceClientInterceptor {

    @Nullable
    @Override
    public String interceptDeviceTag(String deviceTag) {
        return deviceTag;
    }

    @Override
    public boolean isClientShouldDisconnect(String deviceTag, String addrInfo) {
        return true;
    }
}
