/*
 * Holds the SDK's core settings: an abstract builder collects values through chainable setters,
 * and a config subclass is built from a finished builder. Each config getter reads that builder's
 * fields at call time. The config keeps a reference to the builder rather than copying it, so
 * setter calls made after the config exists still change what its getters and toString report. The
 * config constructor rejects automatic crash dumping without a crash info provider, while most
 * other checks run inside individual setters. The builder also renders its state as JSON for
 * toString and can copy its settings from another builder or config.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.restful.NetworkClientProcessor;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.SSLFactoryProviderable;
import cn.aldevia.sdk.core.model.XLinkTransmittable;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description： SDK配置
 */
public abstract class XLinkCoreConfig implements CoreConfigContact.ConfigGetter {

    /**
     * 本地网络心跳间隔
     */
    short mLocalKeepAlive = 60;
    /**
     * 远程服务心跳间隔
     */
    short mCloudKeepAlive = 60;

    /**
     * Live reference, not a snapshot: every getter below reads this builder's current field
     * values, so later setter calls on the same builder change this config too.
     */
    protected BaseCoreBuilder mBuilder;

    /**
     * The crash check runs here rather than in the setters, so setAutoDumpCrash and
     * setCrashInfoProviderable may be called in either order; only the combination present when
     * the config is built matters, e.g. auto dump true with a null provider throws
     * IllegalArgumentException.
     */
    protected XLinkCoreConfig(@NotNull BaseCoreBuilder builder){
        if(builder.mAutoDumpCrash && builder.mCrashInfoProviderable == null){
            throw new IllegalArgumentException("when 'setAutoDumpCrash(true)'," +
                    "'setCrashInfoProviderable(obj)' the params can not be null");
        }
        this.mBuilder = builder;
    }

    @Override
    public boolean isNotifyAllUpdateEvent() {
        return mBuilder.mIsNotifyAllUpdateEvent;
    }

    @Override
    public boolean isNotifyCloudProbeResult() {
        return mBuilder.mIsNotifyCloudProbeResult;
    }

    @Override
    public boolean isDebug() {
        return mBuilder.mDebug;
    }

    @Override
    public boolean isEnableLocalNetworkAutoConnection() {
        return mBuilder.mEnabledLocalNetworkAutoConnection;
    }

    @Override
    public int getProtocolVersionSupportedFlags() {
        return mBuilder.mProtocolVersionSupportedFlags;
    }

    @Override
    public boolean isUseJavaHttp() {
        return mBuilder.mIsUseJavaHttp;
    }

    @Nullable
    @Override
    public HttpConfig getHttpConfig() {
        return mBuilder.mHttpConfig;
    }

    @NotNull
    @Override
    public BaseLog.Config getLogConfig() {
        return mBuilder.mLogConfig;
    }

    @Override
    public boolean isAutoDumpCrash() {
        return mBuilder.mAutoDumpCrash;
    }

    @Nullable
    @Override
    public CrashInfoProviderable getCrashInfoProviderable() {
        return mBuilder.mCrashInfoProviderable;
    }

    @NotNull
    @Override
    public String getServerAddress() {
        return mBuilder.mCloudServerUrl;
    }

    @Override
    public int getServerPort() {
        return mBuilder.mCloudServerPort;
    }

    @Override
    public String getApiServerUrl() {
        return mBuilder.mApiServerUrl;
    }

    @Override
    public int getApiServerPort() {
        return mBuilder.mApiServerPort;
    }

    @Nullable
    @Override
    public NetworkClientProcessor getNetworkClientProcessor() {
        return mBuilder.mNetworkClientProcessor;
    }

    @Nullable
    @Override
    public String getAuthResource() {
        return mBuilder.mAuthResource;
    }

    /**
     * MQTT协议版本号
     */
    @Override
    public int getMQTTClientVersion() {
        return mBuilder.mMqttClientVersion;
    }

    @Override
    public boolean isEnableSSL() {
        return mBuilder.mEnableSSL;
    }

    @Nullable
    @Override
    public SSLFactoryProviderable getSSLFactoryProvider() {
        return mBuilder.mSSLFactoryProvider;
    }

    @NotNull
    @Override
    public CoreInterceptorProvider getInterceptorProvider() {
        return mBuilder.mInterceptorProvider;
    }

    @Override
    public int getDefaultTaskTimeout() {
        return mBuilder.mTaskTimeout;
    }

