/*
 * Android application class that wires all feature modules together. onCreate loads
 * assets/settings.properties and builds one BaseAppConfig.BaseBuilder from those settings and the
 * package info. It then runs each module's initModuleApp in a fixed order, registering component
 * services in between. Several steps rely on earlier ones: the default Retrofit, the ARouter cache
 * written before BaseApplication starts, and the base config that initXLinkSDK reads. The static
 * getSetting and getSettingAsInt read the same settings, with JVM system properties taking
 * precedence.
 */
package cn.aldevia.shell;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.base.Restful;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.BaseConstants;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.utils.PinyinUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.component.base.IAssistantHomeInstallFragmentService;
import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.component.base.IIntercomService;
import cn.aldevia.component.base.IMineFragmentService;
import cn.aldevia.component.base.IServicePageFragmentService;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.intercom.IntercomApplication;
import cn.aldevia.intercom.IntercomConfig;
import cn.aldevia.intercom.IntercomConstants;
import cn.aldevia.intercom.config.IntercomAppInfo;
import cn.aldevia.intercom.modules.bridge.OwnerIntercomAdapter;
import cn.aldevia.intercom.router.IntercomActivityServiceImpl;
import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.message.MessageConfig;
import cn.aldevia.message.adapter.OwnerMessageAdapter;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.MineConfig;
import cn.aldevia.mine.adapter.OwnerMineAdapter;
import cn.aldevia.mine.assistant.service.AssistantHouseFragmentService;
import cn.aldevia.mine.minepage.service.MinePageFragmentService;
import cn.aldevia.park.HomePageConfig;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.adapter.OwnerHomePageAdapter;
import cn.aldevia.park.bridge.OwnerServiceProvider;
import cn.aldevia.park.modules.homepage.service.HomePageFragmentService;
import cn.aldevia.park.modules.servicepage.router.ServicePageFragmentService;
import cn.aldevia.pjsip.PjSipApplication;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.SmartHomeConfig;
import cn.aldevia.smarthome_v2_android.contacts.OwnerHomeAdapter;
import cn.aldevia.smarthome_v2_android.router.AssistantHomeInstallFragmentService;
import cn.aldevia.smarthome_v2_android.router.SmartHomePageFragmentService;
import cn.aldevia.smarthome_v2_android.ui.voice.DefaultVoicePlatformProvider;
import cn.aldevia.tools.ToolsAppDelegate;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RetrofitHelper;
import cn.aldevia.estate.api.error.EstateErrorCodeProcessor;
import cn.aldevia.home.sdk.XGHomeSDK;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.LoginConfig;
import cn.aldevia.login.adapter.OwnerLoginAdapter;
import cn.aldevia.login.bridge.DefaultLoginWayProvider;
import cn.aldevia.login.model.LoginWay;
import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.v5.module.main.XLinkGatewayConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.shell.adapter.OwnerShellAdapter;
import cn.aldevia.shell.adapter.ShellAdapterContract;
import cn.aldevia.shell.api.UserTokenAuthProcessor;
import cn.aldevia.shell.main.service.MainActivityServiceImpl;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.shell.splash.view.SplashActivity;
import cn.aldevia.wrapper.XLinkAndroidSDK;
import cn.aldevia.wrapper.util.AndroidLogger;

import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 应用入口：读取服务器设置，构建各模块共用的配置，按顺序初始化各业务模块并注册模块间服务
 */
public class ShellApplication extends Application implements BaseApp {
    private static final String TAG = "ShellApplication";

