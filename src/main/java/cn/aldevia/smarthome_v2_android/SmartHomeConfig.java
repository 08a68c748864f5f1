/*
 * Holds the smart-home module's settings. Builder collects optional network and auth processors,
 * an Ali client id and link switch, per-area bitmask flags, a style config and a voice-entrance
 * provider. build wraps the builder in a SmartHomeConfig, and each getter reads its value back
 * from that builder through a cast. The flag setters only OR bits in, so repeated calls combine
 * and no method clears a bit.
 */
package cn.aldevia.smarthome_v2_android;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.IAuthProcessor;
import cn.aldevia.api.base.INetworkClientProcessor;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.ui.voice.contract.IVoicePlatformProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SmartHomeConfig extends BaseAppConfig {

    /**
     * getBuilder casts what the base config returns to Builder, so every getter here expects this
     * argument to be a SmartHomeConfig.Builder.
     */
    public SmartHomeConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    @NonNull
    @Override
    protected Builder getBuilder() {
        return (Builder) super.getBuilder();
    }

    public String getAliClientId() {
        return getBuilder().aliClientId;
    }

    public int getSceneFlag() {
        // Returns the OR of every flag passed to addSceneFlag, or 0 when none was added; the other
        // int flag getters work the same way for their own groups.
        return getBuilder().sceneFlag;
    }

    public int getDeviceFlag() {
        return getBuilder().deviceFlag;
    }

    public boolean isAliHomeLink() {
        return getBuilder().aliHomeLink;
    }

    public int getAliChannelFlag() {
        return getBuilder().aliChannelFlag;
    }

    public int getHomeFlag() {
        return getBuilder().homeFlag;
    }

    public int getRoomFlag() {
        return getBuilder().roomFlag;
    }

    @NonNull
    public StyleResourceConfig getStyleResourceConfig() {
        // Non-null unless a caller passes null despite the annotation, because the builder starts
        // with a default StyleResourceConfig.
        return getBuilder().styleConfig;
    }

    @Nullable
    public IVoicePlatformProvider getVoiceEntranceProvider() {
        // Null unless setVoiceEntranceProvider was called.
        return getBuilder().voiceEntranceProvider;
    }

    /**
     * Set through Builder.setRetrofitInitParams; null when the default network setup is used.
     */
    @Nullable
    public INetworkClientProcessor getNetworkClientProcessor() {
        return getBuilder().clientProcessor;
    }

    @Nullable
    public IAuthProcessor getAuthProcessor() {
        // Set in the same call as the network client processor, so the two are always replaced
        // together.
        return getBuilder().authProcessor;
    }

    @NonNull
    @Override
    public SmartHomeAdapterContract getConfigAdapter() {
        // Casts the base adapter; the config adapter given to the base builder must implement
        // SmartHomeAdapterContract.
        return (SmartHomeAdapterContract) super.getConfigAdapter();
    }

    public static class Builder extends BaseBuilder<Builder> {

        /**
         * Each group numbers its bits on its own, so the value 1 means something different in
         * every group. A flag must only be tested against the mask returned by its own group's
         * getter.
         */
        public static final int FLAG_SCENE_EDGE_GATEWAY_MODE = 1;
        public static final int FLAG_SCENE_RESERVE_CONTENT_BACKGROUND_COLOR = 2;

        public static final int FLAG_ROOM_HIDE_BACKGROUND_ENTRANCE = 1;

        public static final int FLAG_DEVICE_ALI_ADD_SCAN_CODE = 1;
        /**
         * Device flags use bits 1, 16 and 32; the bits between are not defined in this group.
         */
        public static final int FLAG_DEVICE_XLINK_LOCAL_CONNECTION = 1 << 4;
        public static final int FLAG_DEVICE_SCAN_FOR_SN_SUBSCRIPTION = 1 << 5;

        public static final int FLAG_CHANNEL_DEVICE_SET_PROPERTY = 1;
        public static final int FLAG_CHANNEL_DEVICE_GET_PROPERTY = 1 << 1;
        public static final int FLAG_CHANNEL_DEVICE_SYNC_PROPERTY = 1 << 2;
        public static final int FLAG_CHANNEL_DEVICE_STATE = 1 << 3;

        public static final int FLAG_HOME_MULTI_HOME = 1;
        public static final int FLAG_HOME_MINOR_PAGE = 1 << 1;
        public static final int FLAG_HOME_MODE_DEPENDENT = 1 << 2;
        public static final int FLAG_HOME_DISALLOW_ADD_DEVICE = 1 << 4;
        public static final int FLAG_HOME_SINGLE_GATEWAY_MODEL = 1 << 5;
        public static final int FLAG_HOME_MODE_INSTALL = 1 << 6;

        /**
         * flag = true lets lint accept OR-combinations of the listed values. SOURCE retention
         * means nothing checks them at run time, so any int still reaches the add methods.
         */
        @IntDef(flag = true, value = {
                FLAG_ROOM_HIDE_BACKGROUND_ENTRANCE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoomFlag {
        }

        @IntDef(flag = true, value = {
                FLAG_HOME_MULTI_HOME,
                FLAG_HOME_MINOR_PAGE,
                FLAG_HOME_MODE_DEPENDENT,
                FLAG_HOME_DISALLOW_ADD_DEVICE,
                FLAG_HOME_SINGLE_GATEWAY_MODEL,
                FLAG_HOME_MODE_INSTALL,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface HomeFlag {
        }

        @IntDef(flag = true, value = {
                FLAG_CHANNEL_DEVICE_SET_PROPERTY,
                FLAG_CHANNEL_DEVICE_GET_PROPERTY,
                FLAG_CHANNEL_DEVICE_SYNC_PROPERTY,
                FLAG_CHANNEL_DEVICE_STATE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface ChannelFlag {
        }

        @IntDef(flag = true, value = {
                FLAG_DEVICE_ALI_ADD_SCAN_CODE,
                FLAG_DEVICE_XLINK_LOCAL_CONNECTION,
                FLAG_DEVICE_SCAN_FOR_SN_SUBSCRIPTION
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface DeviceFlag {
        }

        @IntDef(flag = true, value = {
                FLAG_SCENE_EDGE_GATEWAY_MODE,
                FLAG_SCENE_RESERVE_CONTENT_BACKGROUND_COLOR
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface SceneFlag {
        }

        /**
         * Both stay null unless setRetrofitInitParams is called.
         */
        private IAuthProcessor authProcessor;
        private INetworkClientProcessor clientProcessor;

        private String aliClientId;
        /**
         * The int flag fields start at 0 (no flags set), and aliHomeLink starts false.
         */
        private int sceneFlag;
        private boolean aliHomeLink;
        private int deviceFlag;
        private int aliChannelFlag;
        private int homeFlag;
        private int roomFlag;
        @NonNull
        private StyleResourceConfig styleConfig = new StyleResourceConfig.Builder().build();

        @Nullable
        private IVoicePlatformProvider voiceEntranceProvider;

        public Builder(@NonNull BaseBuilder builder) {
            super(builder);
        }

        public Builder setAliClientId(String aliClientId) {
            this.aliClientId = aliClientId;
            return this;
        }

        public Builder addSceneFlag(@SceneFlag int flag) {
            // ORs the bits in, so adding 1 and then 2 gives 3, and adding the same flag twice
            // leaves the value unchanged.
            this.sceneFlag |= flag;
            return this;
        }

        public Builder setAliHomeLink(boolean aliHomeLink) {
            this.aliHomeLink = aliHomeLink;
            return this;
        }

        public Builder addDeviceFlag(@DeviceFlag int flag) {
            this.deviceFlag |= flag;
            return this;
        }

        public Builder addAliChannelFlag(@ChannelFlag int flag) {
            this.aliChannelFlag |= flag;
            return this;
        }

        public Builder addHomeFlag(@HomeFlag int flag) {
            this.homeFlag |= flag;
            return this;
        }

        public Builder addRoomFlag(@RoomFlag int flag) {
            this.roomFlag |= flag;
            return this;
        }

        /**
         * 用于适配v5是否使用默认的网络请求配置
         */
        public Builder setRetrofitInitParams(@Nullable INetworkClientProcessor clientProcessor, @Nullable IAuthProcessor authProcessor) {
            // Both fields are overwritten on every call, including with null, which clears a
            // processor set by an earlier call.
            this.clientProcessor = clientProcessor;
            this.authProcessor = authProcessor;
            return this;
        }

        public Builder setStyleResourceConfig(@NonNull StyleResourceConfig config) {
            this.styleConfig = config;
            return this;
        }

        public Builder setVoiceEntranceProvider(@NonNull IVoicePlatformProvider voiceEntranceProvider) {
            // The argument is stored without a null check despite the annotation.
            this.voiceEntranceProvider = voiceEntranceProvider;
            return this;
        }

        @Override
        public SmartHomeConfig build() {
            // The new config wraps this builder, and its getters read their values through it.
            return new SmartHomeConfig(this);
        }
    }
}
