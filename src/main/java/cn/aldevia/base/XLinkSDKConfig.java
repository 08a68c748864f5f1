/*
 * Empty builder-made config: build() yields an instance that holds no settings and reads nothing
 * from the builder.
 */
package cn.aldevia.base;

/**
 * IoT SDK 的附加配置（当前均使用默认值）
 */
public class XLinkSDKConfig {

    private XLinkSDKConfig(Builder builder) {
    }

    public static final class Builder {

        public Builder() {
        }

        public XLinkSDKConfig build() {
            return new XLinkSDKConfig(this);
        }
    }
}
