/*
 * Read-only login settings built through the nested Builder. Each getter fetches the Builder from
 * the base class and returns the matching field, so the values are whatever the Builder held.
 * Fields that were never set keep the defaults declared in the Builder. The constructor is
 * private, so Builder.build() is the only way to create an instance.
 */
package cn.aldevia.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.login.bridge.ILoginWayProvider;
import cn.aldevia.login.contract.LoginAdapterContract;

public class LoginConfig extends BaseAppConfig {

    @Override
    @NonNull
    protected Builder getBuilder() {
        // The cast holds because the only constructor caller, build(), passes a Builder, provided
        // the base class returns that same builder.
        return (Builder) super.getBuilder();
    }

    public int getAccountType() {
        return getBuilder().mAccountType;
    }

    public String getQqAppId() {
        return getBuilder().mQqAppId;
    }

    public String getQqSecretKey() {
        return getBuilder().mQqSecretKey;
    }

    public String getWxAppId() {
        return getBuilder().mWxAppId;
    }

    public int getWxMiniType() {
        return getBuilder().mWxMiniType;
    }

    public String getWxSecretKey() {
        return getBuilder().mWxSecretKey;
    }

    public String getuMengAppKey() {
        return getBuilder().mUMengAppKey;
    }

    public String getaMapKey() {
        return getBuilder().mAMapKey;
    }

    public String getaLiPushKey() {
        return getBuilder().mALiPushKey;
    }

    public String getaLiPushSecret() {
        return getBuilder().mALiPushSecret;
    }

    /**
     * A bit set built by addLoginFlag; test a flag with (getLoginFlag() &
     * FLAG_HIDE_REGISTER_ENTRANCE) != 0.
     */
    public int getLoginFlag() {
        return getBuilder().mLoginFlag;
    }

    @Nullable
    public ILoginWayProvider getLoginWayProvider() {
        // Null unless setLoginWayProvider was called with a provider.
        return getBuilder().mLoginWayProvider;
    }

    @Override
    @NonNull
    public LoginAdapterContract getConfigAdapter() {
        // Cast to the login adapter type; an adapter of any other type throws ClassCastException.
        return (LoginAdapterContract) super.getConfigAdapter();
    }

    private LoginConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    public static final class Builder extends BaseBuilder<Builder> {

        private int mAccountType = 1;
        private String mQqAppId = "";
        private String mQqSecretKey = "";
        private String mWxAppId = "";
        private int mWxMiniType = 2;
        private String mWxSecretKey = "";
        private String mUMengAppKey = "";
        private String mAMapKey = "";
        private String mALiPushKey = "";
        private String mALiPushSecret = "";
        private int mLoginFlag = 0;
        /**
         * Has no default and stays null until set.
         */
        private ILoginWayProvider mLoginWayProvider;
        /**
         * A single bit, so it can be OR-ed with other flags in mLoginFlag.
         */
        public static final int FLAG_HIDE_REGISTER_ENTRANCE = 1;

        /**
         * Starts from an existing base builder handed to the base class.
         */
        public Builder(@NonNull BaseBuilder builder) {
            super(builder);
        }


        public Builder setAccountType(int accountType) {
            this.mAccountType = accountType;
            return this;
        }

        public Builder addLoginFlag(int flag) {
            // OR keeps flags already added: starting at 0, adding FLAG_HIDE_REGISTER_ENTRANCE
            // gives 1, and adding it again still gives 1. No method clears a flag.
            this.mLoginFlag |= flag;
            return this;
        }


        public Builder qqAppId(String qqAppId) {
            this.mQqAppId = qqAppId;
            return this;
        }

        public Builder qqSecretKey(String qqSecretKey) {
            this.mQqSecretKey = qqSecretKey;
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            this.mWxAppId = wxAppId;
            return this;
        }

        public Builder wxMiniType(int wxMiniType) {
            this.mWxMiniType = wxMiniType;
            return this;
        }

        public Builder wxSecretKey(String wxSecretKey) {
            this.mWxSecretKey = wxSecretKey;
            return this;
        }

        public Builder uMengAppKey(String uMengAppKey) {
            this.mUMengAppKey = uMengAppKey;
            return this;
        }

        public Builder aMapKey(String aMapKey) {
            this.mAMapKey = aMapKey;
            return this;
        }

        public Builder aLiPushKey(String aLiPushKey) {
            this.mALiPushKey = aLiPushKey;
            return this;
        }

        public Builder aLiPushSecret(String aLiPushSecret) {
            this.mALiPushSecret = aLiPushSecret;
            return this;
        }

        public Builder setLoginWayProvider(ILoginWayProvider provider) {
            this.mLoginWayProvider = provider;
            return this;
        }


        @Override
        public LoginConfig build() {
            // Passes this builder to the config, whose getters later read its fields.
            return new LoginConfig(this);
        }
    }

}