    @Override
    public int getLocalTaskTimeout() {
        return mBuilder.mLocalTaskTimeout;
    }

    @Override
    public int getCloudTaskTimeout() {
        return mBuilder.mCloudTaskTimeout;
    }

    @Override
    public boolean isConnectCloudAfterAuthorizationFinished() {
        return mBuilder.mConnectCloudAfterAuthorizeFinished;
    }

    @Override
    public boolean isEnableGatewayDebug() {
        return mBuilder.mEnableDebugGateway;
    }

    @Override
    public boolean isEnableMqttDebug() {
        return mBuilder.mEnableDebugMqtt;
    }

    @Override
    public Map<PluginTypeEnum, String> getPluginIdMap() {
        return mBuilder.mPluginIdMap;
    }

    /**
     * Unchecked cast to whatever builder type the caller assigns the result to; a mismatch
     * surfaces as a ClassCastException at the caller's assignment.
     */
    public <B extends BaseCoreBuilder> B getBuilder() {
        return (B)mBuilder;
    }

    /**
     * Keep-alive values live on the config, not the builder, so withBuilder, withXlinkConfig and
     * the JSON output never carry them; both start at 60.
     */
    public short getLocalKeepAlive() {
        return mLocalKeepAlive;
    }

    public short getCloudKeepAlive() {
        return mCloudKeepAlive;
    }

    /**
     * 获取CM注册域名
     */
    public String getCMRegisterHost() {
        // Builds the host from the SSL flag, server address and port, all read through the
        // getters; with builder defaults that is SSL on, mqtt.cloud.example and port 1884.
        return ProtocolConstant.generateFormatHost(isEnableSSL(), getServerAddress(), getServerPort());
    }

    @Override
    public String toString() {
        // Delegates to the builder's JSON, so the output lists only the keys putJson writes and
        // reflects the builder's state at the moment of the call.
        return getBuilder().toJson();
    }

