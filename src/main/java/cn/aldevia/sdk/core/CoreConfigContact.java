/*
 * Declares the two halves of the core configuration contract: ConfigGetter exposes each setting as
 * a read-only accessor, and ConfigSetter is a fluent builder whose setters all return the builder
 * type B so calls chain, ending in build(), which yields the config type C. The setter can be
 * seeded in bulk from an existing builder or a finished XLinkCoreConfig before single values are
 * overridden. Timeouts, ports, flags and the MQTT client version are plain ints, and nothing at
 * this level limits their range.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.restful.NetworkClientProcessor;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.core.java.SSLFactoryProviderable;

import java.util.Map;

/**
 * 核心配置的读写接口
 */
interface CoreConfigContact {

    interface ConfigGetter {
        boolean isNotifyAllUpdateEvent();

        boolean isNotifyCloudProbeResult();

        boolean isDebug();

        boolean isEnableLocalNetworkAutoConnection();

        int getProtocolVersionSupportedFlags();

        boolean isUseJavaHttp();

        HttpConfig getHttpConfig();

        BaseLog.Config getLogConfig();

        boolean isAutoDumpCrash();

        CrashInfoProviderable getCrashInfoProviderable();

        String getServerAddress();

        int getServerPort();

        String getApiServerUrl();

        int getApiServerPort();

        NetworkClientProcessor getNetworkClientProcessor();

        String getAuthResource();

        int getMQTTClientVersion();

        boolean isEnableSSL();

        SSLFactoryProviderable getSSLFactoryProvider();

        CoreInterceptorProvider getInterceptorProvider();

        int getDefaultTaskTimeout();

        int getLocalTaskTimeout();

        int getCloudTaskTimeout();

        boolean isConnectCloudAfterAuthorizationFinished();

        boolean isEnableGatewayDebug();

        boolean isEnableMqttDebug();

        Map<PluginTypeEnum, String> getPluginIdMap();
    }

    /**
     * B is the concrete builder that every setter returns, so chained calls keep its type; C is
     * whatever build() produces.
     */
    interface ConfigSetter<B, C> {
        B withBuilder(XLinkCoreConfig.BaseCoreBuilder builder);

        B withXlinkConfig(XLinkCoreConfig config);

        B setIsNotifyCloudProbeResult(boolean isNotifyCloudProbeResult);

        B setIsNotifyAllUpdateEvent(boolean isNotifyAllUpdateEvent);

        B setDebug(boolean debug);

        B setLocalNetworkAutoConnection(boolean enabled);

        B setProtocolVersionSupportedFlags(int flags);

        B setIsUseJavaHttp(boolean isUseJavaHttp);

        B setHttpConfig(HttpConfig config);

        B setLogConfig(BaseLog.Config config);

        B setAutoDumpCrash(boolean isAutoDumpCrash);

        B setCrashInfoProviderable(CrashInfoProviderable providerable);

        /**
         * Address and port are given together here, while the getter side reads them through
         * separate server address and server port accessors.
         */
        B setCloudServer(String cloudServerUrl, int cloudServerPort);

        B setApiServer(String apiServerUrl, int apiServerPort);

        B setNetworkClientProcessor(NetworkClientProcessor processor);

        B setAuthResource(String authResource);

        B setMQTTClientVersion(int version);

        B setEnableSSL(boolean enableSSL);

        B setSSLFactoryProvider(SSLFactoryProviderable provider);

        B setDefaultTaskTimeout(int timeout);

        B setLocalTaskTimeout(int timeout);

        B setCloudTaskTimeout(int timeout);

        B setConnectCloudAfterAuthorizationFinished(boolean connect);

        B setDebugGateway(boolean enable);

        B setDebugMqtt(boolean enable);

        /**
         * Takes one plugin type and code per call, whereas the getter side returns all of them at
         * once as a map keyed by plugin type.
         */
        B setPluginId(PluginTypeEnum pluginType, String appCode);

        C build();
    }
}
