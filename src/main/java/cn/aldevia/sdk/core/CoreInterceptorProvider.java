/*
 * Hands the core layer the interceptors it needs: one operation handler, the local and cloud data
 * interceptor collections, and the session and device client interceptors. Every result is
 * annotated @NotNull, so callers can use it without a null check.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * 核心层所需的拦截器集合
 */
public interface CoreInterceptorProvider {

    @NotNull
    OperationHandlerInterceptor getOperationHandler();

    @NotNull
    Collection<LocalDataInterceptor> createLocalDataInterceptor();

    @NotNull
    Collection<CloudDataInterceptor> createCloudDataInterceptor();

    @NotNull
    SessionActionInterceptor createLocalSessionInterpcetor();

    @NotNull
    DeviceClientInterceptor createDeviceClientInterceptor();
}