    /**
     * The settings place: assets/settings.properties. A JVM system property with the same key
     * overrides a value there.
     */
    public static final String SETTINGS_FILE = "settings.properties";
    /**
     * Keys looked up through getSetting. Each read supplies its own default for a missing or empty
     * value; some other keys are used as literals in onCreate.
     */
    public static final String KEY_API_HOST = "api.host";
    public static final String KEY_API_PORT = "api.port";
    public static final String KEY_CLOUD_HOST = "cloud.host";
    public static final String KEY_CLOUD_PORT = "cloud.port";
    public static final String KEY_APP_ID = "app.id";
    public static final String KEY_CORP_ID = "corp.id";
    public static final String KEY_INSTALL_MODE = "app.install_mode";
    public static final String KEY_MINE_BUSINESS = "mine.business";
    public static final String KEY_MINE_EXIT_HOUSE = "mine.house.exit";
    public static final String KEY_MINE_MATCH_OWNER = "mine.house.match_owner";
    public static final String KEY_MINE_AUTO_IDENTIFY = "mine.identify.auto";
    public static final String KEY_SIP_SERVER = "sip.server";
    public static final String KEY_SIP_PORT = "sip.port";
    public static final String KEY_INTERCOM_APP_ID = "intercom.abb.app_id";
    public static final String KEY_INTERCOM_PROJECT = "intercom.abb.project";

    /**
     * Modules whose ARouter route tables (com.alibaba.android.arouter.routes.ARouter$$Root$$&lt;module&gt;,
     * ...$$Providers$$..., ...$$Interceptors$$...) may be in the build; "arouterapi" is the library's own.
     */
    private static final String[] ROUTE_MODULES = {"arouterapi", "shell", "login", "mine", "message", "tools"};

    /**
     * Fallbacks for when the settings leave the app id or corp id unset, or when the package has
     * no version name.
     */
    private static final String DEFAULT_APP_ID = "aldevia-shell";
    private static final String DEFAULT_CORP_ID = "aldevia";
    private static final String DEFAULT_VERSION_NAME = "1.0.0";

    /**
     * Set at the start of onCreate; until then getSetting sees only system properties.
     */
    private static ShellApplication sInstance;
    /**
     * Created before createBaseBuilder, which passes it on as the config adapter.
     */
    private static ShellAdapterContract sAdapter;

    /**
     * Filled once by loadSettings and only read afterwards; it stays empty if the asset is
     * missing.
     */
    private final Properties mSettings = new Properties();
    /**
     * The shared builder every module config copies.
     */
    private BaseAppConfig.BaseBuilder mBaseBuilder;

    public static ShellApplication getInstance() {
        return sInstance;
    }

    /**
     * 壳工程资源适配器（启动页布局、首页tab资源、引导页图片）
     */
    public static ShellAdapterContract getAdapter() {
        return sAdapter;
    }

    /**
     * A value of the settings place (system property first, then assets/settings.properties).
     */
    @Nullable
    public static String getSetting(@NonNull String key, @Nullable String defaultValue) {
        // Lookup order is a non-empty system property, then the settings file, then the default. A
        // value of only spaces passes the emptiness check and comes back as an empty string, not
        // as the default.
        String value = System.getProperty(key);
        if (TextUtils.isEmpty(value) && sInstance != null) {
            value = sInstance.mSettings.getProperty(key);
        }
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }

