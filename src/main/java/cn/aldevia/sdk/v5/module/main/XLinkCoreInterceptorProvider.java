/*
 * Supplies the interceptors for a plain, non-gateway setup; XLinkConfig.Builder passes one to the
 * core builder. Each method builds new interceptor objects on every call, so no two calls share an
 * interceptor. The local and cloud data interceptors, however, are bound to the manager objects
 * returned by LocalMQTTClientManager.getInstance() and CloudMQTTClientManager.getInstance(). Each
 * collection method returns an ArrayList holding exactly one interceptor.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkCoreErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreCloudDataInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreLocalSessionInterceptor;
import cn.aldevia.sdk.core.java.local.XLinkCoreLocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.XLinkCoreProtocolInterceptor;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkCoreDeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkCoreOperationHandlerInterceptor;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class XLinkCoreInterceptorProvider implements InterceptorProvider  {

    @Override
    @NotNull
    public OperationHandlerInterceptor getOperationHandler(){
        // Despite the get prefix, this creates a new handler on every call, just like the create
        // methods.
        return new XLinkCoreOperationHandlerInterceptor();
    };

    @Override
    @NotNull
    public Collection<LocalDataInterceptor> createLocalDataInterceptor(){
        Collection<LocalDataInterceptor> interceptors = new ArrayList<>();
        // Single-element list; the gateway provider returns the same shape, but with a gateway
        // local interceptor that also takes a listener.
        interceptors.add(new XLinkCoreLocalDataInterceptor(LocalMQTTClientManager.getInstance()));
        return interceptors;
    }

    @Override
    @NotNull
    public Collection<CloudDataInterceptor> createCloudDataInterceptor(){
        Collection<CloudDataInterceptor> interceptors = new ArrayList<>();
        // Only the core cloud interceptor; the gateway provider returns this same interceptor
        // followed by a gateway one.
        interceptors.add(new XLinkCoreCloudDataInterceptor(CloudMQTTClientManager.getInstance()));
        return interceptors;
    }

    @Override
    @NotNull
    public DeviceManageInterceptor createDeviceManageInterceptor(){
        return new XLinkCoreDeviceManageInterceptor();
    }

    @Override
    @NotNull
    public SessionActionInterceptor createLocalSessionInterpcetor(){
        return new XLinkCoreLocalSessionInterceptor();
    }

    @Override
    @NotNull
    public DeviceClientInterceptor createDeviceClientInterceptor(){
        // New instance per call; the gateway provider swaps in its own device client interceptor
        // here.
        return new XLinkCoreDeviceClientInterceptor();
    }

    @Override
    @NotNull
    public ProtocolInterceptor createProtocolInterceptor(){
        return new XLinkCoreProtocolInterceptor();
    }

    @Override
    @NotNull
    public Collection<ErrorCodeInterceptor> createErrorCodeInterceptor(){
        Collection<ErrorCodeInterceptor> interceptors = new ArrayList<>();
        // One error-code interceptor; the gateway provider lists this same one first and then adds
        // its own.
        interceptors.add(new XLinkCoreErrorCodeInterceptor());
        return interceptors;
    }
}
