/*
 * Acts as the process-wide core runtime, created lazily as a single instance. `init` stores the
 * config and builds a private daemon looper and handler whose messages go to
 * `DaemonHandleActionImpl`. `start` returns early unless a config is set, then brings up
 * broadcast, task queues, MQTT, the device manager and the data dispatcher, and finally the
 * operation adapter. `stop` tears these down in the same order. Device connection events come back
 * through `ClientDeviceListenerImpl` and fan out to the registered listeners, while cloud sessions
 * are tracked in an id-to-tag map guarded by its own lock.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMqttMsgListener;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.java.mqtt.XLinkMqttManager;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskQueue;
import cn.aldevia.sdk.task.TaskQueueManager;
import cn.aldevia.sdk.task.exector.SerialTaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Function: 核心SDK（单例）
 *   1.单例初始化
 *   2.必要模块的初始化
 */
public class XLinkCoreSDK {

    /**
     * Names under which the two task queues are registered with `TaskQueueManager`;
     * `handleTaskManager` stops them by these same names.
     */
    public static final String QUEUE_CONCURRENT = "QUEUE_INNER_TASK_QUEUE";
    public static final String QUEUE_SERIAL = "QUEUE_INNER_SERIAL_TASK_QUEUE";

    private static final String TAG = "XLinkCoreSDK";

    /**
     * The JVM builds the instance once, on the first `getInstance` call, even when several threads
     * make that call at once.
     */
    private static class LazyHolder {
        private static final XLinkCoreSDK instance = new XLinkCoreSDK();
    }

    public static XLinkCoreSDK getInstance() {
        return LazyHolder.instance;
    }

    // 核心user信息模块
    private final CoreUserAuthorize mCoreUserAuthorize = new CoreUserAuthorize();
    // 核心配置信息
    private XLinkCoreConfig mCoreConfig;
    // 核心任务队列
    private TaskQueue mConcurrenceTaskQueue;
    private TaskQueue mSerialTaskQueue;
    // 核心回调监听
    private List<DeviceConnectionChangedListener> mListeners = null;
    // 核心bool状态
    private boolean mInitialized = false; // core sdk init 后的状态
    private boolean mStarted = false; // core sdk start 启动后的状态
    // 核心连接状态&设备发现回调
    private cn.aldevia.sdk.core.java.inner.ClientDeviceListener mCoreCallback = null;
    /**
     * Seeded with 100000 by `init` and reset to 1 on every `start`.
     */
    private AtomicInteger mMsgId = null;
    // 核心守护者
    private XHandlerable mDaemonHandler;
    /**
     * Final and created with the object, so it outlives `deinit`, which only empties its action
     * set; because of this, `addDaemonHandleAction` always returns true.
     */
    private final DaemonHandleActionImpl mDaemonHandleAction = new DaemonHandleActionImpl();
    // 设备id对应设备tag映射表
    private final Map<Integer, String> mDevIdMapDevTag = new HashMap<>();
    // 核心定时任务executor
    private ScheduledExecutorService mCoreExecutor;

    private XLinkCoreSDK() {}


    /**
     * 初始化所有相关配置
     */
    public synchronized void init(@NotNull XLinkCoreConfig coreConfig) {
        // A second `init` is ignored, so a new config only takes effect after `deinit`.
        if (mInitialized) {
            XLog.e(TAG, "xlinkCoreSDK has been initialized");
            return;
        }
        // WARNING: 此处一定要保障参数coreConfig不可为空，若为空相关config无法使用则!
        mCoreConfig = coreConfig;
        mMsgId = new AtomicInteger(100000);
        mListeners = new CopyOnWriteArrayList<>();
        // The daemon gets its own looper; the handler is bound and prepared on it, then given the
        // shared action so every daemon message reaches `DaemonHandleActionImpl`.
        XLooperable mDaemonLooperable = XLinkHandlerHelper.getInstance().newIndependentLooperable();
        mDaemonHandler = XLinkHandlerHelper.getInstance().getHandlerable(mDaemonLooperable);
        XLinkHandlerHelper.getInstance().prepareLooperable(mDaemonHandler, mDaemonLooperable);
        mDaemonHandler.setXHandleMsgAction(mDaemonHandleAction);
        mInitialized = true;
    }

    /**
     * Resets the fields that `init` set, so `init` can run again. The looper is quit before the
     * handler is released, and the action is detached from the handler before that release.
     */
    public synchronized void deinit() {
        mCoreConfig = null;
        mCoreUserAuthorize.clear();
        mDaemonHandleAction.clear();
        if (null != mDaemonHandler) {
            if (null != mDaemonHandler.getXLooper()) {
                mDaemonHandler.getXLooper().quitXLooper();
            }
            mDaemonHandler.setXHandleMsgAction(null);
            mDaemonHandler.releaseXHandler();
        }
        mCoreCallback = null;
        mListeners = null;
        mMsgId = null;
        mDaemonHandler = null;
        mInitialized = false;
    }