    /**
     * Self-typed builder: B is the concrete builder, so each setter can return (B)this and chained
     * calls keep the subclass type; C is the config type it produces.
     */
    public abstract static class BaseCoreBuilder<B extends BaseCoreBuilder, C extends XLinkCoreConfig>
        implements CoreConfigContact.ConfigSetter<B, C>, XLinkTransmittable<B> {

        /**
         * Holds the runtime class's simple name, so the JSON shows which builder subclass produced
         * it.
         */
        public static final String JSON_FIELD_CLASS_NAME = "class_name";

        public static final String JSON_FIELD_NOTIFY_ALL_UPDATE_EVENT = "notify_all_update_event";
        public static final String JSON_FIELD_NOTIFY_CLOUD_PROBE_RESULT = "notify_cloud_probe_result";
        /**
         * The JSON key for the Java HTTP flag is spelled exactly as here, and readers of the
         * output must match this string.
         */
        public static final String JSON_FIELD_USE_JAVA_HTTP = "user_java_http";
        public static final String JSON_FIELD_LOG_CONFIG = "log_config";
        public static final String JSON_FIELD_AUTO_DUMP_CRASH = "auto_dump_crash";
        public static final String JSON_FIELD_CRASH_INFO_PROVIDERABLE = "crash_info_provider";
        public static final String JSON_FIELD_CONNECT_CLOUD_AFTER_AUTHORIZE_FINISHED = "auto_connect_cloud";
        public static final String JSON_FIELD_MQTT_CLIENT_VERSION = "mqtt_client_version";
        public static final String JSON_FIELD_AUTH_RESOURCE = "auth_resource";
        public static final String JSON_FIELD_CLOUD_SERVER_URL = "cloud_server_url";
        public static final String JSON_FIELD_CLOUD_SERVER_PORT = "cloud_server_port";
        public static final String JSON_FIELD_API_SERVER_URL = "api_server_url";
        public static final String JSON_FIELD_API_SERVER_PORT = "api_server_port";
        public static final String JSON_FIELD_NETWORK_CLIENT_PROCESSOR = "network_client_processor";
        public static final String JSON_FIELD_ENABLED_DEBUG_GATEWAY = "debug_gateway";
        public static final String JSON_FIELD_ENABLED_DEBUG_MQTT = "debug_mqtt";
        public static final String JSON_FIELD_ENABLED_SSL = "ssl";
        public static final String JSON_FIELD_ENABLED_LOCAL_NETWORK_AUTO_CONNECTION = "auto_connect_local";
        public static final String JSON_FIELD_PROTOCOL_VERSION_SUPPORTED_FLAGS = "protocol_version";
        public static final String JSON_FIELD_SSL_FACTORY_PROVIDER = "ssl_factory";
        public static final String JSON_FIELD_CLOUD_TASK_TIMEOUT = "cloud_task_timeout";
        public static final String JSON_FIELD_LOCAL_TASK_TIMEOUT = "local_task_timeout";
        public static final String JSON_FIELD_DEFAULT_TASK_TIMEOUT = "task_timeout";

        /**
         * These defaults are what a new builder, and any config built from it, reports for each
         * setter never called; the timeout setters fall back to the same values 5000, 10000 and
         * TaskConfig.DEFAULT_TASK_TIMEOUT.
         */
        boolean mIsNotifyAllUpdateEvent = false;
        boolean mIsNotifyCloudProbeResult = false;

        private static final String TAG = "BaseCoreBuilder";
        boolean mDebug = false;

        boolean mIsUseJavaHttp = false;
        HttpConfig mHttpConfig;
        /**
         * Starts as a non-null instance, so the log config is only null after setLogConfig(null)
         * or a withBuilder copy of a null value.
         */
        BaseLog.Config mLogConfig = new BaseLog.Config();
        boolean mAutoDumpCrash = false;
        CrashInfoProviderable mCrashInfoProviderable = null;
        boolean mConnectCloudAfterAuthorizeFinished = true;
        /**
         * This default is assigned directly and does not pass through the version check in
         * setMQTTClientVersion.
         */
        int mMqttClientVersion = 3;
        String mCloudServerUrl = "mqtt.cloud.example";
        int mCloudServerPort = 1884;
        String mApiServerUrl = "https://api.cloud.example";
        int mApiServerPort = 443;
        /**
         * Null by default; setAuthResource limits it to at most 16 characters.
         */
        String mAuthResource; // 设备标识
        NetworkClientProcessor mNetworkClientProcessor;
        boolean mEnableDebugGateway = false;
        boolean mEnableDebugMqtt = false;
        boolean mEnableSSL = true;
        CoreInterceptorProvider mInterceptorProvider;
        boolean mEnabledLocalNetworkAutoConnection = false;
        int mProtocolVersionSupportedFlags = 2;
        /**
         * The tunnel flag and the two trust store strings have no setter or getter in this class;
         * here they are only copied by withBuilder and are not written to the JSON.
         */
        boolean mEnableHTTPTunnel = false;
        String mSSLTrustStoreFileName = "";
        String mSSLTrustStorePassword = "";
        SSLFactoryProviderable mSSLFactoryProvider;
        int mTaskTimeout = TaskConfig.DEFAULT_TASK_TIMEOUT;
        int mLocalTaskTimeout = 5000;
        int mCloudTaskTimeout = 10000;
        int mTaskDependenceTimeout = 15000;
        /**
         * Shared by reference: withBuilder assigns the other builder's map object, so after a copy
         * a setPluginId call on either builder changes both.
         */
        Map<PluginTypeEnum, String> mPluginIdMap = new HashMap<>();

        /**
         * Writes this builder's fields into b; toJsonObj calls it on a fresh JsonBuilder, and
         * subclasses can override it to add their own keys. Object settings are reduced: the
         * network client processor and SSL factory provider appear only as presence flags, the
         * crash provider as its crash file storage path, and the log config as its own JSON object
         * or null. The HTTP config, debug flag, plugin map and interceptor provider are not
         * written.
         */
        protected void putJson(@NotNull JsonBuilder b){
            b.put(JSON_FIELD_NOTIFY_ALL_UPDATE_EVENT, StringUtil.wrapEmptyString(mIsNotifyAllUpdateEvent))
                    .put(JSON_FIELD_NOTIFY_CLOUD_PROBE_RESULT, StringUtil.wrapEmptyString(mIsNotifyCloudProbeResult))
                    .put(JSON_FIELD_USE_JAVA_HTTP, StringUtil.wrapEmptyString(mIsUseJavaHttp))
                    .put(JSON_FIELD_LOG_CONFIG, mLogConfig != null ? mLogConfig.toJsonObj() : null)
                    .put(JSON_FIELD_AUTO_DUMP_CRASH, StringUtil.wrapEmptyString(mAutoDumpCrash))
                    .put(JSON_FIELD_CRASH_INFO_PROVIDERABLE,
                            mCrashInfoProviderable != null ? mCrashInfoProviderable.provideCrashFileStoragePath() : null)
                    .put(JSON_FIELD_CONNECT_CLOUD_AFTER_AUTHORIZE_FINISHED, StringUtil.wrapEmptyString(mConnectCloudAfterAuthorizeFinished))
                    .put(JSON_FIELD_MQTT_CLIENT_VERSION, StringUtil.wrapEmptyString(mMqttClientVersion))
                    .put(JSON_FIELD_AUTH_RESOURCE, StringUtil.wrapEmptyString(mAuthResource))
                    .put(JSON_FIELD_CLOUD_SERVER_URL, StringUtil.wrapEmptyString(mCloudServerUrl))
                    .put(JSON_FIELD_CLOUD_SERVER_PORT, StringUtil.wrapEmptyString(mCloudServerPort))
                    .put(JSON_FIELD_API_SERVER_URL, StringUtil.wrapEmptyString(mApiServerUrl))
                    .put(JSON_FIELD_API_SERVER_PORT, StringUtil.wrapEmptyString(mApiServerPort))
                    .put(JSON_FIELD_NETWORK_CLIENT_PROCESSOR, StringUtil.wrapEmptyString(mNetworkClientProcessor != null))
                    .put(JSON_FIELD_ENABLED_DEBUG_GATEWAY, StringUtil.wrapEmptyString(mEnableDebugGateway))
                    .put(JSON_FIELD_ENABLED_DEBUG_MQTT, StringUtil.wrapEmptyString(mEnableDebugMqtt))
                    .put(JSON_FIELD_ENABLED_SSL, StringUtil.wrapEmptyString(mEnableSSL))
                    .put(JSON_FIELD_ENABLED_LOCAL_NETWORK_AUTO_CONNECTION, StringUtil.wrapEmptyString(mEnabledLocalNetworkAutoConnection))
                    .put(JSON_FIELD_PROTOCOL_VERSION_SUPPORTED_FLAGS, StringUtil.wrapEmptyString(mProtocolVersionSupportedFlags))
                    .put(JSON_FIELD_SSL_FACTORY_PROVIDER, StringUtil.wrapEmptyString(mSSLFactoryProvider != null))
                    .put(JSON_FIELD_DEFAULT_TASK_TIMEOUT, StringUtil.wrapEmptyString(mTaskTimeout))
                    .put(JSON_FIELD_LOCAL_TASK_TIMEOUT, StringUtil.wrapEmptyString(mLocalTaskTimeout))
                    .put(JSON_FIELD_CLOUD_TASK_TIMEOUT, StringUtil.wrapEmptyString(mCloudTaskTimeout))
                    .put(JSON_FIELD_CLASS_NAME, getClass().getSimpleName())
            ;
        }

        /**
         * The interceptor provider is the one setting a subclass must supply up front; withBuilder
         * does not copy it, so each builder keeps its own.
         */
        protected BaseCoreBuilder(@NotNull CoreInterceptorProvider interceptorProvider){
            mInterceptorProvider = interceptorProvider;
        }

        protected B setCoreInterceptorProvider(@NotNull CoreInterceptorProvider interceptorProvider){
            mInterceptorProvider = interceptorProvider;
            return (B)this;
        }

        /**
         * Ignores both arguments and returns false without changing this builder.
         */
        @Deprecated
        @Override
        public boolean update(@Nullable B model,boolean deepCopy) {
            XLog.d(TAG, "xlink config builder not supported");
            return false;
        }

        /**
         * Returns this same instance, not a copy, so changes made through the result also change
         * the original builder.
         */
        @Deprecated
        @NotNull
        @Override
        public B clone() {
            XLog.d(TAG, "xlink config builder not supported");
            return (B)this;
        }

        @Override
        public @NotNull String toJson() {
            return toJsonObj().toString();
        }

        @Override
        public @NotNull JSONObject toJsonObj() {
            // A new JsonBuilder on each call, so every result reflects the current field values.
            final JsonBuilder b = new JsonBuilder();
            putJson(b);
            return b.toJsonObj();
        }

        /**
         * The JSON is ignored; the call only logs and returns false.
         */
        @Deprecated
        @Override
        public boolean updateFromJson(@NotNull String json) {
            XLog.d(TAG, "not supported");
            return false;
        }

        /**
         * Overwrites this builder's values with every builder-held field of the argument except
         * the interceptor provider, and does nothing for null. Object fields such as the log
         * config, HTTP config, providers and plugin map are assigned by reference, so both
         * builders share those objects afterwards.
         */
        @Override
        public B withBuilder(BaseCoreBuilder builder) {
            if(builder!=null){
                this.mIsNotifyAllUpdateEvent = builder.mIsNotifyAllUpdateEvent;
                this.mIsNotifyCloudProbeResult = builder.mIsNotifyCloudProbeResult;
                this.mDebug = builder.mDebug;
                this.mIsUseJavaHttp = builder.mIsUseJavaHttp;
                this.mHttpConfig = builder.mHttpConfig;
                this.mLogConfig = builder.mLogConfig;
                this.mMqttClientVersion = builder.mMqttClientVersion;
                this.mAutoDumpCrash = builder.mAutoDumpCrash;
                this.mCrashInfoProviderable = builder.mCrashInfoProviderable;
                this.mConnectCloudAfterAuthorizeFinished = builder.mConnectCloudAfterAuthorizeFinished;
                this.mAuthResource = builder.mAuthResource;
                this.mCloudServerUrl = builder.mCloudServerUrl;
                this.mCloudServerPort = builder.mCloudServerPort;
                this.mApiServerUrl = builder.mApiServerUrl;
                this.mApiServerPort = builder.mApiServerPort;
                this.mNetworkClientProcessor = builder.mNetworkClientProcessor;
                this.mEnableDebugGateway = builder.mEnableDebugGateway;
                this.mEnableDebugMqtt = builder.mEnableDebugMqtt;
                this.mEnabledLocalNetworkAutoConnection = builder.mEnabledLocalNetworkAutoConnection;
                this.mProtocolVersionSupportedFlags = builder.mProtocolVersionSupportedFlags;
                this.mEnableSSL = builder.mEnableSSL;
                this.mEnableHTTPTunnel = builder.mEnableHTTPTunnel;
                this.mSSLTrustStoreFileName = builder.mSSLTrustStoreFileName;
                this.mSSLTrustStorePassword = builder.mSSLTrustStorePassword;
                this.mSSLFactoryProvider = builder.mSSLFactoryProvider;
                this.mTaskTimeout = builder.mTaskTimeout;
                this.mLocalTaskTimeout = builder.mLocalTaskTimeout;
                this.mCloudTaskTimeout = builder.mCloudTaskTimeout;
                this.mTaskDependenceTimeout = builder.mTaskDependenceTimeout;
                this.mPluginIdMap = builder.mPluginIdMap;
            }
            return (B)this;
        }

        @Override
        public B withXlinkConfig(@Nullable XLinkCoreConfig xlinkConfig) {
            // Copies from the config's underlying builder, and a null config leaves this builder
            // unchanged; keep-alive values are not carried over because they live on the config.
            if(xlinkConfig != null) {
                withBuilder(xlinkConfig.mBuilder);
            }
            return (B)this;
        }

        @Override
        public B setIsNotifyCloudProbeResult(boolean isNotifyCloudProbeResult) {
            this.mIsNotifyCloudProbeResult = isNotifyCloudProbeResult;
            return (B)this;
        }

        @Override
        public B setIsNotifyAllUpdateEvent(boolean isNotifyAllUpdateEvent) {
            this.mIsNotifyAllUpdateEvent = isNotifyAllUpdateEvent;
            return (B)this;
        }

        @Override
        public B setDebug(boolean debug) {
            this.mDebug = debug;
            return (B)this;
        }

        @Override
        public B setLocalNetworkAutoConnection(boolean enabledLocalNetworkAutoConnection) {
            this.mEnabledLocalNetworkAutoConnection = enabledLocalNetworkAutoConnection;
            return (B)this;
        }

        @Override
        public B setProtocolVersionSupportedFlags(int protocolVersionSupportedFlags) {
            this.mProtocolVersionSupportedFlags = protocolVersionSupportedFlags;
            return (B)this;
        }

        @Override
        public B setIsUseJavaHttp(boolean isUseJavaHttp) {
            this.mIsUseJavaHttp = isUseJavaHttp;
            return (B)this;
        }

        @Override
        public B setHttpConfig(HttpConfig config) {
            this.mHttpConfig = config;
            return (B)this;
        }

        @Override
        public B setLogConfig(BaseLog.Config config) {
            // Null is stored as given; putJson then writes null for the log config key.
            this.mLogConfig = config;
            return (B)this;
        }

        @Override
        public B setAutoDumpCrash(boolean isAutoDumpCrash) {
            this.mAutoDumpCrash = isAutoDumpCrash;
            return (B)this;
        }

        @Override
        public B setCrashInfoProviderable(CrashInfoProviderable providerable) {
            this.mCrashInfoProviderable = providerable;
            return (B)this;
        }

        @Override
        public B setCloudServer(String cloudServerUrl, int cloudServerPort) {
            // Stored without checks; getCMRegisterHost later combines them with the SSL flag.
            this.mCloudServerUrl = cloudServerUrl;
            this.mCloudServerPort = cloudServerPort;
            return (B)this;
        }

        @Override
        public B setApiServer(String apiServerUrl,int apiServerPort){
            this.mApiServerUrl = apiServerUrl;
            this.mApiServerPort = apiServerPort;
            return (B)this;
        }

        @Override
        public B setNetworkClientProcessor(NetworkClientProcessor networkClientProcessor) {
            this.mNetworkClientProcessor = networkClientProcessor;
            return (B)this;
        }

        @Override
        public B setAuthResource(String authResource) {
            // Null clears the value; anything longer than 16 chars, counted by Java string length,
            // throws a RuntimeException and keeps the old value, e.g. 17 characters throw while 16
            // pass.
            if(authResource != null && authResource.length() > 16){
                throw new RuntimeException("auth resource length can not be greater than 16");
            }
            this.mAuthResource = authResource;
            return (B)this;
        }

        @Override
        public B setMQTTClientVersion(int version) {
            // Only versions accepted by ProtocolConstant.isSupportedMQTTClientVersion are stored;
            // others throw with the supported list in the message and keep the previous version.
            if(!ProtocolConstant.isSupportedMQTTClientVersion(version)){
                throw new IllegalArgumentException("invalid mqtt client version,can only be "+
                    Arrays.toString(ProtocolConstant.SUPPORTED_MQTT_CLIENT_VERSIONS));
            }
            this.mMqttClientVersion = version;
            return (B)this;
        }

        @Override
        public B setEnableSSL(boolean enableSSL) {
            this.mEnableSSL = enableSSL;
            return (B)this;
        }

        @Override
        public B setSSLFactoryProvider(SSLFactoryProviderable provider) {
            this.mSSLFactoryProvider = provider;
            return (B)this;
        }

        @Override
        public B setDefaultTaskTimeout(int timeout) {
            // Zero or negative falls back to the default instead of being stored, e.g. -1 stores
            // TaskConfig.DEFAULT_TASK_TIMEOUT while a positive value is kept as is.
            this.mTaskTimeout = (timeout<=0)?TaskConfig.DEFAULT_TASK_TIMEOUT:timeout;
            return (B)this;
        }

        @Override
        public B setLocalTaskTimeout(int timeout) {
            // Same rule with a fallback of 5000, e.g. 0 stores 5000 and 3000 stays 3000.
            this.mLocalTaskTimeout = (timeout<=0)?5000:timeout;
            return (B)this;
        }

        @Override
        public B setCloudTaskTimeout(int timeout) {
            // Same rule with a fallback of 10000.
            this.mCloudTaskTimeout = (timeout<=0)?10000:timeout;
            return (B)this;
        }

        @Override
        public B setConnectCloudAfterAuthorizationFinished(boolean connectCloudAfterAuthorizationFinished) {
            this.mConnectCloudAfterAuthorizeFinished = connectCloudAfterAuthorizationFinished;
            return (B)this;
        }

        @Override
        public B setDebugGateway(boolean enableDebugGateway) {
            this.mEnableDebugGateway = enableDebugGateway;
            return (B)this;
        }

        @Override
        public B setDebugMqtt(boolean enableDebugMqtt) {
            this.mEnableDebugMqtt = enableDebugMqtt;
            return (B)this;
        }

        @Override
        public B setPluginId(PluginTypeEnum pluginType, String appCode) {
            // A null plugin type is ignored; a repeated type replaces the earlier app code, and a
            // null app code is stored as is.
            if (pluginType != null) {
                mPluginIdMap.put(pluginType, appCode);
            }
            return (B) this;
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

}
