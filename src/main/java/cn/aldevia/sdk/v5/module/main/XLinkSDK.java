/*
 * Single static entry point that wires a configuration into logging, task, REST, protocol and
 * manager singletons, and drives them through a lifecycle. The order is init, then start, then
 * stop, then deinit: init stores the config and sets up process-wide helpers once, and start
 * checks init, brings up the managers, queues, listeners and crash handler. The per-device, task
 * and cloud calls do nothing unless the started flag is set. stop tears down in roughly reverse
 * order and allows a later start, while deinit calls stop and clears everything init set up. init,
 * start, stop and deinit all lock the class monitor, so they cannot interleave.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.Logger;
import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.crash.CrashHandler;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.task.TaskLogger;
import cn.aldevia.sdk.task.TaskQueue;
import cn.aldevia.sdk.task.TaskQueueManager;
import cn.aldevia.sdk.task.exector.SerialTaskExecutor;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;

import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SDK 主入口
 */
public class XLinkSDK {

    private static final String TAG = "XLinkSDK";
    /**
     * Set by init and cleared by deinit, so getConfig returns null before init and after deinit.
     */
    private XLinkConfig mXLinkConfig;
    private boolean mInitialized = false;
    private boolean mStarted = false;
    /**
     * A null value means no early request was made; a non-null value holds a debug flag requested
     * before init, which checkUpdateConfig copies into the config builder.
     */
    private static Boolean sDebugGateway = null;
    private static Boolean sDebugMqtt = null;


    @Nullable
    public static XLinkConfig getConfig() {
        return getInstance().mXLinkConfig;
    }

    /**
     * The holder is loaded on the first getInstance call, so the singleton is created lazily and
     * JVM class initialization makes its creation thread-safe.
     */
    private static class LazyHolder {
        private static final XLinkSDK instance = new XLinkSDK();
    }

    private XLinkSDK() {
    }

    private static XLinkSDK getInstance() {
        return LazyHolder.instance;
    }

    /**
     * 初始化sdk内部各模块, 应尽早初始化
     */
    public static void init(XLinkConfig config) {
        // Uses the same class monitor as the synchronized static methods, so init cannot
        // interleave with start, stop or deinit.
        synchronized (XLinkSDK.class) {
            if (getInstance().mInitialized) {
                XLog.e(TAG, "XLinkSDK should be initialized just once");
                return;
            }

            if (config == null) {
                throw new IllegalArgumentException("XLinkConfig has not been set");
            }
            // The config is stored before the remaining setup, so if a later step throws,
            // getConfig returns this config while mInitialized stays false and a retry is allowed.
            getInstance().mXLinkConfig = config;

            // Runs before XLog and the plugin configs are initialized, so debug flags requested
            // early are already in the builder when later steps read it.
            getInstance().checkUpdateConfig(config);

            //初始化日志系统
            XLog.init(config.getLogConfig());

            //初始化所有的插件配置
            getInstance().initAllConfigs(config);

            //初始化错误码包装部分
            for (ErrorCodeInterceptor errorCodeInterceptor : config.getInterpcetorProvider().createErrorCodeInterceptor()) {
                // Each interceptor the provider creates is registered with the helper, in the
                // order the provider returns them.
                XLinkErrorCodeHelper.registerErrorCodeInterceptor(errorCodeInterceptor);
            }

            //初始化协议包装部分
            ProtocolInterceptor protocolInterceptor = config.getInterpcetorProvider().createProtocolInterceptor();
            ProtocolManager.getInstance().init(protocolInterceptor);

            HttpConfig.setDefaultConfig(config.getHttpConfig());

            //根据配置设置Gateway 的日志输出
            GatewayLogger.setLogLevel(config.isEnableGatewayDebug() ? 1 : 3);

            // Set only after every step above succeeds, so a second init call is rejected with a
            // log message instead of re-registering interceptors.
            getInstance().mInitialized = true;
        }
    }

    /**
     * SDK去除初始化
     */
    public static synchronized void deinit() {
        // Runs first while mStarted is still true, because stop and disconnectCloud return early
        // once the started flag is cleared.
        stop();

        HttpConfig.setDefaultConfig(null);

        getInstance().deinitRestful();
        XLinkCoreSDK.getInstance().deinit();
        ProtocolManager.getInstance().deinit();

        TaskLogger.setLoggerImpl(null);

        // Clears early debug requests so they cannot leak into the next init.
        sDebugMqtt = null;
        sDebugGateway = null;

        getInstance().mXLinkConfig = null;
        getInstance().mInitialized = false;

        XLog.d(TAG, "XLinkSDK deinit! JFULL.6.2.8.29");

        // Logging shuts down last so that the deinit message above is still written.
        XLog.stopLog();
        XLog.deinit();
    }