    /**
     * 启动各模块
     */
    public synchronized void start() {
        if (mStarted) {
            XLog.e(TAG, "xlinkCoreSDK has been started");
            return;
        }
        if (mCoreConfig == null) {
            XLog.e(TAG, "core config wasn't set and can't start core sdk");
            return;
        }
        // Created once and kept across stop/start cycles; only `deinit` drops it.
        if (mCoreCallback == null) {
            mCoreCallback = new ClientDeviceListenerImpl();
        }
        mMsgId.set(1);
        // The provider supplies the interceptors used by the device manager and the data
        // dispatcher, and also the operation handler.
        CoreInterceptorProvider provider = mCoreConfig.getInterceptorProvider();
        // Start order: UDP server and advertiser, task queues, MQTT and local broker, device
        // manager (given `mCoreCallback`), then interceptors on the dispatcher.
        handleBroadcast(true);
        handleTaskManager(true);
        handleMqttManager(true);
        handleDeviceManager(true, provider);
        handleDataDispatcher(true, provider);
        // Built last, so `getOperationHandler` hands it out only once `mStarted` is true.
        mOperationAdapter = new XLinkOperationHandlerAdapter(provider.getOperationHandler());
        mStarted = true;
        XLog.d(TAG, "XLinkCoreSDK started");
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        // The field is copied to a local before use because `deinit` can null it. Clearing drops
        // every listener, so callers must register again after the next `start`.
        List<DeviceConnectionChangedListener> listeners = mListeners;
        if (null != listeners) {
            listeners.clear();
        }
        handleBroadcast(false);
        handleTaskManager(false);
        handleMqttManager(false);
        // Passing false (and a null provider) makes each helper take its teardown branch.
        handleDeviceManager(false, null);
        handleDataDispatcher(false, null);
        mOperationAdapter = null;
        mStarted = false;
        XLog.d(TAG, "XLinkCoreSDK stopped");
    }

    /**
     * 核心Daemon相关
     */

    // 提交一个delay之后在核心handler中处理的message
    public void postDaemonMessage(@NotNull XMessageable msg, long dalay) {
        // The handler field is read into a local once, so a concurrent `deinit` that nulls it
        // cannot strike between the null check and the call; when no handler exists, the message
        // is dropped silently.
        XHandlerable daemonHandler = mDaemonHandler;
        if (null != daemonHandler) {
            daemonHandler.sendXMessageDelayed(msg, dalay);
        }
    }

    // 查询核心handler中是否包含msgId
    public boolean containsDaemonMessage(int msgId) {
        XHandlerable daemonHandler = mDaemonHandler;
        if (null != daemonHandler) {
            return daemonHandler.hasXMessage(msgId);
        }
        return false;
    }

    // 移除核心handler中所有相关msgId的消息
    public void removeDaemonMessage(int msgId) {
        XHandlerable daemonHandler = mDaemonHandler;
        if (null != daemonHandler) {
            daemonHandler.removeXMessages(msgId);
        }
    }

    // 向core的handler中添加消息处理接口
    public boolean addDaemonHandleAction(@NotNull XMsgHandleAction handleAction) {
        if (null != mDaemonHandleAction) {
            mDaemonHandleAction.addHandleAction(handleAction);
            return true;
        }
        return false;
    }

    // 向core的handler中移除消息处理接口
    public void removeDaemonHandleAction(@NotNull XMsgHandleAction handleAction) {
        if (null != mDaemonHandleAction) {
            mDaemonHandleAction.removeHandleAction(handleAction);
        }
    }

    /**
     * 内部循环处理的 handler 的消息处理回调
     */
    private static final class DaemonHandleActionImpl implements XMsgHandleAction {

        /**
         * `CopyOnWriteArraySet` iterates in insertion order, so earlier-added actions get the
         * first chance at each message.
         */
        private Set<XMsgHandleAction> handleActions;

        DaemonHandleActionImpl() {
            this.handleActions = new CopyOnWriteArraySet<>();
        }

        public void addHandleAction(@NotNull XMsgHandleAction handleAction) {
            // Adding an action that is already present is a no-op.
            if (!this.handleActions.contains(handleAction)) {
                this.handleActions.add(handleAction);
            }
        }