    public static int getSettingAsInt(@NonNull String key, int defaultValue) {
        String value = getSetting(key, null);
        // Example: " 8080 " is trimmed by getSetting and parsed as 8080, while "80a" or a number
        // beyond int range gives the default.
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sInstance and loadSettings must come before createBaseBuilder, because every getSetting
        // call there reads mSettings through sInstance.
        sInstance = this;
        sAdapter = new OwnerShellAdapter();
        loadSettings();

        // 1. 各模块共用的基础配置
        mBaseBuilder = createBaseBuilder();
        // The built baseConfig goes where a finished config is needed (BaseApplication, the tools
        // module, SIP); module config builders take mBaseBuilder itself.
        BaseAppConfig baseConfig = mBaseBuilder.build();

        // 2. 用户凭证存储，UserManager/UserInfo/登录模块都依赖它
        XLinkAgent.init(this);

        // 3. 默认Retrofit必须在任何ApiManager被使用之前发布
        String baseUrl = getApiBaseUrl(baseConfig);
        // The base URL ends with "/" (see getApiBaseUrl), and the same string is handed to
        // UserTokenAuthProcessor.
        RetrofitHelper.setDefaultRetrofit(Restful.getInstance()
                .createDefaultRetrofitBuilder(baseUrl, null, new UserTokenAuthProcessor(baseUrl))
                .build());

        // 4. 基础模块（ARouter、默认错误码）
        registerRouteTables();
        // This init must follow registerRouteTables, so the cached table names exist when ARouter
        // is set up. It must also come before the estate processor below, which wraps whatever
        // default error-code processor exists once this call returns.
        new BaseApplication(baseConfig).initModuleApp(this);
        // estate 接口的错误码映射，作为默认模块的错误码处理
        ApiErrorHandler.registerDefaultErrorCodeProcessorDelegate(
                new EstateErrorCodeProcessor(ApiErrorHandler.getDefaultErrorCodeProcessor()));
        DefaultApiObserver.setDebug(baseConfig.isDebug());
        // 城市等列表的拼音索引
        PinyinUtil.init(this);
        // xlink SDK：登录页会启动它（XLinkSDK.start），自动登录前也会再次确认已初始化
        initXLinkSDK();

        // 5. 账号模块，登录成功后进入首页
        LoginConfig loginConfig = new LoginConfig.Builder(mBaseBuilder)
                .setConfigAdapter(new OwnerLoginAdapter())
                .setAccountType(1)
                .setLoginWayProvider(new DefaultLoginWayProvider(true,
                        LoginWay.PLATFORM_SMS, LoginWay.PLATFORM_WECHAT, LoginWay.PLATFORM_QQ))
                .build();
        new LoginApplication(loginConfig).initModuleApp(this);
        LoginApplication.getInstance().setLoginToIntent(MainActivity.buildIntent(this));
        // UMConfigure takes its app key from the login config, so it is initialised only after
        // that config is built.
        UMConfigure.init(this, loginConfig.getuMengAppKey(), null, UMConfigure.DEVICE_TYPE_PHONE, null);

        // 6. 其它业务模块，各自用 mBaseBuilder 构建本模块的配置后调用 initModuleApp(this)
        // 我的模块（我的tab、个人信息、设置、实名认证、房屋认证、安装助手tab）
        // 房屋安装模式（设置 app.install_mode）：安装助手tab代替智能家居tab
        boolean installMode = Boolean.parseBoolean(getSetting(KEY_INSTALL_MODE, "false"));
        // Boolean.parseBoolean accepts only "true", in any letter case; anything else, including a
        // missing key, means false. installMode, read once just above, is reused for the mine
        // flag, the assistant-house service and the smart-home flag.
        MineConfig.Builder mineBuilder = new MineConfig.Builder(mBaseBuilder);
        mineBuilder.setConfigAdapter(new OwnerMineAdapter());
        if (installMode) {
            mineBuilder.addHouseFlag(MineConfig.Builder.FLAG_HOUSE_MODE_INSTALL);
        }
        // 我的模块的版本（设置 mine.*）：商业版（业务项目，房屋注册不先实名）、允许退出房屋、短信匹配户主、自动实名
        if (Boolean.parseBoolean(getSetting(KEY_MINE_BUSINESS, "false"))) {
            mineBuilder.appProjectName(BaseConstants.APP_PROJECT_BUSINESS)
                    .addHouseFlag(MineConfig.Builder.FLAG_HOUSE_CERTIFICATE_MODEL_REGISTER_WITHOUT_IDENTIFY_VERIFY);
        }
        // These flags accumulate on the same builder, so the four mine settings can be turned on
        // in any combination.
        if (Boolean.parseBoolean(getSetting(KEY_MINE_EXIT_HOUSE, "false"))) {
            mineBuilder.addHouseFlag(MineConfig.Builder.FLAG_HOUSE_ALLOW_EXIT_HOUSE);
        }
        if (Boolean.parseBoolean(getSetting(KEY_MINE_MATCH_OWNER, "false"))) {
            mineBuilder.addHouseFlag(MineConfig.Builder.FLAG_HOUSE_CERTIFICATE_MODEL_MATCH_OWNER);
        }
        if (Boolean.parseBoolean(getSetting(KEY_MINE_AUTO_IDENTIFY, "false"))) {
            mineBuilder.addIdentifyFlag(MineConfig.Builder.FLAG_IDENTIFY_AUTO_CERTIFICATION);
        }
        new MineApplication(mineBuilder.build()).initModuleApp(this);
        // Each fragment service is registered after its module's initModuleApp has run.
        ComponentServiceFactory.getInstance().setComponentService(IMineFragmentService.class, new MinePageFragmentService());
        if (installMode) {
            ComponentServiceFactory.getInstance().setComponentService(IAssistantHouseFragmentService.class, new AssistantHouseFragmentService());
        }

        // 消息模块（消息中心、社区公告、设备告警、消息通知、场景日志）；须在首页模块之前（它注册首页用的转换器）
        MessageConfig messageConfig = new MessageConfig.Builder(mBaseBuilder)
                .setConfigAdapter(new OwnerMessageAdapter())
                .build();
        new MessageAppDelegate(messageConfig).initModuleApp(this);
        // 工具模块（扫码、H5、分享、定位、电话）
        new ToolsAppDelegate(baseConfig).initModuleApp(this);

        // 首页/服务模块（park）
        HomePageConfig homePageConfig = new HomePageConfig.Builder(mBaseBuilder)
                .setConfigAdapter(new OwnerHomePageAdapter())
                .setServiceProvider(new OwnerServiceProvider())
                .adProjectId(getSetting("park.ad_project_id", ""))
                .homeBannerId(getSetting("park.home_banner_id", "home_banner"))
                .serviceClubId(getSetting("park.service_club_id", "service_club"))
                .serviceNewsId(getSetting("park.service_news_id", "service_news"))
                .bandPort(getSettingAsInt("band.port", 18997))
                .addDynamicConfigParam("KEY_CONFIG_PLATFORM_ID", getSetting("park.platform.id", ""))
                .addDynamicConfigParam("KEY_CONFIG_PLATFORM_KEY", getSetting("park.platform.key", ""))
                .build();
        // Settings used in this config are read by literal keys; each listed default applies when
        // its key is missing or empty.
        new MyApp(homePageConfig).initModuleApp(this);
        ComponentServiceFactory.getInstance().setComponentService(IHomePageFragmentService.class, new HomePageFragmentService());
        ComponentServiceFactory.getInstance().setComponentService(IServicePageFragmentService.class, new ServicePageFragmentService());

        // 智能家居
        SmartHomeConfig.Builder smartHomeBuilder = new SmartHomeConfig.Builder(mBaseBuilder);
        smartHomeBuilder.setConfigAdapter(new OwnerHomeAdapter());
        // An empty client id is passed on when the setting is absent.
        smartHomeBuilder.setAliClientId(getSetting("smarthome.ali_client_id", ""));
        // Multi-home is always on; install mode only adds the install flag on top of it.
        smartHomeBuilder.addHomeFlag(SmartHomeConfig.Builder.FLAG_HOME_MULTI_HOME)
                .setVoiceEntranceProvider(new DefaultVoicePlatformProvider());
        if (installMode) {
            smartHomeBuilder.addHomeFlag(SmartHomeConfig.Builder.FLAG_HOME_MODE_INSTALL);
        }
        new SmartHomeApplication(smartHomeBuilder.build()).initModuleApp(this);
        ComponentServiceFactory.getInstance().setComponentService(ISmartHomePageFragmentService.class, new SmartHomePageFragmentService());
        // Both smart-home services are registered whether or not install mode is on.
        ComponentServiceFactory.getInstance().setComponentService(IAssistantHomeInstallFragmentService.class, new AssistantHomeInstallFragmentService());

        // 可视对讲：对讲应用列表（设置页"可视对讲"，与房屋所属项目对应的应用置顶）
        IntercomConfig intercomConfig = new IntercomConfig.Builder(mBaseBuilder)
                .setConfigAdapter(new OwnerIntercomAdapter())
                .registerIntercomApp(new IntercomAppInfo.Builder(IntercomConstants.ABB_INTERCOM_APP_PACKAGE)
                        .setAppNameCN(IntercomConstants.ABB_INTERCOM_APP_NAME)
                        .setAppNameEN("ABB Intercom")
                        .setAppId(getSetting(KEY_INTERCOM_APP_ID, "abb-intercom"))
                        .setAppIcon(cn.aldevia.intercom.R.drawable.intercom_ic_abb)
                        .setTargetKey(getSetting(KEY_INTERCOM_PROJECT, "p-garden"))
                        .build())
                .build();
        // Only one intercom app is registered, with its app id and target project taken from
        // settings and fixed defaults.
        new IntercomApplication(intercomConfig).initModuleApp(this);
        // 云对讲 SIP：注册 IPjSipService（在 initModuleApp 内），启动 PjSipService
        PjSipApplication pjSipApplication = new PjSipApplication(baseConfig);
        pjSipApplication.initModuleApp(this);
        // initPjSipService has to follow initModuleApp, which registers the SIP service it then
        // starts.
        pjSipApplication.initPjSipService();

        // 7. 没有模块注册的服务
        ComponentServiceFactory.getInstance().setComponentService(IIntercomService.class, new IntercomActivityServiceImpl());
        // These two services are registered last, after every module has made its own
        // registrations.
        ComponentServiceFactory.getInstance().setComponentService(IMainActivityService.class, new MainActivityServiceImpl());
    }

