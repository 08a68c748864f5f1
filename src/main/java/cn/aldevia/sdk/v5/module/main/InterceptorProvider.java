/*
 * Declares the factories the v5 layer adds to the core interceptor provider: one device-manage
 * interceptor, one protocol interceptor and a collection of error-code interceptors, each marked
 * never null.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.CoreInterceptorProvider;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * 核心拦截器之外，v5 层还需要的设备管理、协议和错误码拦截器
 */
public interface InterceptorProvider extends CoreInterceptorProvider {

    @NotNull
    DeviceManageInterceptor createDeviceManageInterceptor();

    @NotNull
    ProtocolInterceptor createProtocolInterceptor();

    @NotNull
    Collection<ErrorCodeInterceptor> createErrorCodeInterceptor();
}