        public void removeHandleAction(@NotNull XMsgHandleAction handleAction) {
            if (this.handleActions.contains(handleAction)) {
                this.handleActions.remove(handleAction);
            }
        }

        public void clear() {
            this.handleActions.clear();
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable msg) {
            // Returns true whether or not any action handled the message, including when the set
            // is empty, so the handler always treats the message as consumed.
            if (this.handleActions.size() > 0) {
                // stop at the first action that handled the message
                for (XMsgHandleAction handleAction : this.handleActions) {
                    if (handleAction.handleMessage(handlerable, msg)) {
                        break;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Public APIs
     */
    public boolean isStarted() {
        return mStarted;
    }

    public boolean isCoreDeviceConnected(String deviceTag) {
        return XLinkCoreDeviceManager.getInstance().isCoreDeviceConnected(deviceTag);
    }

    @Deprecated
    public static void debugEncryption(boolean enable) {
        // do nothing
    }

    /**
     * Returns false when the SDK is not started or the chosen queue is null. The flag picks the
     * `SerialTaskExecutor`-backed queue over the default-config one.
     */
    public boolean submitTask(@NotNull Task task, boolean isSerialTask) {
        boolean ret = isStarted();
        if (ret) {
            TaskQueue queue = isSerialTask ? mSerialTaskQueue : mConcurrenceTaskQueue;
            if (null != queue) {
                queue.submit(task);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public void addCoreSDKListener(DeviceConnectionChangedListener listener) {
        if (null != listener) {
            mListeners.add(listener);
        }
    }

    public void removeCoreSDKListener(DeviceConnectionChangedListener listener) {
        if (null != listener) {
            mListeners.remove(listener);
        }
    }

    @Nullable
    public String getDeviceTagByDeviceId(int deviceId) {
        synchronized (mDevIdMapDevTag) {
            return mDevIdMapDevTag.get(deviceId);
        }
    }


    @NotNull
    public CoreUserAuthorize getXLinkCoreUserAuthorize() {
        return mCoreUserAuthorize;
    }

    public XLinkCoreConfig getXLinkCoreConfig() {
        return mCoreConfig;
    }

    XLinkOperationHandlerAdapter mOperationAdapter;
    /**
     * Returns null unless started, even though `stop` also nulls the field.
     */
    public XLinkOperationHandlerAdapter getOperationHandler() {
        return isStarted() ? mOperationAdapter : null;
    }


    // private handler methods.
    private void handleTaskManager(boolean isStart) {
        if (isStart) {
            // Each `start` creates fresh queues and a fresh scheduled executor with a core pool
            // size of 0.
            mConcurrenceTaskQueue = TaskQueueManager.getInstance().createTaskQueueWithDefaultConfig();
            TaskQueueManager.getInstance().start(QUEUE_CONCURRENT, mConcurrenceTaskQueue);
            mSerialTaskQueue = new TaskQueue(new SerialTaskExecutor(), false);
            TaskQueueManager.getInstance().start(QUEUE_SERIAL, mSerialTaskQueue);
            mCoreExecutor = Executors.newScheduledThreadPool(0);
        } else {
            // The queues are stopped by name, and the executor is shut down before the fields are
            // nulled.
            TaskQueueManager.getInstance().stop(QUEUE_CONCURRENT);
            TaskQueueManager.getInstance().stop(QUEUE_SERIAL);
            ScheduledExecutorService coreExecutor = mCoreExecutor;
            if (null != coreExecutor) {
                coreExecutor.shutdown();
            }
            mConcurrenceTaskQueue = null;
            mSerialTaskQueue = null;
            mCoreExecutor = null;
        }
    }

    private void handleBroadcast(boolean isStart) {
        if (isStart) {
            XLinkUdpServerManager.getInstance().start();
            XLinkAdvertiser.getInstance().startBroadcast();
        } else {
            XLinkUdpServerManager.getInstance().stop();
            XLinkAdvertiser.getInstance().stopBroadcast();
        }
    }

    private void handleDataDispatcher(boolean isStart, @Nullable CoreInterceptorProvider interceptorProvider) {
        if (isStart && interceptorProvider != null) {
            Collection<LocalDataInterceptor> localInterceptors = interceptorProvider.createLocalDataInterceptor();
            Collection<CloudDataInterceptor> cloudInterceptors = interceptorProvider.createCloudDataInterceptor();
            for (LocalDataInterceptor interceptor : localInterceptors) {
                XLinkCoreDataDispatcher.getInstance().registerLocalDataInterceptor(interceptor);
            }
            for (CloudDataInterceptor interceptor : cloudInterceptors) {
                XLinkCoreDataDispatcher.getInstance().registerCloudDataInterceptor(interceptor);
            }
        } else {
            XLinkCoreDataDispatcher.getInstance().unregisterAllInterceptors();
        }
    }

    private void handleDeviceManager(boolean isStart, @Nullable CoreInterceptorProvider interceptorProvider) {
        if (isStart && interceptorProvider != null) {
            XLinkCoreDeviceManager.getInstance().addClientDeviceListener(mCoreCallback);
            DeviceClientInterceptor clientInterceptor = interceptorProvider.createDeviceClientInterceptor();
            SessionActionInterceptor sessionActionInterceptor = interceptorProvider.createLocalSessionInterpcetor();
            XLinkCoreDeviceManager.getInstance().init(clientInterceptor, sessionActionInterceptor);
        } else {
            XLinkCoreDeviceManager.getInstance().deinit();
        }
    }

    private void handleMqttManager(boolean isStart) {
        if (isStart) {
            XLinkMqttManager.getInstance().init();
            XLinkMqttManager.getInstance().start();

            // The broker config comes from `XLinkMqttManager`, so that manager is initialized and
            // started first. The listener is attached after the local client starts, so incoming
            // publishes reach the dispatcher.
            XLinkLocalMqttBroker.getInstance().start(XLinkMqttManager.getInstance().getLocalBrokerConfig());
            LocalMQTTClientManager.getInstance().init();
            LocalMQTTClientManager.getInstance().start();
            LocalMQTTClientManager.getInstance().addMqttMsgListener(mLocalMqttMsgListener);
        } else {
            XLinkMqttManager.getInstance().stop();

            XLinkLocalMqttBroker.getInstance().stop();
            LocalMQTTClientManager.getInstance().deinit();
        }
    }

    /**
     * Forwards each local publish (topic and payload) to the dispatcher; `msgId` is not used.
     */
    private static class LocalMsgListenerImpl implements LocalMqttMsgListener {
        @Override
        public void onRecvPublishMsg(int msgId, String topic, byte[] byteMsg) {
            XLinkCoreDataDispatcher.getInstance().handleDataFromLocalDevice(topic, byteMsg);
        }
    }

    /**
     * Turns device-manager notifications into CONNECTED or DISCONNECTED states; `devTag` is not
     * used, since the tag is read from the device itself.
     */
    private class ClientDeviceListenerImpl implements cn.aldevia.sdk.core.java.inner.ClientDeviceListener {

        @Override
        public void onClientNotifyObtained(@NotNull String devTag, @NotNull XLinkCoreDevice coreDevice) {
            notifyDeviceLocalConnectedStateChanged(XLinkCoreLocalConnectionState.CONNECTED, coreDevice);
        }

        @Override
        public void onClientNotifyLost(@NotNull String devTag, @Nullable XLinkCoreDevice coreDevice) {
            notifyDeviceLocalConnectedStateChanged(XLinkCoreLocalConnectionState.DISCONNECTED, coreDevice);
        }

    }

    private final LocalMqttMsgListener mLocalMqttMsgListener = new LocalMsgListenerImpl();

    /**
     * A null device, which `onClientNotifyLost` allows, produces no notification. For either
     * state, the device manager is told via `finishedNewDeviceConnected` before any listener runs,
     * and each listener call is logged.
     */
    private void notifyDeviceLocalConnectedStateChanged(@NotNull XLinkCoreLocalConnectionState connState, XLinkCoreDevice device) {
        if (null != device) {
            XLinkCoreDeviceManager.getInstance().finishedNewDeviceConnected(device.getMacAddress(), device.getProductId());
            List<DeviceConnectionChangedListener> listeners = mListeners;
            if (null != listeners) {
                for (DeviceConnectionChangedListener i : listeners) {
                    XLog.d(TAG, null, "notifyDeviceLocalConnectedStateChanged: ", device.getDeviceTag(), " -> ", connState.name());
                    i.onDeviceConnectionStateChanged(connState, device);
                }
            }
        }
    }

    /**
     * Putting an id that is already mapped replaces its previous tag.
     */
    public void addCloudOpenSessionDevice(@NotNull XLinkCoreDevice coreDevice) {
        int deviceId = coreDevice.getDeviceId();
        String deviceTag = coreDevice.getDeviceTag();
        synchronized (mDevIdMapDevTag) {
            mDevIdMapDevTag.put(deviceId, deviceTag);
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    public void removeCloudOpenSessionDevice(@NotNull XLinkCoreDevice coreDevice) {
        int deviceId = coreDevice.getDeviceId();
        synchronized (mDevIdMapDevTag) {
            mDevIdMapDevTag.remove(deviceId);
        }
    }

}