    @NonNull
    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public void initModuleApp(@NonNull BaseApp platform) {
        // The root application has nothing to initialise on behalf of another one.
    }

    /**
     * 重新从启动页进入应用（Activity 因进程回收被重建时调用）
     */
    @Override
    public void restartApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Starting an activity from the application context requires NEW_TASK. CLEAR_TASK removes
        // the existing task, so the splash screen becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 初始化并启动 xlink SDK（服务器地址取自设置）；重复调用无副作用
     */
    public void initXLinkSDK() {
        // Only the first call configures the SDK; every call, including repeats, then runs
        // XLinkAndroidSDK.start(). The values come from BaseApplication's config, not from
        // mSettings directly, so this needs BaseApplication initialised and cannot run before step
        // 4 of onCreate.
        if (!XLinkSDK.isInitialized()) {
            BaseAppConfig config = BaseApplication.getInstance().getAppConfig();
            // gateway mode: the SDK also takes the gateways' answers and events ($r, $q, $s)
            XLinkGatewayConfig.Builder builder = new XLinkGatewayConfig.Builder()
                    .setDebug(config.isDebug())
                    .setApiServer(config.getApiHost(), config.getApiPort())
                    .setCloudServer(config.getCloudHost(), config.getCloudPort())
                    .setEnableSSL(config.isEnableSSL())
                    .setLogConfig(new BaseLog.Config().setLoggable(new AndroidLogger()));
            // XGHomeSDK 作为SDK的用户/云端/设备/数据监听，并完成 XLinkAndroidSDK.init
            XGHomeSDK.getInstance().init(builder);
        }
        // 自动登录的刷新任务需要SDK已启动
        XLinkAndroidSDK.start();
    }

