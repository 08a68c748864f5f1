/*
 * Sends session calls for a sub-device to its gateway's session through the base interceptor, so
 * sub-devices share one session with their gateway.
 */
package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.Nullable;

/**
 * 网关模式：子设备的会话就是其网关的会话
 */
public class XLinkGatewayLocalSessionInterceptor extends XLinkCoreLocalSessionInterceptor {

    /**
     * A tag with no gateway is returned unchanged.
     */
    private static String resolve(String deviceTag) {
        String gatewayTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag);
        return gatewayTag != null ? gatewayTag : deviceTag;
    }

    @Override
    public boolean updateSession(String deviceTag, String sessionId, byte[] devSessionPubKey) {
        return super.updateSession(resolve(deviceTag), sessionId, devSessionPubKey);
    }

    @Override
    public boolean deleteSession(String deviceTag) {
        // 子设备的会话属于网关，删除子设备时不影响网关
        if (GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag) != null) {
            // Returns false without touching any session; only tags without a gateway reach the
            // base delete.
            return false;
        }
        return super.deleteSession(deviceTag);
    }

    @Nullable
    @Override
    public SessionReadable generateSession(String deviceTag) {
        return super.generateSession(resolve(deviceTag));
    }

    @Nullable
    @Override
    public SessionReadable getReadableSession(String deviceTag) {
        return super.getReadableSession(resolve(deviceTag));
    }
}
