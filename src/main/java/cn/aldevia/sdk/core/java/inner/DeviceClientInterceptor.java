/*
 * Interceptor hooks that may rewrite a device tag and decide whether a client address should be
 * disconnected.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.CoreInterceptorBase;

import org.jetbrains.annotations.Nullable;

public interface DeviceClientInterceptor extends CoreInterceptorBase {

    @Nullable String interceptDeviceTag(String deviceTag);

    boolean isClientShouldDisconnect(String deviceTag, String addrInfo);
}
