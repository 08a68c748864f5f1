/*
 * Style settings built through a nested Builder. The built config keeps a reference to the builder
 * itself and reads the flag from it on every query.
 */
package cn.aldevia.smarthome_v2_android;

import androidx.annotation.NonNull;

public class StyleResourceConfig {

    /**
     * Holds the builder rather than copied values, so a later setter call on that same builder
     * changes what an already-built config reports.
     */
    private Builder builder;

    private StyleResourceConfig(@NonNull Builder builder) {
        this.builder = builder;
    }

    public boolean isDeviceCardUsingSimulatedIcon() {
        return getBuilder().isDeviceCardUsingSimulatedIcon;
    }

    @NonNull
    private Builder getBuilder() {
        return builder;
    }

    public static class Builder {

        private boolean isDeviceCardUsingSimulatedIcon;

        // 设备卡片使用三方厂商提供的真机图标时开启,图标不染色.
        public Builder setDeviceCardUsingSimulatedIcon(boolean yes) {
            isDeviceCardUsingSimulatedIcon = yes;
            return this;
        }


        public StyleResourceConfig build() {
            return new StyleResourceConfig(this);
        }
    }
}
