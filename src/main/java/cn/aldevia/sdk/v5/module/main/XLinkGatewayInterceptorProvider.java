/*
 * Supplies the gateway variants of the interceptors, used by XLinkGatewayConfig.Builder. It
 * mirrors the core provider method for method, but returns gateway operation handler, local data,
 * device manage, session, device client and protocol interceptors. For cloud data and error codes
 * it returns the core interceptor followed by a gateway one. Each method creates new objects on
 * every call, and the MQTT-backed interceptors get their manager from getInstance().
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkCoreErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkGatewayErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreCloudDataInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudDataInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayDeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayLocalSessionInterceptor;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.XLinkGatewayProtocolInterceptor;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkGatewayCloudDataListenerImpl;
import cn.aldevia.sdk.v5.manager.XLinkGatewayDeviceMangeInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkGatewayLocalDataListernImpl;
import cn.aldevia.sdk.v5.manager.XLinkGatewayOperationHandlerInterceptor;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class XLinkGatewayInterceptorProvider implements InterceptorProvider  {

    @NotNull
    @Override
    public OperationHandlerInterceptor getOperationHandler() {
        // New handler on every call, as in the core provider.
        return new XLinkGatewayOperationHandlerInterceptor();
    }

    @NotNull
    @Override
    public Collection<LocalDataInterceptor> createLocalDataInterceptor() {
        Collection<LocalDataInterceptor> interceptors = new ArrayList<LocalDataInterceptor>(2);
        // The gateway local interceptor receives a new listener implementation along with the
        // local MQTT manager; the capacity of 2 is only an initial size, and the list holds one
        // entry.
        interceptors.add(new XLinkGatewayLocalDataInterceptor(new XLinkGatewayLocalDataListernImpl(), LocalMQTTClientManager.getInstance()));
        return interceptors;
    }

    @NotNull
    @Override
    public Collection<CloudDataInterceptor> createCloudDataInterceptor() {
        Collection<CloudDataInterceptor> interceptors = new ArrayList<CloudDataInterceptor>(2);
        // Core cloud interceptor first, then the gateway one with its own new listener; the
        // ArrayList keeps this insertion order for whoever iterates it.
        interceptors.add(new XLinkCoreCloudDataInterceptor(CloudMQTTClientManager.getInstance()));
        interceptors.add(new XLinkGatewayCloudDataInterceptor(new XLinkGatewayCloudDataListenerImpl()));
        return interceptors;
    }

    @NotNull
    @Override
    public DeviceManageInterceptor createDeviceManageInterceptor() {
        return new XLinkGatewayDeviceMangeInterceptor();
    }

    @NotNull
    @Override
    public SessionActionInterceptor createLocalSessionInterpcetor() {
        return new XLinkGatewayLocalSessionInterceptor();
    }

    @NotNull
    @Override
    public DeviceClientInterceptor createDeviceClientInterceptor() {
        return new XLinkGatewayDeviceClientInterceptor();
    }

    @NotNull
    @Override
    public ProtocolInterceptor createProtocolInterceptor() {
        return new XLinkGatewayProtocolInterceptor();
    }

    @NotNull
    @Override
    public Collection<ErrorCodeInterceptor> createErrorCodeInterceptor() {
        Collection<ErrorCodeInterceptor> interceptors = new ArrayList<ErrorCodeInterceptor>(2);
        // Core error-code interceptor first, then the gateway-specific one, in insertion order.
        interceptors.add(new XLinkCoreErrorCodeInterceptor());
        interceptors.add(new XLinkGatewayErrorCodeInterceptor());
        return interceptors;
    }
}