    /**
     * SDK start
     * 在该函数中设置未捕获异常处理类
     */
    public static synchronized void start() {
        // Throws IllegalStateException when init has not completed; the config null check below
        // then covers a config cleared outside init.
        getInstance().checkInitialized();

        if (getInstance().mStarted) {
            XLog.d(TAG, "XLinkSDK has been started,ignore this");
            return;
        }

        if (getConfig() == null) {
            XLog.d(TAG, "XLinkSDK has no config so SDK can't start");
            return;
        }

        XLinkConfig config = getConfig();

        XLog.startLog();
        XLog.d(TAG, "XLinkSDK starting... with version: JFULL.6.2.8.29");
        XLog.d(TAG, config.toString());

        //启动各个模块
        getInstance().initManager(config);

        XLinkUserManager userManager = XLinkUserManager.getInstance();

        //初始化内部队列
        getInstance().initInnerQueue();

        //初始化监听回调
        getInstance().initListeners(config);

        //自动保存crash信息
        if(config.isAutoDumpCrash()){
            // The previous default handler is replaced without being kept, and stop later resets
            // it to null.
            CrashInfoProviderable crashInfoProviderable = config.getCrashInfoProviderable();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashInfoProviderable));
        }

        // Must be set before the cloud reconnect below, since disconnectCloud and
        // connectCloud(boolean) both return at once while mStarted is false.
        getInstance().mStarted = true;

        // A saved auth string means a user from an earlier session is present; the cloud
        // connection is restarted only when the config asks for it, disconnecting first and then
        // connecting with the token check enabled.
        if (!StringUtil.isEmpty(userManager.getAuthString())) {
            XLog.d(TAG, "load previous accessToken:" + userManager.getUser().getAccessToken());

            if (config.isConnectCloudAfterAuthorizationFinished()) {
                disconnectCloud();
                getInstance().connectCloud(true);
            }
        }

        XLog.d(TAG, "XLinkSDK start! JFULL.6.2.8.29");
    }

    /**
     * 停止sdk，停止后可以再次start， 停止时断开云端连接，但不取消用户鉴权信息
     */
    public static synchronized void stop() {
        if (!getInstance().mStarted) {
            XLog.d(TAG, "sdk has not started and needn't stop sdk");
            return;
        }

        XLog.d(TAG, "try stop SDK: JFULL.6.2.8.29");

        // Read before teardown so the crash handler reset and listener removal can use it; it may
        // be null, which deinitListeners tolerates.
        XLinkConfig config = getConfig();
        if (config != null && config.isAutoDumpCrash()){
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        //断开服务器的连接
        disconnectCloud();

        getInstance().deinitListeners(config);

        //停止各个模块的工作
        getInstance().deinitManager();

        getInstance().deinitInnerQueue();

        // Cleared last, so a later start call runs the full startup again.
        getInstance().mStarted = false;

        XLog.d(TAG, "XLinkSDK stopped! JFULL.6.2.8.29");
    }

    /**
     * 退出登录并停止sdk
     */
    public static void logoutAndStop() {
        // Logout happens first and even when the SDK is not started, because stop returns early in
        // that case.
        XLinkUserManager.getInstance().logout();

        stop();
    }

    public static boolean isStarted() {
        return getInstance().mStarted;
    }

    public static boolean isInitialized() {
        return getInstance().mInitialized;
    }

    /**
     * 连接局域网设备
     */
    public static void connectLocal(XDevice device){
        if (!getInstance().mStarted){
            return;
        }

        if (device == null){
            return;
        }

        // Reads the device's current connection flag so that only the local bit is added and other
        // bits already set are kept, e.g. 2 becomes 3 after the OR below.
        int flag = XLinkDeviceManager.getInstance().getDeviceConnectionFlag(device.getDeviceTag());
        // 加上局域网连接标志位
        flag |= 1;
        XLinkDeviceManager.getInstance().connectDevice(device, flag);
    }

    /**
     * 断开局域网设备连接
     */
    public static void disconnectLocal(XDevice device){
        if (!getInstance().mStarted){
            return;
        }

        if (device == null){
            return;
        }
        // Only the local connection is dropped, looked up by the device tag.
        XLinkDeviceManager.getInstance().disconnectDeviceLocal(device.getDeviceTag());
    }

    /**
     * 启动异步任务
     */
    public static void startTask(Task task) {
        if (!getInstance().mStarted) {
            return;
        }

        if (task != null) {
            // Goes to the general inner queue that initInnerQueue registers under this name; calls
            // before start or after stop are ignored without a log message.
            TaskQueueManager.getInstance().submitTask("QUEUE_INNER_TASK_QUEUE", task);
        } else {
            XLog.e(TAG, "illegalArgument startTask with a null task");
        }
    }

    /**
     * 取消任务
     */
    public static void stopTask(Task task) {
        if (!getInstance().mStarted) {
            return;
        }

        if (task != null) {
            // Cancelling is left to the task itself; a null task is ignored without a log message.
            task.cancel();
        }
    }

    /**
     * 连接云服务器
     */
    public static void connectCloud() {
        if (!getInstance().mStarted) {
            return;
        }

        // Connects without the token-expiry check, unlike the reconnect in start.
        getInstance().connectCloud(false);
    }

    /**
     * 断开云服务器连接
     */
    public static void disconnectCloud() {
        if (!getInstance().mStarted) {
            return;
        }
        XLinkCloudConnectionManager.getInstance().disconnect();
    }

    /**
     * 获取用户信息
     */
    @Nullable
    public static XLinkUser getUser() {
        return XLinkUserManager.getInstance().getUser();
    }

    /**
     * 获取设备管理类
     */
    public static XLinkDeviceManager getDeviceManager() {
        return XLinkDeviceManager.getInstance();
    }

    /**
     * 获取用户管理类
     */
    public static XLinkUserManager getUserManager() {
        return XLinkUserManager.getInstance();
    }

    /**
     * 获取数据点管理类
     */
    public static XLinkDataPointManager getDataPointManager() {
        return XLinkDataPointManager.getInstance();
    }

    /**
     * Before init the flag is only remembered in sDebugGateway and applied during init; after init
     * it updates the config builder and the gateway log level at once.
     */
    @Deprecated
    public static void debugGateway(boolean debug) {
        if (getConfig() != null) {
            getConfig().getBuilder().setDebugGateway(debug);

            GatewayLogger.setLogLevel(debug ? 1 : 3);
        } else {
            sDebugGateway = debug;
        }
    }

    /**
     * Works like debugGateway but changes no log level; the flag takes effect only through the
     * config builder.
     */
    @Deprecated
    public static void debugMQTT(boolean debug) {
        if (getConfig() != null) {
            getConfig().getBuilder().setDebugMqtt(debug);
        } else {
            sDebugMqtt = debug;
        }
    }

    /**
     * Copies timeout, API server URL, port and plugin IDs from the XLinkConfig into the task and
     * API default configs, then sets the user manager's listener and user before REST setup.
     */
    private void initAllConfigs(@NotNull XLinkConfig config) {
        TaskConfig taskConfig = TaskConfig.defaultConfig();
        XLinkApiConfig apiConfig = XLinkApiConfig.defaultConfig();

        taskConfig.setTaskTimeout(config.getDefaultTaskTimeout());
        TaskLogger.setLoggerImpl(new TaskLoggerImpl());

        apiConfig.setServerUrl(config.getApiServerUrl());
        apiConfig.setServerPort(config.getApiServerPort());
        apiConfig.setPluginIds(config.getPluginIdMap());

        XLinkUserManager xLinkUserManager = XLinkUserManager.getInstance();
        xLinkUserManager.setUserManagerListener(config.getUserListener());
        xLinkUserManager.setUser(config.getXLinkUser());

        // The same user manager is passed as both the auth provider and the plugin auth provider.
        getInstance().initRestful(config, xLinkUserManager, xLinkUserManager);
    }

    private void checkUpdateConfig(@NotNull XLinkConfig config) {
        if (sDebugGateway != null) {
            config.getBuilder().setDebugGateway(sDebugGateway);
        }

        if (sDebugMqtt != null) {
            config.getBuilder().setDebugMqtt(sDebugMqtt);
        }
    }

    private XLinkSDK initListeners(@NotNull XLinkConfig config) {
        XLinkDeviceManager.getInstance().addDeviceStateListener(config.getDeviceStateListener());
        XLinkDataPointManager.getInstance().setDataListener(config.getDataListener());
        XLinkCloudConnectionManager.getInstance().addCloudListener(config.getXLinkCloudListener());

        return this;
    }

    private XLinkSDK initManager(@NotNull XLinkConfig config) {
        XLinkCoreSDK.getInstance().init(config);
        XLinkCoreSDK.getInstance().start();

        //设备管理类
        XLinkDeviceManager.getInstance().init(XLinkHandlerHelper.getInstance().getMainLooperable());
        //数据点管理类
        XLinkDataPointManager.getInstance().init(XLinkHandlerHelper.getInstance().getMainLooperable());
        //云连接管理类
        XLinkCloudConnectionManager.getInstance().init();

        return this;
    }

    private XLinkSDK initRestful(@NotNull XLinkConfig config, @NotNull XLinkAuthProvider xlinkAuthprovider, @NotNull XLinkPluginAuthProvider xLinkPluginAuthProvider) {
        // REST is set up only once per process; if it is already initialized, a new config's
        // server host, network processor and debug flag are not applied until deinit calls
        // deinitRestful.
        if (!XLinkRestful.isInitialized()) {
            cn.aldevia.restful.Logger.setLoggerImpl(new RestfulLoggerImpl());
            XLinkRestful.init(config.getXLinkApiConfig().getServerHost(), xlinkAuthprovider, xLinkPluginAuthProvider,
                    config.getNetworkClientProcessor(), config.isDebug());
        }

        return this;
    }

    private XLinkSDK initInnerQueue() {
        // The name used here is the same one startTask submits to, so the queue must exist before
        // mStarted is set.
        TaskQueue taskQueue = TaskQueueManager.getInstance().createTaskQueueWithDefaultConfig();
        TaskQueueManager.getInstance().start("QUEUE_INNER_TASK_QUEUE", taskQueue);

        // A second queue with a serial executor is registered under its own name.
        TaskQueue serialTaskQueue = new TaskQueue(new SerialTaskExecutor(), false);
        TaskQueueManager.getInstance().start("QUEUE_INNER_SERIAL_TASK_QUEUE", serialTaskQueue);

        return this;
    }

    private XLinkSDK deinitListeners(@Nullable XLinkConfig config) {
        if (config != null) {
            // The device state listener is removed only when a config is available, while the data
            // listener is cleared in every case.
            XLinkDeviceManager.getInstance().removeDeviceStateListener(config.getDeviceStateListener());
        }
        XLinkDataPointManager.getInstance().setDataListener(null);
        return this;
    }

    private XLinkSDK deinitManager() {
        // Managers are shut down in the reverse of the order initManager set them up, and the core
        // SDK is stopped last; XLinkCoreSDK.deinit runs separately in deinit.
        XLinkCloudConnectionManager.getInstance().deinit();
        XLinkDataPointManager.getInstance().deinit();
        XLinkDeviceManager.getInstance().deinit();
        XLinkCoreSDK.getInstance().stop();
        return this;
    }

    private XLinkSDK deinitRestful() {
        if (XLinkRestful.isInitialized()) {
            // The restful logger is cleared only when REST was initialized, matching the way
            // initRestful installs it.
            XLinkRestful.deinit();
            cn.aldevia.restful.Logger.setLoggerImpl(null);
        }
        return this;
    }

    private XLinkSDK deinitInnerQueue() {
        // Stops queues through the manager's stopAll instead of by name, passing false.
        TaskQueueManager.getInstance().stopAll(false);
        return this;
    }

    /**
     * 连接云服务器
     *
     * @param isCheckToken 是否检查token是否过期
     */
    private void connectCloud(boolean isCheckToken) {
        if (!getInstance().mStarted) {
            return;
        }

        // No connection is tried without an auth string; the failure is logged and nothing is
        // reported to the caller.
        if (StringUtil.isEmpty(XLinkUserManager.getInstance().getAuthString())) {
            XLog.e(TAG, "startCloudConnection: authorize is null");
            return;
        }

        XLinkCloudConnectionManager.getInstance().connectCloud(isCheckToken);
    }

    private void checkInitialized() {
        // A precondition for start, so calling start before init fails fast instead of starting
        // with no config.
        if (!getInstance().mInitialized) {
            throw new IllegalStateException("XLinkSDK has not been initialized");
        }
    }


    /**
     * @return sdk版本号
     */
    public static String getVersion(){
        // Returns the same literal that start, stop and deinit write to the log.
        return "JFULL.6.2.8.29";
    }
}
