/*
 * Holds SDK settings: a builder collects listeners, a user, a send-data policy, a data-point
 * policy and an interceptor provider. build() passes the builder to an XLinkConfig, and its
 * getters read those values back from the stored core builder through a cast. A builder can copy
 * values from another builder or config, and adds the user and both policies to the JSON built by
 * the core builder's putJson chain. BaseBuilder is generic in its own type, so setters chain
 * without casts in subclasses such as the gateway builder.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceEventListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.manager.XLinkDataPointPolicy;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.manager.XLinkUser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkConfig extends XLinkCoreConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds with every builder default: no listeners, a fresh XLinkUser, AUTO send policy,
     * NOTIFY_ALL data-point policy and the core interceptor provider.
     */
    public static XLinkConfig defaultConfig() {
        return newBuilder().build();
    }

    public XLinkConfig(@NotNull BaseCoreBuilder builder) {
        super(builder);
    }

    /**
     * Ignores the builder and returns TaskConfig.defaultConfig() on every call, so task settings
     * cannot be changed through this class.
     */
    @NotNull
    public TaskConfig getTaskConfig() {
        return TaskConfig.defaultConfig();
    }

    /**
     * Likewise returns XLinkApiConfig.defaultConfig() on every call, whatever the builder holds.
     */
    @NotNull
    public XLinkApiConfig getXLinkApiConfig() {
        return XLinkApiConfig.defaultConfig();
    }

    /**
     * This and the listener getters below return whatever was set on the builder, or null when the
     * matching setter was never called or was given null.
     */
    public XLinkCloudListener getXLinkCloudListener() {
        return getXLinkConfigBuilder().mXLinkCloudListener;
    }

    public XLinkUserListener getUserListener() {
        return getXLinkConfigBuilder().mUserListener;
    }

    public XLinkSendDataPolicy getSendDataPolicy() {
        return getXLinkConfigBuilder().mSendDataPolicy;
    }

    public XLinkDataPointPolicy getDataPointPolicy() {
        return getXLinkConfigBuilder().mDataPointPolicy;
    }

    public XLinkDataListener getDataListener() {
        return getXLinkConfigBuilder().mDataListener;
    }

    public XLinkDeviceEventListener getEventListener() {
        return getXLinkConfigBuilder().mDeviceEventListener;
    }

    public XLinkDeviceStateListener getDeviceStateListener() {
        return getXLinkConfigBuilder().mDeviceStateListener;
    }

    @NotNull
    public  InterceptorProvider getInterpcetorProvider() {
        return getXLinkConfigBuilder().mInterceptorProvider;
    }

    @NotNull
    public XLinkUser getXLinkUser() {
        // Returns the result of clone() on the builder's user rather than the instance the builder
        // holds.
        return getXLinkConfigBuilder().mXLinkUser.clone();
    }

    @NotNull
    private BaseBuilder getXLinkConfigBuilder(){
        // Precondition: the constructor accepts any BaseCoreBuilder, but every builder-backed
        // getter depends on this cast, which throws ClassCastException unless the stored builder
        // is a BaseBuilder.
        return (BaseBuilder)mBuilder;
    }

    /**
     * B is the concrete builder type, so each setter's (B) this cast lets chained calls keep the
     * subclass type, for example the gateway builder's own setters.
     */
    public static abstract class BaseBuilder<B extends BaseBuilder, C extends XLinkConfig> extends BaseCoreBuilder<B, C> {

        public static final String JSON_FIELD_USER = "xlink_user";
        public static final String JSON_FIELD_SEND_DATA_POLICY = "send_data_policy";
        public static final String JSON_FIELD_DATA_POINT_POLICY = "data_point_policy";

        private XLinkCloudListener mXLinkCloudListener;
        private XLinkUserListener mUserListener;
        private XLinkDataListener mDataListener;
        private XLinkDeviceEventListener mDeviceEventListener;
        private XLinkDeviceStateListener mDeviceStateListener;
        /**
         * Kept non-null: setXLinkUser resets the current instance instead of storing null, and
         * withBuilder only copies this field from another BaseBuilder, where the same rule holds.
         */
        @NotNull
        private XLinkUser mXLinkUser = new XLinkUser();
        private XLinkSendDataPolicy mSendDataPolicy = XLinkSendDataPolicy.AUTO;
        private XLinkDataPointPolicy mDataPointPolicy = XLinkDataPointPolicy.NOTIFY_ALL;
        private InterceptorProvider mInterceptorProvider;


        /**
         * The provider goes to the core builder and is also kept here for getInterpcetorProvider;
         * withBuilder does not copy this field, so each builder keeps the provider from its own
         * constructor.
         */
        protected BaseBuilder(@NotNull InterceptorProvider interceptorProvider) {
            super(interceptorProvider);
            mInterceptorProvider = interceptorProvider;
        }

        @Override
        protected void putJson(@NotNull JsonBuilder builder) {
            super.putJson(builder);
            // Added after the core fields: the user is nested as its own JSON object built from
            // toJson(), and the two policy objects are put as they are.
            builder.put(JSON_FIELD_USER, new JSONObject(mXLinkUser.toJson()))
                    .put(JSON_FIELD_SEND_DATA_POLICY, mSendDataPolicy)
                    .put(JSON_FIELD_DATA_POINT_POLICY, mDataPointPolicy);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public B withXlinkConfig(@Nullable XLinkCoreConfig config) {
            // isInstance returns false for null, so a null config falls through to the core
            // handling, as does any config that is not an XLinkConfig.
            if (XLinkConfig.class.isInstance(config)) {
                XLinkConfig configX = (XLinkConfig) config;
                // Copies from the other config's builder, which also covers this class's fields
                // through withBuilder below.
                return withBuilder(configX.mBuilder);
            }
            return super.withXlinkConfig(config);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public B withBuilder(BaseCoreBuilder builder) {
            if (BaseBuilder.class.isInstance(builder)) {
                BaseBuilder baseBuilder = (BaseBuilder) builder;
                // Values are copied by reference: afterwards both builders hold the same
                // XLinkUser, so the null branch of setXLinkUser on either one clears the user the
                // other reads too.
                this.mXLinkCloudListener = baseBuilder.mXLinkCloudListener;
                this.mUserListener = baseBuilder.mUserListener;
                this.mXLinkUser = baseBuilder.mXLinkUser;
                this.mSendDataPolicy = baseBuilder.mSendDataPolicy;
                this.mDeviceStateListener = baseBuilder.mDeviceStateListener;
                this.mDataListener = baseBuilder.mDataListener;
                this.mDeviceEventListener = baseBuilder.mDeviceEventListener;
                this.mDataPointPolicy = baseBuilder.mDataPointPolicy;
            }
            // The core fields are copied after this for any BaseCoreBuilder, including ones that
            // are not a BaseBuilder, whose own fields here are then left unchanged.
            return super.withBuilder(builder);
        }

        @SuppressWarnings({"unchecked"})
        public B setXLinkCloudListener(XLinkCloudListener XLinkCloudListener) {
            this.mXLinkCloudListener = XLinkCloudListener;
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setDataListener(XLinkDataListener l) {
            this.mDataListener = l;
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setEventListener(XLinkDeviceEventListener l) {
            this.mDeviceEventListener = l;
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setUserListener(XLinkUserListener userListener) {
            this.mUserListener = userListener;
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setSendDataPolicy(XLinkSendDataPolicy sendDataPolicy) {
            // null is ignored, so the policy stays AUTO or whatever was set before.
            if (sendDataPolicy != null) {
                this.mSendDataPolicy = sendDataPolicy;
            }
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setDeviceStateListener(XLinkDeviceStateListener deviceStateListener) {
            this.mDeviceStateListener = deviceStateListener;
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        @Deprecated
        public B setXLinkUser(XLinkUser xlinkUser) {
            // A null user resets the existing instance in place, setting tokens and auth string to
            // null and expiry and uid to 0, instead of replacing it; this keeps mXLinkUser
            // non-null.
            if(xlinkUser != null){
                this.mXLinkUser = xlinkUser;
            }else{
                mXLinkUser.setAccessToken(null);
                mXLinkUser.setRefreshToken(null);
                mXLinkUser.setAuthString(null);
                mXLinkUser.setExpiredTime(0);
                mXLinkUser.setUid(0);
            }
            return (B) this;
        }

        @SuppressWarnings({"unchecked"})
        public B setDataPointPolicy(XLinkDataPointPolicy dataPointPolicy){
            // Unlike setSendDataPolicy, null is stored as is, and getDataPointPolicy then returns
            // null.
            this.mDataPointPolicy = dataPointPolicy;
            return (B) this;
        }
    }

    public static class Builder extends BaseBuilder<Builder, XLinkConfig> {

        public Builder() {
            // The plain configuration always uses the core interceptor set.
            super(new XLinkCoreInterceptorProvider());
        }

        @Override
        @NotNull
        public XLinkConfig build() {
            // Hands this builder to the config constructor; the config's getters read their values
            // from the builder the core config stores.
            return new XLinkConfig(this);
        }

    }
}