    @NonNull
    private BaseAppConfig.BaseBuilder createBaseBuilder() {
        // The API host also decides SSL: a value starting with "https" turns enableSSL on.
        String apiHost = getSetting(KEY_API_HOST, "http://127.0.0.1");
        // Debug mode follows the package's debuggable flag, not a setting.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        BaseAppConfig.BaseBuilder builder = BaseAppConfig.newBuilder();
        builder.appProjectName("APP_PROJECT_OWNER")
                .isDebug(debug)
                .appId(getSetting(KEY_APP_ID, DEFAULT_APP_ID))
                .corpId(getSetting(KEY_CORP_ID, DEFAULT_CORP_ID))
                .appName(getString(R.string.app_name))
                .appIcon(R.drawable.ic_app_logo)
                .appVersionCode(getVersionCode())
                .appVersionName(getVersionName())
                .apiHost(apiHost)
                .apiPort(getSettingAsInt(KEY_API_PORT, 0))
                .cloudHost(getSetting(KEY_CLOUD_HOST, "127.0.0.1"))
                .cloudPort(getSettingAsInt(KEY_CLOUD_PORT, 0))
                .enableSSL(apiHost.startsWith("https"))
                .setConfigAdapter(sAdapter);
        // The protocol page URLs use the host without its trailing slash, plus ":port" when the
        // port is positive. For example, a host ending in "/" with port 8443 gives host:8443
        // followed by /protocol/service.html.
        String apiUrl = getApiServerUrl(apiHost, getSettingAsInt(KEY_API_PORT, 0));
        builder.addDynamicConfigParam("APP_SERVER_PROTOCOL_URL", apiUrl + "/protocol/service.html");
        builder.addDynamicConfigParam("APP_PRIVATE_PROTOCOL_URL", apiUrl + "/protocol/privacy.html");
        // 云对讲的 SIP 服务器
        builder.addDynamicConfigParam(PjSipApplication.CONFIG_SIP_SERVER, getSetting(KEY_SIP_SERVER, "127.0.0.1"));
        // The SIP port is stored as an int, while the SIP server is stored as a string.
        builder.addDynamicConfigParam(PjSipApplication.CONFIG_SIP_PORT, getSettingAsInt(KEY_SIP_PORT, 5060));
        return builder;
    }

