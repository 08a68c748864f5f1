/*
 * Holds the mine module's settings: five boolean switches, three bit-flag sets (account, house,
 * identify), a map key and two provider objects. Values are collected on MineConfig.Builder, whose
 * build() is the only way to construct a MineConfig because the constructor is private. Each
 * getter reads its field back from the builder returned by getBuilder(). The add methods combine
 * flags with bitwise OR, and removeFlag clears them per set. Adding certain house certificate-mode
 * flags also turns on related identify and house flags, so final values can hold more bits than
 * were passed in.
 */
package cn.aldevia.mine;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.mine.adapter.MineAdapterContract;
import cn.aldevia.mine.bridge.DefaultIdentityTypeProvider;
import cn.aldevia.mine.bridge.IIdentityTypeProvider;
import cn.aldevia.mine.bridge.IMineSettingProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MineConfig extends BaseAppConfig {

    private MineConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    /**
     * The cast holds because build() passes this Builder to the private constructor.
     */
    @NonNull
    @Override
    protected Builder getBuilder() {
        return (Builder) super.getBuilder();
    }

    public boolean isWechatEnabled() {
        return getBuilder().isWechatEnabled;
    }

    public boolean isQQEnabled() {
        return getBuilder().isQQEnabled;
    }

    public boolean isAlipayEnabled() {
        return getBuilder().isAlipayEnabled;
    }

    public boolean isWeiBoEnabled() {
        return getBuilder().isWeiBoEnabled;
    }

    public boolean isEmailEnabled() {
        return getBuilder().isEmailEnabled;
    }

    /**
     * Returns the OR of all account flags added; for example, adding
     * FLAG_ACCOUNT_HIDE_MODIFY_MOBILE_PHONE gives 0x01. Test a bit with (getAccountFlag() & flag)
     * != 0.
     */
    public int getAccountFlag() {
        return getBuilder().accountFlag;
    }

    /**
     * May hold bits that addHouseFlag added implicitly, such as 0x02 alongside 0x08.
     */
    public int getHouseFlag() {
        return getBuilder().houseFlag;
    }

    public int getIdentifyFlag() {
        return getBuilder().identifyFlag;
    }

    /**
     * Returns whatever was last passed to aMapKey(); MineApplication hands it to ServiceSettings
     * during initModuleApp.
     */
    public String getAMapKey() {
        return getBuilder().aMapKey;
    }
    public IIdentityTypeProvider getIdentityTypeProvider(){
        return getBuilder().identityTypeProvider;
    }

    /**
     * Null unless setMineSettingProvider was called, since the builder field has no default.
     */
    public IMineSettingProvider getMineSettingProvider(){
        return getBuilder().settingProvider;
    }

    /**
     * The base adapter must implement MineAdapterContract, as OwnerMineAdapter does, or this cast
     * throws ClassCastException.
     */
    @NonNull
    @Override
    public MineAdapterContract getConfigAdapter() {
        return (MineAdapterContract) super.getConfigAdapter();
    }

    public static final class Builder extends BaseBuilder<Builder> {
        /**
         * Selects which of the three flag fields removeFlag edits. These values 0, 1 and 2 are
         * selectors, not bits to combine.
         */
        @IntDef(flag = true, value = {
                FLAG_VALUE_ACCOUNT,
                FLAG_VALUE_HOUSE,
                FLAG_VALUE_IDENTIFY
        })
        public @interface FlagValue {}
        public static final int FLAG_VALUE_ACCOUNT = 0;
        public static final int FLAG_VALUE_HOUSE = 1;
        public static final int FLAG_VALUE_IDENTIFY = 2;

        private boolean isWechatEnabled = false;
        private boolean isQQEnabled = false;
        private boolean isAlipayEnabled = false;
        private boolean isWeiBoEnabled = false;
        private boolean isEmailEnabled = false;
        /**
         * All three flag sets start at 0, meaning no flags set.
         */
        private int accountFlag;
        private int houseFlag;
        private int identifyFlag;
        private String aMapKey = "";
        /**
         * Defaults to DefaultIdentityTypeProvider, so getIdentityTypeProvider returns non-null
         * unless a caller explicitly sets null.
         */
        private IIdentityTypeProvider identityTypeProvider = new DefaultIdentityTypeProvider();
        private IMineSettingProvider settingProvider;


        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                FLAG_ACCOUNT_HIDE_MODIFY_MOBILE_PHONE,
        })
        public @interface AccountFlag {}

        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                FLAG_HOUSE_ALLOW_EXIT_HOUSE,
                FLAG_HOUSE_HIDE_VERIFY_ENTRANCE,
                FLAG_HOUSE_MODE_INSTALL
        })
        public @interface HouseFlag {}

        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                FLAG_IDENTIFY_HIDE_VERIFY_ENTRANCE,
                FLAG_IDENTIFY_AUTO_CERTIFICATION
        })
        public @interface IdentifyFlag {}

        /**
         * Flags within one set are distinct powers of two, so several can be ORed together. Values
         * repeat across sets (0x01 exists in all three), so a flag only has meaning in its own
         * set.
         */
        public static final int FLAG_ACCOUNT_HIDE_MODIFY_MOBILE_PHONE = 0x01;

        // 是否开启允许用户退出/删除房屋
        public static final int FLAG_HOUSE_ALLOW_EXIT_HOUSE = 0x01;
        // 是否隐藏房屋认证入口
        public static final int FLAG_HOUSE_HIDE_VERIFY_ENTRANCE = 0x02;
        // 房屋绑定注册模式：不用实名认证直接注册房屋
        public static final int FLAG_HOUSE_CERTIFICATE_MODEL_REGISTER_WITHOUT_IDENTIFY_VERIFY = 0x04;
        // 房屋绑定注册模式：匹配户主，同时隐藏实名认证和房屋认证入口
        public static final int FLAG_HOUSE_CERTIFICATE_MODEL_MATCH_OWNER = 0x08;
        /**
         * Like MATCH_OWNER, adding this through addHouseFlag also sets
         * FLAG_IDENTIFY_HIDE_VERIFY_ENTRANCE, but it does not add the house hide-entrance flag.
         */
        public static final int FLAG_HOUSE_CERTIFICATE_MODEL_UNITARY_WITH_IDENTIFY = 0x10;
        //是否启用房屋的安装模式
        public static final int FLAG_HOUSE_MODE_INSTALL = 0x20;

        // 是否隐藏实名认证入口
        public static final int FLAG_IDENTIFY_HIDE_VERIFY_ENTRANCE = 0x01;
        //实名认证是否跟房屋认证一起自动实名
        public static final int FLAG_IDENTIFY_AUTO_CERTIFICATION = 0x02;

        /**
         * Passes the base builder to the superclass; the module fields here keep their initial
         * defaults.
         */
        public Builder(@NonNull BaseBuilder builder) {
            super(builder);
        }

        public Builder isQQEnabled(boolean isQQEnabled) {
            this.isQQEnabled = isQQEnabled;
            return this;
        }

        public Builder isAlipayEnabled(boolean isAlipayEnabled) {
            this.isAlipayEnabled = isAlipayEnabled;
            return this;
        }

        public Builder isWeiBoEnabled(boolean isWeiBoEnabled) {
            this.isWeiBoEnabled = isWeiBoEnabled;
            return this;
        }

        public Builder isEmailEnabled(boolean isEmailEnabled) {
            this.isEmailEnabled = isEmailEnabled;
            return this;
        }

        public Builder isWechatEnabled(boolean isWechatEnabled) {
            this.isWechatEnabled = isWechatEnabled;
            return this;
        }

        /**
         * Any flagValue other than the three FLAG_VALUE constants is ignored. Clearing goes
         * through the base removeFlagFromValue helper, and only the chosen field changes. So
         * removing MATCH_OWNER leaves in place the identify and house-hide flags that addHouseFlag
         * set with it.
         */
        public Builder removeFlag(@FlagValue int flagValue, int flag) {
            switch (flagValue) {
                case FLAG_VALUE_ACCOUNT:
                    accountFlag = super.removeFlagFromValue(accountFlag, flag);
                    break;
                case FLAG_VALUE_HOUSE:
                    houseFlag = super.removeFlagFromValue(houseFlag, flag);
                    break;
                case FLAG_VALUE_IDENTIFY:
                    identifyFlag = super.removeFlagFromValue(identifyFlag, flag);
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder addAccountFlag(int flag) {
            this.accountFlag |= flag;
            return this;
        }

        /**
         * The implied flags apply only when flag equals a mode constant exactly, so a combined
         * value like 0x09 sets its bits and adds nothing else. Tracing 0x08 from zero: houseFlag
         * becomes 0x08, identifyFlag becomes 0x01, then the recursive call adds 0x02 and stops,
         * leaving houseFlag 0x0A. Tracing 0x10 gives houseFlag 0x10 and identifyFlag 0x01.
         */
        public Builder addHouseFlag(int flag) {
            this.houseFlag |= flag;
            if (flag == FLAG_HOUSE_CERTIFICATE_MODEL_MATCH_OWNER || flag == FLAG_HOUSE_CERTIFICATE_MODEL_UNITARY_WITH_IDENTIFY) {
                addIdentifyFlag(FLAG_IDENTIFY_HIDE_VERIFY_ENTRANCE);
                if (flag == FLAG_HOUSE_CERTIFICATE_MODEL_MATCH_OWNER) {
                    addHouseFlag(FLAG_HOUSE_HIDE_VERIFY_ENTRANCE);
                }
            }
            return this;
        }

        public Builder addIdentifyFlag(int flag) {
            this.identifyFlag |= flag;
            return this;
        }

        public Builder aMapKey(String aMapKey) {
            this.aMapKey = aMapKey;
            return this;
        }

        public Builder setIdentityTypeProvider(IIdentityTypeProvider identityTypeProvider) {
            this.identityTypeProvider = identityTypeProvider;
            return this;
        }
        public Builder setMineSettingProvider(IMineSettingProvider provider){
            this.settingProvider = provider;
            return this;
        }

        /**
         * Each call creates a new MineConfig around this same builder.
         */
        @Override
        public MineConfig build() {
            return new MineConfig(this);
        }
    }
}
