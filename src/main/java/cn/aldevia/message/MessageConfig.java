/*
 * Configuration for the message module, built only through its nested Builder on top of an
 * existing base builder. It adds an SDK config and a social service id, both with defaults, and
 * narrows the config adapter to MessageAdapterContract. Getters read values back from the builder
 * rather than from copied fields.
 */
package cn.aldevia.message;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.XLinkSDKConfig;
import cn.aldevia.message.contract.MessageAdapterContract;

public class MessageConfig extends BaseAppConfig {

    /**
     * Private, so Builder.build is the only way to create an instance; the casts in getBuilder
     * rely on this.
     */
    private MessageConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    @NonNull
    @Override
    protected Builder getBuilder() {
        return (Builder)super.getBuilder();
    }

    public XLinkSDKConfig getXLinkSDKConfig() {
        return getBuilder().xLinkSDKConfig;
    }

    public String getMessageSocialId() {
        return getBuilder().messageSocialId;
    }

    @NonNull
    @Override
    public MessageAdapterContract getConfigAdapter() {
        // The adapter set on the base builder must implement MessageAdapterContract, such as
        // OwnerMessageAdapter, or this cast throws.
        return (MessageAdapterContract) super.getConfigAdapter();
    }

    public final static class Builder extends BaseBuilder<Builder> {
        /**
         * The default SDK config is built once per Builder and is kept unless xLinkSDKConfig
         * replaces it.
         */
        private XLinkSDKConfig xLinkSDKConfig = new XLinkSDKConfig.Builder().build();
        private String messageSocialId = "SQFW789456";

        public Builder(@NonNull BaseBuilder baseBuilder) {
            super(baseBuilder);
        }

        public Builder xLinkSDKConfig(XLinkSDKConfig val) {
            xLinkSDKConfig = val;
            return this;
        }

        /**
         * 社区服务Id
         */
        public Builder messageSocialId(String val) {
            messageSocialId = val;
            return this;
        }

        @Override
        public MessageConfig build() {
            return new MessageConfig(this);
        }
    }
}