    /**
     * ARouter finds the route tables by scanning the APK's dex files, which a host without dex (the JVM the
     * tests and the start command run on) doesn't have; for an unchanged version it reads their names from
     * its cache instead. The cache gets the tables of the modules in the build, so the routes resolve either way.
     */
    private void registerRouteTables() {
        // Six modules times three kinds give 18 candidate class names. Only those that load are
        // recorded, so a module without a given table contributes nothing.
        Set<String> tables = new HashSet<>();
        for (String module : ROUTE_MODULES) {
            for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    // The one-argument Class.forName also initialises the class it loads.
                    Class.forName(name);
                    tables.add(name);
                } catch (ClassNotFoundException ignored) {
                    // this module has no such table
                }
            }
        }
        PackageInfo info = getPackageInfo();
        // The version name and code stored next to the set are what ARouter compares on start;
        // storing the current ones makes it read ROUTER_MAP instead of scanning. apply() updates
        // the in-memory preferences at once, so readers in this process see the values before the
        // disk write finishes.
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", tables)
                .putString("LAST_VERSION_NAME", info != null ? info.versionName : null)
                .putInt("LAST_VERSION_CODE", getVersionCode())
                .apply();
    }

    private void loadSettings() {
        // try-with-resources closes the stream. A missing or unreadable asset is only logged,
        // which leaves every setting to its system property or its default.
        try (InputStream in = getAssets().open(SETTINGS_FILE)) {
            mSettings.load(in);
        } catch (IOException e) {
            Log.e(TAG, "no " + SETTINGS_FILE + " in assets", e);
        }
    }

    /**
     * "http://host" and port 8080 give "http://host:8080"; a port of 0 or less is left out.
     */
    @NonNull
    private static String getApiServerUrl(@NonNull String apiHost, int apiPort) {
        // Only one trailing slash is removed; a port of 0, the default in createBaseBuilder, adds
        // no ":port".
        String host = apiHost.endsWith("/") ? apiHost.substring(0, apiHost.length() - 1) : apiHost;
        return apiPort > 0 ? host + ":" + apiPort : host;
    }

    @NonNull
    private static String getApiServerUrl(@NonNull BaseAppConfig config) {
        return getApiServerUrl(config.getApiHost(), config.getApiPort());
    }

    @NonNull
    private static String getApiBaseUrl(@NonNull BaseAppConfig config) {
        // Retrofit requires a base URL ending in "/", so the slash is appended after the port.
        return getApiServerUrl(config) + "/";
    }

    private String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && !TextUtils.isEmpty(info.versionName) ? info.versionName : DEFAULT_VERSION_NAME;
    }

    @SuppressWarnings("deprecation")
    private int getVersionCode() {
        // versionCode is the deprecated int field, hence the suppression; the result is 0 when
        // package info cannot be read.
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    @Nullable
    private PackageInfo getPackageInfo() {
        try {
            // Any exception, not only a missing package, yields null. Both version getters turn
            // that into their defaults, and registerRouteTables stores a null version name.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
