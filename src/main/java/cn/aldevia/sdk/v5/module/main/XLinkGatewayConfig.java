/*
 * Extends XLinkConfig with a gateway event listener and a passthrough listener, both held on a
 * gateway Builder that installs the gateway interceptor provider. The Builder can start from an
 * existing BaseBuilder to take over its common settings. Its putJson output carries a gateway flag
 * on top of the common fields.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.v5.listener.XLinkGatewayEventListener;
import cn.aldevia.sdk.v5.listener.XLinkPassthroughListener;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayConfig extends XLinkConfig {

    protected XLinkGatewayConfig(Builder builder) {
        super(builder);
    }

    public XLinkGatewayEventListener getGatewayEventListener() {
        // The cast holds because the only constructor takes this Builder.
        return ((Builder) mBuilder).mGatewayEventListener;
    }

    public XLinkPassthroughListener getPassThroughListener() {
        return ((Builder) mBuilder).mPassthroughListener;
    }

    public static class Builder extends XLinkConfig.BaseBuilder<Builder, XLinkGatewayConfig> {

        public static final String JSON_FIELD_GATEWAY = "xlink_gateway";

        private XLinkGatewayEventListener mGatewayEventListener;
        private XLinkPassthroughListener mPassthroughListener;

        /**
         * this() runs first so the gateway provider is installed before anything is copied; a null
         * argument leaves a plain gateway builder with defaults.
         */
        public Builder(BaseBuilder builder) {
            this();
            if (builder != null) {
                withBuilder(builder);
            }
        }

        public Builder() {
            super(new XLinkGatewayInterceptorProvider());
        }

        @Override
        protected void putJson(@NotNull JsonBuilder builder) {
            super.putJson(builder);
            // Always true, marking the JSON as coming from a gateway configuration.
            builder.put(JSON_FIELD_GATEWAY, true);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public Builder withBuilder(XLinkCoreConfig.BaseCoreBuilder builder) {
            // Common fields first via BaseBuilder, then the two gateway listeners only when the
            // source is also a gateway Builder; other sources leave them unchanged.
            super.withBuilder(builder);
            if (Builder.class.isInstance(builder)) {
                Builder baseBuilder = (Builder) builder;
                this.mGatewayEventListener = baseBuilder.mGatewayEventListener;
                this.mPassthroughListener = baseBuilder.mPassthroughListener;
            }
            return this;
        }

        public Builder setGatewayEventListener(XLinkGatewayEventListener mGatewayEventListener) {
            this.mGatewayEventListener = mGatewayEventListener;
            return this;
        }

        public Builder setPassthroughListener(XLinkPassthroughListener passthroughListener) {
            this.mPassthroughListener = passthroughListener;
            return this;
        }

        @Override
        @NotNull
        public XLinkGatewayConfig build() {
            return new XLinkGatewayConfig(this);
        }

    }
}
