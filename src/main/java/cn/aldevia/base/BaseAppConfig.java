/*
 * Holds immutable application settings built through a chained builder. Callers start with
 * newBuilder(), call setters, set a config adapter and call build(). BaseAppConfig then keeps that
 * builder and reads every getter straight from its fields. Subclasses can extend BaseBuilder
 * through its copy constructor and read their own fields back through getBuilder().
 */
package cn.aldevia.base;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class BaseAppConfig {

    public static BaseBuilder newBuilder() {
        return new BaseBuilder();
    }

    /**
     * All values live here; the config copies nothing, so the getters always return the builder's
     * fields.
     */
    private BaseBuilder builder;

    protected BaseAppConfig(@NonNull BaseBuilder builder) {
        // build() fails here unless setConfigAdapter was called first, so every built config has a
        // non-null adapter.
        if (builder.configAdapter == null) {
            throw new NullPointerException("builder config [" + builder.getClass().getCanonicalName() + "] adapter can't be null");
        }

        this.builder = builder;
    }

    /**
     * 获取构建时使用的 Builder
     */
    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
    @NonNull
    protected <T extends BaseBuilder> T getBuilder() {
        // Unchecked cast: the caller chooses T, and a mismatch with the real builder type only
        // fails where the result is used.
        return (T) builder;
    }

    @NonNull
    public <A extends IBaseConfigAdapterContract> A getConfigAdapter() {
        // Unchecked cast to the caller's adapter type, so asking for the wrong type fails with
        // ClassCastException at the assignment.
        return (A) builder.configAdapter;
    }


    /**
     * @return 项目拥有者
     */
    public String getAppProjectName() {
        return builder.appProjectName;
    }

    public boolean isDebug() {
        return builder.isDebug;
    }

    /**
     * @return 应用的唯一标识
     */
    public String getAppId() {
        return builder.appId;
    }

    public String getCorpId() {
        return builder.corpId;
    }

    public String getCorpName() {
        return builder.corpName;
    }

    public String getApkName() {
        return builder.apkName;
    }

    /**
     * @return APP显示名称
     */
    public String getAppName() {
        return builder.appName;
    }

    public int getAppVersionCode() {
        return builder.appVersionCode;
    }

    public String getAppVersionName() {
        return builder.appVersionName;
    }

    public int getAppIcon() {
        return builder.appIcon;
    }

    /**
     * @return API host地址
     */
    public String getApiHost() {
        return builder.apiHost;
    }

    /**
     * @return API port
     */
    public int getApiPort() {
        return builder.apiPort;
    }

    /**
     * @return 云服务host地址
     */
    public String getCloudHost() {
        return builder.cloudHost;
    }

    /**
     * @return 云服务port
     */
    public int getCloudPort() {
        return builder.cloudPort;
    }

    /**
     * @return 服务器接口是否采用https
     */
    public boolean isEnableSSL() {
        return builder.enableSSL;
    }

    public int getAppFlag() {
        return builder.appFlag;
    }

    /**
     * 获取自定义的动态参数，自定义参数仅仅为了拓展而方便获取和设置
     */
    @Nullable
    public <T> T getDynamicConfigParam(@NonNull String paramkey) {
        // Returns null both when no parameter was ever added and when the key is absent; the
        // stored Object is cast to the caller's T without checking.
        return (T) (builder.dynamicConfigParams != null ? builder.dynamicConfigParams.get(paramkey) : null);
    }

    /**
     * B is the builder's own subtype, so each chained setter returns the subclass and
     * subclass-specific setters can follow base ones.
     */
    static public class BaseBuilder<B extends BaseBuilder> {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {
                FLAG_APP_CHECK_VERSION_AUTO_DISABLE,
                FLAG_APP_CHECK_VERSION_MANUAL_DISABLE,
                FLAG_APP_CHECK_VERSION_DOWNLOAD_SUPPORTED_DISABLE,
        })
        public @interface AppFlag {

        }

        // 禁用自动检查更新
        public static final int FLAG_APP_CHECK_VERSION_AUTO_DISABLE = 0x01;
        // 禁用手动检查更新
        public static final int FLAG_APP_CHECK_VERSION_MANUAL_DISABLE = 0x01 << 1;
        // 禁用应用模块自身更新，应用可以根据此标识自己处理更新
        public static final int FLAG_APP_CHECK_VERSION_DOWNLOAD_SUPPORTED_DISABLE = 0x01 << 2;

        /**
         * Being private, this constructor leaves outside code two ways to get a builder:
         * newBuilder(), or a subclass calling the copy constructor.
         */
        private BaseBuilder() {

        }

        /**
         * Copies every field of another builder, so a subclass can start from a configured base
         * builder. The dynamic parameter map is copied into a new HashMap, so keys added later to
         * one builder do not appear in the other; the values themselves stay shared.
         */
        public BaseBuilder(@NonNull BaseBuilder builder) {
            this.appProjectName = builder.appProjectName;
            this.isDebug = builder.isDebug;
            this.appId = builder.appId;
            this.corpId = builder.corpId;
            this.corpName = builder.corpName;
            this.apkName = builder.apkName;
            this.appName = builder.appName;
            this.appVersionCode = builder.appVersionCode;
            this.appVersionName = builder.appVersionName;
            this.appIcon = builder.appIcon;
            this.apiHost = builder.apiHost;
            this.apiPort = builder.apiPort;
            this.cloudHost = builder.cloudHost;
            this.cloudPort = builder.cloudPort;
            this.enableSSL = builder.enableSSL;
            this.appFlag = builder.appFlag;
            this.configAdapter = builder.configAdapter;
            if (builder.dynamicConfigParams != null) {
                this.dynamicConfigParams = new HashMap<>(builder.dynamicConfigParams);
            }
        }

        /**
         * Sets the flag bits with OR; for example flagValue 0x01 with flag 0x04 gives 0x05.
         */
        protected int addFlag2Value(int flagValue, int flag) {
            flagValue |= flag;
            return flagValue;
        }

        /**
         * Clears the flag bits with AND NOT; for example flagValue 0x05 with flag 0x01 gives 0x04.
         */
        protected int removeFlagFromValue(int flagValue, int flag) {
            flagValue &= (~flag);
            return flagValue;
        }

        /**
         * @see AppFlag
         */
        public B addAppFlag(@AppFlag int flag) {
            // Flags accumulate across calls: adding FLAG_APP_CHECK_VERSION_AUTO_DISABLE (0x01) and
            // then FLAG_APP_CHECK_VERSION_DOWNLOAD_SUPPORTED_DISABLE (0x04) leaves appFlag at
            // 0x05.
            this.appFlag = addFlag2Value(appFlag, flag);
            return (B) this;
        }

        /**
         * Must be set before build(), because the BaseAppConfig constructor rejects a null
         * adapter.
         */
        private IBaseConfigAdapterContract configAdapter;

        /**
         * 项目拥有者
         */
        private String appProjectName = "";
        /**
         * 是否Debug模式
         */
        private boolean isDebug = false;

        /**
         * 应用的唯一标识
         */
        private String appId = "";

        /**
         * 应用所属公司id
         */
        private String corpId = "";
        /**
         * 公司名
         */
        private String corpName = "";
        /**
         * APK文件名
         */
        private String apkName = "app.apk";

        /**
         * APP名字
         */
        private String appName = "app";

        /**
         * Starts at 0 and is only changed by appVersionCode().
         */
        private int appVersionCode;

        private String appVersionName = "";

        @DrawableRes
        private int appIcon = 0;

        /**
         * API主机地址
         */
        private String apiHost;

        /**
         * API port
         */
        private int apiPort;

        /**
         * 云服务主机地址
         */
        private String cloudHost;
        /**
         * 云服务port
         */
        private int cloudPort;

        /**
         * 是否支持https
         */
        private boolean enableSSL;

        /**
         * Bit set built from the AppFlag constants; 0 means no flag is set.
         */
        private int appFlag;

        /**
         * 各个模块特有的配置参数
         */
        private Map<String, Object> dynamicConfigParams;

        public B appProjectName(String val) {
            appProjectName = val;
            return (B) this;
        }

        public B isDebug(boolean val) {
            isDebug = val;
            return (B) this;
        }

        public B appId(String val) {
            appId = val;
            return (B) this;
        }

        public B corpId(String val) {
            corpId = val;
            return (B) this;
        }

        public B corpName(String val) {
            corpName = val;
            return (B) this;
        }

        public B apkName(String val) {
            apkName = val;
            return (B) this;
        }

        public B appName(String val) {
            appName = val;
            return (B) this;
        }

        public B appVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return (B) this;
        }

        public B appVersionName(String val) {
            appVersionName = val;
            return (B) this;
        }

        public B appIcon(int val) {
            appIcon = val;
            return (B) this;
        }

        public B apiHost(String val) {
            apiHost = val;
            return (B) this;
        }

        public B apiPort(int val) {
            apiPort = val;
            return (B) this;
        }

        public B cloudHost(String val) {
            cloudHost = val;
            return (B) this;
        }

        public B cloudPort(int val) {
            cloudPort = val;
            return (B) this;
        }

        public B enableSSL(boolean val) {
            enableSSL = val;
            return (B) this;
        }

        /**
         * Creates the map on first use; putting an existing key replaces its value. The replaced
         * value is logged at error level each time, even when it is null.
         */
        public B addDynamicConfigParam(@NonNull String paramKey, Object paramValue) {
            if (dynamicConfigParams == null) {
                dynamicConfigParams = new HashMap<>();
            }
            Object oldValue = dynamicConfigParams.put(paramKey, paramValue);
            LogUtil.e("Builder", "the dynamic config param value=" + oldValue + " of  key=" + paramKey + " already has been replaced by new value= " + paramValue);
            return (B) this;
        }

        /**
         * Empties the map but keeps it, so getDynamicConfigParam afterwards returns null for every
         * key.
         */
        public B clearDynamicConfigParams() {
            if (dynamicConfigParams != null) {
                dynamicConfigParams.clear();
            }
            return (B) this;
        }

        public B setConfigAdapter(@NonNull IBaseConfigAdapterContract configAdapter) {
            this.configAdapter = configAdapter;
            return (B) this;
        }

        public BaseAppConfig build() {
            // Passes this builder itself rather than a copy, so setters called after build() still
            // change what the built config returns.
            return new BaseAppConfig(this);
        }

    }

}
