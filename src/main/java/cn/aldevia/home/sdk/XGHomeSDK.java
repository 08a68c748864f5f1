/*
 * Bridges the XLink SDK to app observers: one inner SdkListener is set on the config builder as
 * the user, cloud, device-state and data listener. On the calling thread, each callback it gets
 * wraps its data (devices as XGDevice, data points as XGDeviceProperty), then hands it to the
 * matching observer set on the main loop. attach, or init which calls it, must run before the
 * config is built so the listeners are on it. A flag keeps Gson adapter registration to a single
 * run, and cloud state changes are only logged.
 */
package cn.aldevia.home.sdk;

import cn.aldevia.home.sdk.adapter.XGJsonAdapter;
import cn.aldevia.home.sdk.module.device.DeviceDataObserver;
import cn.aldevia.home.sdk.module.device.DeviceStatusObserver;
import cn.aldevia.home.sdk.module.device.model.XGDevice;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.home.sdk.module.scene.model.XGAction;
import cn.aldevia.home.sdk.module.scene.model.XGCondition;
import cn.aldevia.home.sdk.module.scene.model.XGSceneLogDetail;
import cn.aldevia.home.sdk.module.scene.model.XGTrigger;
import cn.aldevia.home.sdk.module.user.EventObserver;
import cn.aldevia.home.sdk.module.user.LogoutObserver;
import cn.aldevia.home.sdk.restful.api.GeographyApi;
import cn.aldevia.home.sdk.utils.XGTypeConverter;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.base.GsonHelper;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.wrapper.XLinkAndroidSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 家庭层 SDK：把 XLink SDK 的用户登出、云端事件、设备状态和设备数据转给登记的观察者（在主循环上回调），
 * 并为 SDK 的 Gson 登记场景与地理区域模型的适配器。
 * <p>
 * 启动：{@code XGHomeSDK.getInstance().init(XLinkConfig.newBuilder()....)} 把自己接到配置的监听器上并初始化
 * XLink SDK（也可先 {@link #attach} 再自行 XLinkAndroidSDK.init）。
 */
public class XGHomeSDK {

    private static final String TAG = "XGHomeSDK";

    /**
     * 云端事件通知的 tag，data 为 EventNotify
     */
    public static final String TAG_EVENT_NOTIFY = "EVENT_NOTIFY";

    /**
     * Loaded on the first getInstance, so the instance is built lazily and once, with class
     * initialization keeping that thread-safe.
     */
    private static final class Holder {
        private static final XGHomeSDK INSTANCE = new XGHomeSDK();
    }

    public static XGHomeSDK getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write sets: dispatch loops iterate a snapshot, so an observer may register or
     * unregister during a callback without a ConcurrentModificationException, and adding the same
     * observer twice keeps one entry.
     */
    private final Set<LogoutObserver> mLogoutObservers = new CopyOnWriteArraySet<>();
    private final Set<EventObserver> mEventObservers = new CopyOnWriteArraySet<>();
    private final Set<DeviceDataObserver> mDeviceDataObservers = new CopyOnWriteArraySet<>();
    private final Set<DeviceStatusObserver> mDeviceStatusObservers = new CopyOnWriteArraySet<>();
    /**
     * One object serves all four listener roles; every listener getter returns this same instance.
     */
    private final SdkListener mSdkListener = new SdkListener();
    /**
     * Set once, under the instance lock, in registerJsonAdapters.
     */
    private volatile boolean mAdaptersRegistered;
    /**
     * Resolved lazily in runOnMain under the instance lock; stays null while the main looper
     * cannot be obtained.
     */
    private XHandlerable mMainHandler;

    private XGHomeSDK() {
    }

    /**
     * 登记 Gson 适配器，接上监听器并初始化 XLink SDK（已初始化时只接监听器不重复初始化）
     *
     * @return XLink SDK 是否由本次调用初始化
     */
    public boolean init(@NotNull XLinkConfig.BaseBuilder builder) {
        // Runs first so the listeners and adapters are in place before build() is called.
        attach(builder);
        return XLinkAndroidSDK.init((XLinkConfig) builder.build());
    }

    /**
     * 登记 Gson 适配器，并把本 SDK 设为配置的用户、云端、设备状态和数据监听器
     */
    @SuppressWarnings("unchecked")
    @NotNull
    public <B extends XLinkConfig.BaseBuilder> B attach(@NotNull B builder) {
        registerJsonAdapters();
        builder.setUserListener(mSdkListener)
                .setXLinkCloudListener(mSdkListener)
                .setDeviceStateListener(mSdkListener)
                .setDataListener(mSdkListener);
        // Returns the argument itself, not the result of the setter chain, so the caller keeps its
        // builder subtype B.
        return builder;
    }

    /**
     * 为 SDK 的默认 Gson 登记场景触发/条件/动作、场景记录与地理区域的多态适配器
     */
    public synchronized void registerJsonAdapters() {
        // Later calls return here; because the method is synchronized, the check and the set are
        // atomic and concurrent callers register only once.
        if (mAdaptersRegistered) {
            return;
        }
        // Set before registering, so no later call repeats the registrations.
        mAdaptersRegistered = true;
        GsonHelper.registerTypeAdapter(XGTrigger.class, new XGJsonAdapter.SceneTriggerAdapter());
        GsonHelper.registerTypeAdapter(XGCondition.class, new XGJsonAdapter.SceneConditionAdapter());
        GsonHelper.registerTypeAdapter(XGAction.class, new XGJsonAdapter.SceneActionAdapter());
        GsonHelper.registerTypeAdapter(GeographyApi.GeographyResponse.class, new XGJsonAdapter.GeographyResponseAdapter());
        GsonHelper.registerTypeAdapter(XGSceneLogDetail.Trigger.class, new XGJsonAdapter.SceneLogTriggerAdapter());
        GsonHelper.registerTypeAdapter(XGSceneLogDetail.Condition.class, new XGJsonAdapter.SceneLogConditionAdapter());
        GsonHelper.registerTypeAdapter(XGSceneLogDetail.Action.class, new XGJsonAdapter.SceneLogActionAdapter());
    }

    @NotNull
    public XLinkUserListener getUserListener() {
        // All four getters return the same SdkListener, so passing just one of them to the SDK
        // wires only that role.
        return mSdkListener;
    }

    @NotNull
    public XLinkCloudListener getCloudListener() {
        return mSdkListener;
    }

    @NotNull
    public XLinkDeviceStateListener getDeviceStateListener() {
        return mSdkListener;
    }

    @NotNull
    public XLinkDataListener getDataListener() {
        return mSdkListener;
    }

    // ---------------------------------------------------------------- 观察者

    public void registerLogoutObserver(@Nullable LogoutObserver observer) {
        // Null is ignored, and an observer added twice is stored once.
        if (observer != null) {
            mLogoutObservers.add(observer);
        }
    }

    public void unregisterLogoutObserver(@Nullable LogoutObserver observer) {
        // Takes effect for later callbacks; a dispatch loop already running over its snapshot may
        // still call this observer once.
        if (observer != null) {
            mLogoutObservers.remove(observer);
        }
    }

    public void registerEventObserver(@Nullable EventObserver observer) {
        // Same null and duplicate rules as the logout observers.
        if (observer != null) {
            mEventObservers.add(observer);
        }
    }

    public void unregisterEventObserver(@Nullable EventObserver observer) {
        if (observer != null) {
            mEventObservers.remove(observer);
        }
    }

    public void registerDeviceDataObserver(@Nullable DeviceDataObserver observer) {
        // Same null and duplicate rules as the logout observers.
        if (observer != null) {
            mDeviceDataObservers.add(observer);
        }
    }

    public void unregisterDeviceDataObserver(@Nullable DeviceDataObserver observer) {
        if (observer != null) {
            mDeviceDataObservers.remove(observer);
        }
    }

    public void registerDeviceStatusObserver(@Nullable DeviceStatusObserver observer) {
        // Same null and duplicate rules as the logout observers.
        if (observer != null) {
            mDeviceStatusObservers.add(observer);
        }
    }

    public void unregisterDeviceStatusObserver(@Nullable DeviceStatusObserver observer) {
        if (observer != null) {
            mDeviceStatusObservers.remove(observer);
        }
    }

    /**
     * 在主循环上执行；主循环不可用时直接执行
     */
    private void runOnMain(@NotNull Runnable runnable) {
        XHandlerable handler;
        // Locks on this, the same monitor registerJsonAdapters uses, so a handler lookup waits
        // while adapters are being registered.
        synchronized (this) {
            if (mMainHandler == null) {
                // An exception is caught and leaves the field null, so the lookup is tried again
                // on the next call.
                try {
                    mMainHandler = XLinkHandlerHelper.getInstance().getHandlerable(XLinkHandlerHelper.getInstance().getMainLooperable());
                } catch (RuntimeException e) {
                    mMainHandler = null;
                }
            }
            // Copied to a local so that the post happens outside the lock.
            handler = mMainHandler;
        }
        // Runs inline when there is no handler, when already on the main looper thread (keeping
        // callbacks synchronous there), or when post returns false; in the first and last cases
        // observers run on the SDK callback thread.
        if (handler == null || handler.getXLooper().isCurrentXThread() || !handler.post(runnable)) {
            runnable.run();
        }
    }

    /**
     * XLink SDK 的各监听器，转给观察者
     */
    private final class SdkListener implements XLinkUserListener, XLinkCloudListener, XLinkDeviceStateListener, XLinkDataListener {

        @Override
        public void onUserLogout(final LogoutReason reason) {
            XLog.d(TAG, "user logout: " + reason);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (LogoutObserver observer : mLogoutObservers) {
                        // Codes are 1-based enum positions: the first LogoutReason constant gives
                        // 1 and the third gives 3, so reordering the enum changes the codes
                        // observers see.
                        observer.onUserLogout(reason.ordinal() + 1, reason.name());
                    }
                }
            });
        }

        @Override
        public void onCloudStateChanged(CloudConnectionState state) {
            // Only logged; no observer set receives cloud state.
            XLog.d(TAG, "cloud state: " + state);
        }

        @Override
        public void onEventNotify(final EventNotify notify) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (EventObserver observer : mEventObservers) {
                        // Every event observer receives the fixed TAG_EVENT_NOTIFY tag together
                        // with the SDK's notification.
                        observer.onEventNotify(TAG_EVENT_NOTIFY, notify);
                    }
                }
            });
        }

        @Override
        public void onDeviceStateChanged(final XDevice device, final XDevice.State state) {
            // Wrapped once on the SDK thread; all status observers receive the same XGDevice
            // instance.
            final XGDevice xgDevice = new XGDevice(device);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (DeviceStatusObserver observer : mDeviceStatusObservers) {
                        observer.onDeviceStateChanged(xgDevice, state);
                    }
                }
            });
        }

        @Override
        public void onDeviceChanged(final XDevice device, final XDevice.Event event) {
            // Uses the same status observer set as state changes, but calls onDeviceEventChanged.
            final XGDevice xgDevice = new XGDevice(device);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (DeviceStatusObserver observer : mDeviceStatusObservers) {
                        observer.onDeviceEventChanged(xgDevice, event);
                    }
                }
            });
        }

        @Override
        public void onDataPointUpdate(final XDevice device, List<XLinkDataPoint> dataPoints) {
            final XGDevice xgDevice = new XGDevice(device);
            // Sized to the point count; a null dataPoints list throws here, on the SDK thread,
            // before anything is posted.
            final List<XGDeviceProperty> properties = new ArrayList<>(dataPoints.size());
            for (XLinkDataPoint dataPoint : dataPoints) {
                XGDeviceProperty property = XGTypeConverter.toDeviceProperty(dataPoint);
                // Each property is stamped with the wrapper's device and product ids; three points
                // from one device give three properties, in the same order, each carrying that
                // device's id.
                property.setDeviceId(xgDevice.getId());
                property.setProductId(xgDevice.getProductId());
                properties.add(property);
            }
            // All data observers share one list, so a change that one observer makes to it is seen
            // by the observers after it.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (DeviceDataObserver observer : mDeviceDataObservers) {
                        observer.onDevicePropertiesChanged(xgDevice, properties);
                    }
                }
            });
        }
    }
}
