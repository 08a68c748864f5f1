/*
 * Keeps a registry of the devices the app works with, keyed by device tag, and drives each one's
 * local and cloud connection state in answer to app calls, network changes and core SDK events.
 * init must run first: it builds the interceptor and message handler and registers the listeners,
 * and deinit undoes all of that in reverse. Connection requests go through handleLocalConnection
 * and handleCloudConnection, which start session, ticket or pairing operations on the core SDK and
 * record the resulting state through changInnerDevState. State changes, online-state refreshes,
 * subscription changes and pairing uploads are queued as handler messages, so bursts of events
 * turn into a few delayed deliveries. Subscription records are held until the next online-state
 * refresh, which merges cloud data into the stored devices and then removes devices whose
 * subscription was cancelled.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.common.data.OnDataChangedListener;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTEventListener;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.CoreDeviceContact;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.base.XLinkEnvironmentNotifyHelper;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.XLinkEnvironmentChangedListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkGetDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDeviceManager {
    private static final String TAG = "XLinkDeviceManager";
    static final int MSG_DEVICE_STATE_CHANGED = 101;//设备状态变化，需要通知给回调
    static final int MSG_CLOUD_CONNECT = 102;
    static final int MSG_REFRESH_ONLINE_STATE = 103;//刷新设备在线状态
    static final int MSG_UPLOAD_PAIRING = 105;//上传配网状态
    static final int MSG_SUBSCRIPTION_CHANGED = 106;//订阅状态改变

    static final int MSG_WIFI_AVAILABLE = 203;
    static final int MSG_WIFI_UNAVAILABLE = 204;


    static final int MSG_LOCAL_CONNECT_DELAYED = 300;//处理设备内网连接

    static final int REFRESH_DELAY_MS = 500;//刷新在线状态的延迟
    static final int DEFAULT_TIMEOUT_MS = 5000;
    static final int RETRY_DELAY_MS = 3000;//重试的延迟时间
    static final int SHORT_DELAY_MS = 38;//用于短时间内快速通知的延迟

    /**
     * Bit masks for connFlags: FLAG_LOCAL asks for a LAN connection and FLAG_CLOUD for a cloud
     * connection. connectDevice also treats the bits 0b0100 and 0b1000 as local and cloud
     * requests.
     */
    private static final int FLAG_LOCAL = 0b00000001;
    private static final int FLAG_CLOUD = 0b00000010;

    /**
     * 获取实例
     */
    public static XLinkDeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private XLinkDeviceManager() {
    }

    /**
     * Holder class so that INSTANCE is created the first time getInstance is called, with no
     * explicit locking.
     */
    private static class LazyHolder {
        private static final XLinkDeviceManager INSTANCE = new XLinkDeviceManager();
    }

    private OnDataChangedListener<String, XDevice> dataChangedListener;
    private XLinkCloudListener cloudListener;
    private XLinkEnvironmentChangedListener environmentListener;
    private DeviceConnectionChangedListener coreSdkListener;
    private LocalMQTTEventListener localEventListener;
    private UdpDataListener2 udpDataListener;

    XHandlerable handlerable;//消息处理器
    DeviceManageInterceptor interceptor;

    /**
     * Registry of every known device, keyed by device tag. Data observers registered on it are
     * told when entries change.
     */
    final DeviceMap devices = new DeviceMap();
    /**
     * Copy-on-write set, so a listener may add or remove listeners while notifyDeviceStateChanged
     * is iterating over them.
     */
    final Set<XLinkDeviceStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Map<String/*devTag*/, XLinkDeviceStateListener> stateListenersByTag = new ConcurrentHashMap<>();

    /**
     * Guarded by synchronizing on itself. Because it is keyed by tag, several changes to one
     * device before the delayed message fires leave a single entry.
     */
    final HashMap<String/*devTag*/, XLinkInnerDevice> pendingNotifyDevices = new HashMap<>();//设备状态变化后，待提交给用户的设备集合

    final Set<String> pairingDeviceTags = new HashSet<>();//待上传配网信息的设备列表

    //按设备id保存的订阅关系变更记录，在刷新在线状态后处理
    private final Map<Integer, DeviceChangeInfo> subscriptionRecords = new HashMap<>(32);
    /**
     * Each slot is indexed by devTag.hashCode() & 31, so distinct tags can share a slot. A
     * non-zero slot makes flushSubscriptionRecords postpone removals.
     */
    final byte[] subscribingCounters = new byte[32];//用于标记此设备是否正在订阅列表中，避免刚加入订阅又被移除

    /**
     * Only the bit with value 2 is read here: refreshDeviceState sets it before starting the
     * request and both task callbacks clear it.
     */
    private int refreshFlags;//刷新设备在线状态的标志位，值为2时表明正在执行刷新接口的请求
    private boolean allowDirectLocalConnect = false;//是否允许无cm情况下也发起内网连接
    private boolean defaultTicketEnabled = false;//是否启用默认的Ticket


    /**
     * The flag helpers below act only on devices already in the registry. The boolean ones return
     * false for an unknown or empty tag, and getDeviceConnectionFlag returns 0.
     */
    public boolean addDeviceConnectionFlags(String deviceTag, int flags) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            device.addConnectionFlags(flags);
            return true;
        }
        return false;
    }

    public boolean removeDeviceConnectionFlags(String deviceTag, int flags) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            device.removeConnectionFlags(flags);
            return true;
        }
        return false;
    }

    public boolean setDeviceConnectionFlags(String deviceTag, int flags) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            device.setConnectionFlags(flags);
            return true;
        }
        return false;
    }

    public int getDeviceConnectionFlag(String devTag) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        if (device != null) {
            return device.getConnectionFlags();
        }
        return 0;
    }

    /**
     * Adds the device if it is unknown, or merges the new info into the stored one when a cloud
     * connection is wanted. It then sets the local state from session validity, stores the flags
     * and starts the requested connections. Example: connFlags 0b0101 needs local only; 0b1010
     * needs cloud only. For connFlags 0 no connection starts, one state notification is queued,
     * and the method still returns true. It returns false only for a null device.
     */
    public boolean connectDevice(XDevice device, int connFlags) {
        boolean result = false;
        if (device != null) {
            // The "> 0" tests check single bits, so the int's sign does not affect the result.
            boolean needLocalConnect = (connFlags & FLAG_LOCAL) > 0 || (connFlags & 0b00000100) > 0;
            boolean needCloudConnect = (connFlags & FLAG_CLOUD) > 0 || (connFlags & 0b00001000) > 0;
            XLinkInnerDevice innerDevice = getInnerDevice(device.getDeviceTag());
            if (innerDevice == null) {
                innerDevice = new XLinkInnerDevice(device);
                this.devices.put(device.getDeviceTag(), innerDevice);
            } else {
                if (needCloudConnect) {
                    innerDevice.innerMergeXDevice(device);//合并设备信息
                }
            }
            //根据Session有效状况，初始化内部记录的本地连接状态
            innerDevice.setLocalState(CoreDeviceHelper.isSessionValid(device.getDeviceTag()) ? XDevice.State.CONNECTED : XDevice.State.DISCONNECTED);
            innerDevice.setConnectionFlags(connFlags);
            if (needLocalConnect) {
                result = true;
                connectDeviceLocal(innerDevice.getDeviceTag());
            }
            if (needCloudConnect) {
                result = true;
                connectDeviceCloud(innerDevice.getDeviceTag());
            }
            if (!result) {
                //不需要连接任何网络的话，通知一次状态
                notifyDeviceStateChangedBySendMsg(innerDevice);
            }
            // Forced to true: any non-null device counts as handled, whether or not a connection
            // was started.
            result = true;
        }
        return result;
    }

    /**
     * Works only for devices already registered; an unknown tag returns false without adding
     * anything. The stored device itself is passed on, so the cloud merge in the other overload
     * merges it with itself.
     */
    public boolean connectDevice(@NotNull String devTag, int connFlags) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        if (device != null) {
            device.setConnectionFlags(connFlags);
            return connectDevice(device, connFlags);
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
//连接设备 open device connection
    ///////////////////////////////////////////////////////////////////////////
    public void connectDeviceCloud(@NotNull String deviceTag) {
        handleCloudConnection(deviceTag, true);
    }

    public void connectDeviceLocal(@NotNull String deviceTag) {
        handleLocalConnection(deviceTag, true);
    }

    /**
     * The cloud flag is cleared first because handleCloudConnection with false reaches its close
     * branch only when isRequestCloudConnection is false.
     */
    public boolean disconnectDeviceCloud(@NotNull String devTag) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        if (device != null) {
            device.removeConnectionFlags(FLAG_CLOUD);
            XLog.d(TAG, "disconnectDeviceCloud: " + devTag);
            handleCloudConnection(devTag, false);
            return true;
        }
        return false;
    }

    /**
     * Drops the per-tag listener and tears down the LAN link. disconnectLocalConnection then
     * chooses between cancelling and rescanning, based on the flag that was just cleared.
     */
    public boolean disconnectDeviceLocal(@NotNull String devTag) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        if (device != null) {
            device.removeConnectionFlags(FLAG_LOCAL);
            XLog.d(TAG, "disconnectDeviceLocal: " + devTag);
            stateListenersByTag.remove(devTag);
            disconnectLocalConnection(device);
            return true;
        }
        return false;
    }

    /**
     * Raises the shared bucket counter for this tag. Example: a hashCode of 37 gives 37 & 31 = 5,
     * and a hashCode of -1 gives 31, so the index always falls within 0..31. Calls should be
     * paired with resetDeviceSubscribedState on the same tag, or the bucket stays non-zero.
     */
    public void markDeviceSubscribingState(@NotNull String devTag) {
        int hash = devTag.hashCode() & 31;
        synchronized (subscribingCounters) {
            subscribingCounters[hash]++;
        }
    }

    /**
     * Lowers the same bucket that markDeviceSubscribingState raised. The counter is a byte and is
     * not clamped.
     */
    public void resetDeviceSubscribedState(@NotNull String devTag) {
        int hash = devTag.hashCode() & 31;
        synchronized (subscribingCounters) {
            subscribingCounters[hash]--;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
//管理器启动-停止
// manager init and deinit
    ///////////////////////////////////////////////////////////////////////////
    public synchronized void init(XLooperable looper) {
        this.interceptor = XLinkSDK.getConfig().getInterpcetorProvider().createDeviceManageInterceptor();
        //注册消息处理器
        this.handlerable = XLinkHandlerHelper.getInstance().getHandlerable(looper);
        handlerable.setXHandleMsgAction(new HandleMessageAction());
        XLinkHandlerHelper.getInstance().prepareLooperable(handlerable, handlerable.getXLooper());
        this.dataChangedListener = new DeviceDataChangedListener(this);
        //注册各种监听器
        this.cloudListener = new DeviceCloudListener();
        this.coreSdkListener = new CoreSdkListener();
        this.localEventListener = new LocalEventListener();
        this.environmentListener = new EnvironmentListener(this.handlerable);
        this.udpDataListener = new UdpDataListener2();
        devices.registerDataChangedListener(this.dataChangedListener);
        XLinkUdpServerManager.getInstance().addUdpDataListener(this.udpDataListener);
        XLinkCloudConnectionManager.getInstance().addCloudListener(this.cloudListener);
        XLinkCoreSDK.getInstance().addCoreSDKListener(this.coreSdkListener);
        LocalMQTTClientManager.getInstance().addLocalEventListener(this.localEventListener);
        XLinkEnvironmentNotifyHelper.getInstance().addEnvironmentChangedListener(this.environmentListener);
    }

    /**
     * Unregisters the listeners before tearing down devices, so no external callback reaches a
     * half-cleared manager. The handler is released last, because the device teardown above may
     * still queue messages on it.
     */
    public synchronized void deinit() {
        XLog.d(TAG, "cleaning XLinkDeviceManager...");
        //注销各种监听器
        XLinkEnvironmentNotifyHelper.getInstance().removeEnvironmentChangedListener(this.environmentListener);
        devices.unregisterDataChangedListener(this.dataChangedListener);
        XLinkCloudConnectionManager.getInstance().removeCloudListener(this.cloudListener);
        LocalMQTTClientManager.getInstance().removeLocalEventListener(this.localEventListener);
        XLinkUdpServerManager.getInstance().removeUdpDataListener(this.udpDataListener);
        XLinkCoreSDK.getInstance().removeCoreSDKListener(this.coreSdkListener);
        this.dataChangedListener = null;
        this.cloudListener = null;
        this.coreSdkListener = null;
        this.localEventListener = null;
        this.environmentListener = null;
        this.udpDataListener = null;

        // The connections are closed while the devices are still in the map, because
        // removeAllInnerDevices walks the map; only then is the map cleared.
        removeAllInnerDevices();//断开连接并移除所有设备
        this.devices.clear();
        this.stateListenersByTag.clear();
        this.stateListeners.clear();
        this.subscriptionRecords.clear();
        // pendingNotifyDevices is always accessed under its own lock, including here.
        synchronized (this.pendingNotifyDevices) {
            this.pendingNotifyDevices.clear();
        }
        if (interceptor != null) {
            interceptor.release();
            interceptor = null;
        }
        handlerable.releaseXHandler();
        handlerable = null;
    }

    public void registerDataObserver(OnDataChangedListener<String, XDevice> listener) {
        devices.registerDataChangedListener(listener);
    }

    public void unregisterDataObserver(OnDataChangedListener<String, XDevice> listener) {
        devices.unregisterDataChangedListener(listener);
    }

    public boolean containsKey(@Nullable String devTag) {
        return devices.containsKey(devTag);
    }

    ///////////////////////////////////////////////////////////////////////////
//设备缓存管理 管理设备缓存区，新增，修改设备状态
// maintain devices by operate DeviceMap
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 应用层拿到的核心设备
     */
    @SuppressWarnings("WeakerAccess")
    public boolean updateLocalCoreDeviceInfo(@NotNull XLinkCoreDevice updateDev) {
        XLinkDeviceManager man = XLinkDeviceManager.getInstance();
        XDevice device = man.getDevice(updateDev.getDeviceTag());
        if (device == updateDev) {
            return true;
        }
        //如果是订阅过的设备，本地信息与订阅设备融合
        if (device != null) {//是订阅的设备信息，更新一下本地设备信息
            DeviceHelper.mergeSubscribedDeviceWithoutOnlineState(updateDev, device);
            updateDev.mergeWithCoreDevice(device);
            return true;
        }
        return XLinkCoreDeviceManager.getInstance().updateLocalCoreDeviceInfo(updateDev);
    }

    @Nullable
    public XDevice getDevice(@Nullable String devTag) {
        return this.devices.get(devTag);
    }

    @NotNull
    public Collection<String> getAllDeviceTags() {
        return new HashSet<>(this.devices.getKeys());
    }

    @SuppressWarnings("unchecked")
    public Collection<Integer> getAllDeviceIds() {
        return collectDeviceIds(false);
    }

    @SuppressWarnings("unchecked")
    public Collection<String> getAllDeviceIdsAsString() {
        return collectDeviceIds(true);
    }

    @Nullable
    public String removeDevice(XDevice item) {
        String ret = null;
        if (item != null) {
            ret = item.getDeviceTag();
            removeDeviceByDevTag(item.getDeviceTag());
        }
        return ret;
    }

    @Nullable
    public XDevice removeDeviceByDevTag(String devTag) {
        XLinkInnerDevice item = getInnerDevice(devTag);
        if (item != null) {
            removeDeviceCompletely(item);
            devices.removeByKey(devTag);
            XLog.d(TAG, "already remove device " + devTag);
        }
        return item;
    }

    public void removeDevices(Collection<String> devTags) {
        if (devTags != null) {
            for (String devTag : devTags) {
                removeDeviceByDevTag(devTag);
            }
        }
    }

    public void removeAllDevices() {
        removeAllInnerDevices();
        this.devices.clear();
    }

    /**
     * The interceptor alone decides the LAN state, even for an unknown tag, where it receives
     * null. Before init, or after deinit, the result is always DISCONNECTED.
     */
    @NotNull
    public XDevice.State getDeviceLocalState(String devTag) {
        if (this.interceptor == null) {
            return XDevice.State.DISCONNECTED;
        }
        XLinkInnerDevice device = getInnerDevice(devTag);
        //由拦截器决定设备的局域网连接状态
        return this.interceptor.interceptDeviceLocalState(device);
    }

    @NotNull
    public XDevice.State getDeviceCloudState(String devTag) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        return device != null ? device.getCloudState() : XDevice.State.DISCONNECTED;
    }

    @NotNull
    public XDevice.State getDeviceConnectedState(String devTag) {
        XLinkInnerDevice device = getInnerDevice(devTag);
        XDevice.State netState = getDeviceCloudState(devTag);
        XDevice.State localState = XDevice.State.DISCONNECTED;
        if (netState == XDevice.State.CONNECTED) {
            return netState;
        } else {
            localState = getDeviceLocalState(devTag);
        }
        return DeviceHelper.mergeDeviceState(localState, netState);
    }

    public boolean isDeviceConnected(String deviceTag) {
        return getDeviceConnectedState(deviceTag) == XDevice.State.CONNECTED;
    }

    public boolean isDeviceCloudConnected(String deviceTag) {
        return getDeviceCloudState(deviceTag) == XDevice.State.CONNECTED;
    }

    public boolean isDeviceLocalConnected(String deviceTag) {
        return getDeviceLocalState(deviceTag) == XDevice.State.CONNECTED;
    }

    public boolean isDeviceInnerCloudSessionOpened(String deviceTag) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        return device != null && device.isCloudSessionOpened();
    }

    @Nullable
    public XDevice getDeviceFromMacAddress(final String macAddress) {
        if (macAddress != null) {
            return devices.filterFirstValueByValue(new Filterable<XDevice>() {
                @Override
                public boolean isMatch(XDevice value) {
                    return value != null && macAddress.equals(value.getMacAddress());
                }
            });
        }
        return null;
    }

    @Nullable
    public XDevice getDeviceFromDeviceId(int deviceId) {
        return getDeviceByDeviceId(deviceId);
    }

    public void addDeviceStateListener(XLinkDeviceStateListener listener) {
        if (listener != null) {
            this.stateListeners.add(listener);
        }
    }

    public void removeDeviceStateListener(XLinkDeviceStateListener listener) {
        if (listener != null) {
            this.stateListeners.remove(listener);
        }
    }

    /**
     * Both branches cancel any pending refresh and schedule a new one after REFRESH_DELAY_MS, so a
     * burst collapses into one. Example: calls at 0, 200 and 400 ms produce a single refresh at
     * about 900 ms. A non-empty list travels as the message payload; a null or empty list sends
     * the message without one.
     */
    public void refreshAllDeviceOnlineState(List<? extends CoreDeviceContact.XLinkDeviceReader> devices) {
        if (handlerable != null) {
            XMessageable msg;
            if (devices != null && devices.size() > 0) {
                msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE, devices);
                handlerable.removeXMessages(MSG_REFRESH_ONLINE_STATE);
                handlerable.sendXMessageDelayed(msg, REFRESH_DELAY_MS);
            } else {
                msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE);
                handlerable.removeXMessages(MSG_REFRESH_ONLINE_STATE);
                handlerable.sendXMessageDelayed(msg, REFRESH_DELAY_MS);
            }
        }
    }

    /**
     * Tags build up in the set, and a new message is queued only when none is pending, so many
     * tags can share one upload message.
     */
    public void uploadDevicesPairingInfo(@NotNull String devTag) {
        synchronized (pairingDeviceTags) {
            pairingDeviceTags.add(devTag);
        }
        if (handlerable != null && !handlerable.hasXMessage(MSG_UPLOAD_PAIRING)) {
            handlerable.sendEmptyXMessage(MSG_UPLOAD_PAIRING);
        }
    }

    @Nullable
    protected XLinkInnerDevice getInnerDevice(@Nullable String deviceTag) {
        XLinkInnerDevice result = null;
        if (!StringUtil.isEmpty(deviceTag)) {
            XDevice availItem = devices.get(deviceTag);
            if (availItem != null) {
                if (availItem instanceof XLinkInnerDevice) {
                    result = (XLinkInnerDevice) availItem;
                } else {
                    XLog.e(TAG, "try get device:" + deviceTag + ",but get a wrong type device:" + availItem.getClass());
                }
            }
        }
        return result;
    }

    /**
     * Records the device, then lets scheduleNotify coalesce the delivery into one delayed message.
     */
    protected void notifyDeviceStateChangedBySendMsg(@NotNull XLinkInnerDevice dev) {
        synchronized (this.pendingNotifyDevices) {
            this.pendingNotifyDevices.put(dev.getDeviceTag(), dev);
        }
        scheduleNotify();
    }

    ///////////////////////////////////////////////////////////////////////////
//改变设备状态，会连同SDK使用者的回调一起发出去
//change state including notify UI layer
    ///////////////////////////////////////////////////////////////////////////
    protected void changInnerDevState(@NotNull XLinkInnerDevice innerDev, XDevice.State newState, StateSource source) {
        if (newState != null && source != null) {
            boolean notify = false;
            if (source == StateSource.CLOUD) {
                XDevice.State oldState = innerDev.getCloudState();
                innerDev.setCloudSessionState(newState);
                notify = oldState != innerDev.getCloudState();
            } else if (source == StateSource.LOCAL) {
                XDevice.State oldState = innerDev.getLocalState();
                innerDev.setLocalState(newState);
                notify = oldState != innerDev.getLocalState();
            }
            if (notify) {
                XLog.d(TAG, null, innerDev.getDeviceTag(), source, " state is notified to be changed to ", newState);
                notifyDeviceStateChangedBySendMsg(innerDev);
            }
            if (interceptor != null && source == StateSource.LOCAL && newState == XDevice.State.CONNECTED) {
                interceptor.connectedDevice(innerDev.getDeviceTag());
            }
        }
    }

    /**
     * Returns true for a registered device whose core client is not connected; an unknown tag
     * gives false.
     */
    boolean isStaleLocalDevice(String deviceTag) {
        XLinkDeviceManager man = XLinkDeviceManager.getInstance();
        XLinkInnerDevice device = man.getInnerDevice(deviceTag);
        boolean localConnected = XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(deviceTag);
        return device != null && !localConnected;
    }

    /**
     * No pending message is removed first, so each call queues its own delayed local-connect
     * message.
     */
    void sendLocalConnectDelayed(@NotNull String deviceTag, int delay) {
        if (handlerable != null) {
            XMessageable msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_LOCAL_CONNECT_DELAYED, deviceTag);
            handlerable.sendXMessageDelayed(msg, delay);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
//局域网连接 local state change
    ///////////////////////////////////////////////////////////////////////////
    void disconnectLocalConnection(@NotNull XLinkInnerDevice device) {
        XLog.d(TAG, "disconnect device local connection and scan if need " + device.getDeviceTag());
        if (device.getLocalState() != XDevice.State.DISCONNECTED) {
            changInnerDevState(device, XDevice.State.DISCONNECTED, StateSource.LOCAL);
        }
        //让底层断开此类设备的连接
        XLinkCoreDeviceManager.getInstance().disconnectDeviceByDevTag((byte) 0, device.getDeviceTag());
        //让底层重新扫描此类设备
        if (!device.isRequestLocalConnection() || interceptor.interceptLocalConnection(device.getDeviceTag())) {
            XLinkCoreDeviceManager.getInstance().cancelNewDeviceConnected(device.getMacAddress(), device.getProductId());
        } else {
            XLinkCoreDeviceManager.getInstance().scanWithConnectNewDevice(device.getMacAddress(), device.getProductId());
        }
        if (interceptor != null) {
            interceptor.disconnectedDevice(device.getDeviceTag());
        }
    }

    /**
     * @param deviceTag 设备标识
     * @param newConnected 是否需要建立连接
     */
    boolean handleLocalConnection(@NotNull String deviceTag, boolean newConnected) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            if (interceptor != null && interceptor.interceptLocalConnection(deviceTag)) {
                return interceptor.handleDeviceLocalStateChanged(device, newConnected);
            } else {
                return updateLocalConnection(device, newConnected);
            }
        }
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////
//云端连接 cloud state change
    ////////////////////////////////////////////////////////////////////////////
    boolean handleCloudConnection(@NotNull String deviceTag, boolean newConnected) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            if (newConnected || device.isRequestCloudConnection()) {
                if (!device.isCloudSessionOpened()) {
                    //尝试open cloud session
                    if (XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
                        openCloudSession(device);
                        return true;
                    } else {
                        XLog.d(TAG, deviceTag + " need open cloud session but CM not connected, waiting for CM connected and retry");
                    }
                } else if (device.isCloudConnected()) {
                    changInnerDevState(device, XDevice.State.CONNECTED, StateSource.CLOUD);
                }
            } else {
                if (device.isCloudSessionOpened()) {
                    closeCloudSession(device);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records a subscription change, ignoring invalid info or calls before init. The latest record
     * for an id replaces the stored one, after merging the previous one into it. If no refresh is
     * pending, one is scheduled after RETRY_DELAY_MS, and the record is processed when that
     * refresh completes.
     */
    void enqueueSubscription(DeviceChangeInfo info) {
        if (info != null && info.isValid() && handlerable != null) {
            synchronized (subscriptionRecords) {
                DeviceChangeInfo previous = subscriptionRecords.put(info.deviceId, info);
                if (previous != null) {
                    //当相同id的设备反复多次订阅和取消订阅时，以最后一次为准
                    info.merge(previous);
                }
            }
            //安排一次在线状态刷新，刷新完成后处理订阅记录
            if (!handlerable.hasXMessage(MSG_REFRESH_ONLINE_STATE)) {
                XMessageable msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE);
                handlerable.sendXMessageDelayed(msg, RETRY_DELAY_MS);
            }
        }
    }

    //将设备添加到订阅记录，在下一次刷新在线状态后处理
    void requestDeviceSubscription(String deviceTag) {
        XLinkInnerDevice device = getInnerDevice(deviceTag);
        if (device != null) {
            if (device.getDeviceId() != 0) {
                DeviceChangeInfo info = DeviceChangeInfo.create(device, 1);
                //订阅该设备
                enqueueSubscription(info);
            } else {
                //设备还没有id，尝试重新拉取设备状态
                refreshAllDeviceOnlineState(null);
            }
        }
    }

    /**
     * Called with each pending device when the handler processes the coalesced message. It passes
     * the device's combined connection state to every global listener.
     */
    void notifyDeviceStateChanged(@NotNull XLinkInnerDevice dev) {
        if (this.stateListeners.size() != 0) {
            XLog.d(TAG, "device state changed: device = " + dev.getDeviceTag() + dev.getStateDesc());
            for (XLinkDeviceStateListener listener : this.stateListeners) {
                listener.onDeviceStateChanged(dev, dev.getConnectionState());
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
//action
    ////////////////////////////////////////////////////////////////////////////
    void setCloudConnected(@NotNull XLinkInnerDevice dev) {
        changInnerDevState(dev, XDevice.State.CONNECTED, StateSource.CLOUD);
    }

    void setCloudDisconnected(@NotNull XLinkInnerDevice dev) {
        changInnerDevState(dev, XDevice.State.DISCONNECTED, StateSource.CLOUD);
    }

    void removePairingDevice(@NotNull String devTag) {
        synchronized (pairingDeviceTags) {
            pairingDeviceTags.remove(devTag);
        }
    }

    /**
     * For each device returned by the cloud, the tag is rebuilt from its MAC address and product
     * id. If the device is registered, its subscription record is taken out, the cloud data except
     * the online state is merged in, and the online flag is set separately. If the session is
     * closed, handleCloudConnection is asked to act; since it is given false, it opens a session
     * only for devices that request cloud. If the session is open, a notification is queued only
     * when the cloud-connected flag changed during the merge. Records left over for devices not in
     * the list go to flushSubscriptionRecords.
     */
    void onDeviceOnlineStateRefreshed(List<? extends CoreDeviceContact.XLinkDeviceReader> list) {
        if (list == null) return;

        XLog.d(TAG, "MSG_REFRESH_DEVICE_ONLINE_STATE refresh complete, device size =  " + list.size());

        for (CoreDeviceContact.XLinkDeviceReader dev : list) {
            String deviceTag = CoreDeviceHelper.generateDeviceTag(dev.getMacAddress(), dev.getProductId());
            XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
            if (innerDevice != null) {
                DeviceChangeInfo changeInfo = null;//订阅关系
                synchronized (subscriptionRecords) {
                    changeInfo = subscriptionRecords.remove(innerDevice.getDeviceId());
                }

                // Captured before the merge, so the comparison below detects a change caused by
                // the refreshed data.
                boolean cloudConnected = innerDevice.isCloudConnected();

                //融合设备信息
                DeviceHelper.mergeSubscribedDeviceWithoutOnlineState(innerDevice, dev);
                innerDevice.setIsOnline(dev.isOnline());
                if (!innerDevice.isCloudSessionOpened()) {//云端会话未打开，尝试重新打开
                    XLog.d(TAG, deviceTag + " device cloud session not opened and try open, device online state" + ":" + innerDevice.getCloudSessionState());
                    handleCloudConnection(deviceTag, false);
                } else {
                    //通知状态改变
                    if (innerDevice.isCloudConnected() != cloudConnected) {
                        notifyDeviceStateChangedBySendMsg(innerDevice);
                    }
                }
                // Only state 2 records are acted on here. A subscribe result is reported; an
                // unsubscribe for a device the cloud still lists is ignored, and the device stays.
                if (changeInfo != null && changeInfo.state == 2) {
                    if (changeInfo.isSubscribed()) {//重新订阅关系，在这里通知结果
                        XLog.d(TAG, null, deviceTag, " notify subscription state to be SUBSCRIBED");
                        sendSubscriptionChanged(innerDevice, changeInfo);
                    } else {
                        XLog.d(TAG, null, deviceTag, " request subscription state to be UNSUBSCRIBED but this device still exist and ignore this");
                    }
                }
            } else {
                XLog.w(TAG, null, "MSG_REFRESH_DEVICE_ONLINE_STATE refreshing unknwon device: ", deviceTag);
            }
        }
        flushSubscriptionRecords();
    }

    /**
     * Skips the request when one is already running or no access token exists. The running bit is
     * set before the task is built and cleared in both callbacks. A failure schedules another
     * refresh after RETRY_DELAY_MS; a success converts each response entry into a new
     * XLinkCoreDevice and processes the list.
     */
    void refreshDeviceState() {
        if ((this.refreshFlags & 0b0000_0010) > 0) {
            XLog.d(TAG, "refresh device state is doing and ignore this request");
            return;
        }
        //用户还未登录成功时不刷新
        if (StringUtil.isEmpty(XLinkUserManager.getInstance().getAccessToken())) {
            XLog.w(TAG, "refresh device state but access token is unavailable,cancel refresh operation");
            return;
        }
        refreshFlags |= 0b0000_0001;
        refreshFlags |= 0b0000_0010;

        XLinkGetDeviceListTask task = XLinkGetDeviceListTask.newBuilder()
                .setFilter(DeviceHelper.DEVICE_LIST_FILTER)
                .setListener(new TaskListenerAdapter<DeviceApi.SubscribeDevicesResponse>() {
                    @Override
                    public void onError(Task<DeviceApi.SubscribeDevicesResponse> task, Throwable error) {
                        XLog.d(TAG, "MSG_REFRESH_DEVICE_ONLINE_STATE refresh fail: " + error);
                        refreshFlags &= ~0b0000_0010;
                        refreshFlags &= ~0b0000_0001;
                        if (handlerable != null) {
                            //失败后延迟重试
                            XMessageable msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE);
                            handlerable.sendXMessageDelayed(msg, RETRY_DELAY_MS);
                        }
                    }

                    @Override
                    public void onComplete(Task<DeviceApi.SubscribeDevicesResponse> task, DeviceApi.SubscribeDevicesResponse result) {
                        List<XLinkCoreDevice> list = new ArrayList<>(result.list.size());
                        XLinkCoreDevice tmp;
                        for (DeviceApi.SubscribeDevicesResponse.Device dev : result.list) {
                            tmp = new XLinkCoreDevice();
                            DeviceHelper.mergeSubscribedDevice(tmp, dev);
                            list.add(tmp);
                        }
                        // The list is processed before the running bits are cleared, so a refresh
                        // requested during processing is skipped rather than overlapping.
                        onDeviceOnlineStateRefreshed(list);
                        refreshFlags &= ~0b0000_0010;
                        refreshFlags &= ~0b0000_0001;
                    }
                })
                .build();
        // The task runs only if the SDK has started.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(task);
        }
    }

    /**
     * When Wi-Fi becomes available, every inner device is marked offline and its LAN link torn
     * down. It is then reconnected with its stored flags, so local and cloud connections restart
     * from a clean state.
     */
    void onWifiAvailable() {
        XLog.d(TAG, "network wifi available and changed 2 WIFI,reconnect local devices:" + devices.size());
        this.devices.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String index, @Nullable XDevice item) {
                if (XLinkInnerDevice.class.isInstance(item)) {
                    ((XLinkInnerDevice) item).setIsOnline(false);
                    disconnectLocalConnection((XLinkInnerDevice) item);
                }
                connectDevice(index, getDeviceConnectionFlag(index));
                return false;
            }
        });
    }

    /**
     * Same teardown as onWifiAvailable, without the reconnect step.
     */
    void onWifiUnavailable() {
        XLog.d(TAG, "network wifi unavailable and changed NO WIFI");
        this.devices.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String index, @Nullable XDevice item) {
                if (XLinkInnerDevice.class.isInstance(item)) {
                    ((XLinkInnerDevice) item).setIsOnline(false);
                    disconnectLocalConnection((XLinkInnerDevice) item);
                }
                return false;
            }
        });

    }

    /**
     * open cloud session
     */
    void openCloudSession(@NotNull XLinkInnerDevice device) {
        if (device.isRequestCloudConnection() && !device.isCloudSessionOpened()) {
            String deviceTag = device.getDeviceTag();
            if (device.getDeviceId() == 0) {
                XLog.e(TAG, "device request connect cloud but id is invalid:" + deviceTag);
                return;
            }
            if (device.getCloudSessionState() != XDevice.State.CONNECTING) {
                //改为连接中，直到得到响应结果为止
                XLinkDeviceManager.getInstance().changInnerDevState(device, XDevice.State.CONNECTING, StateSource.CLOUD);
            }
            device.initCloudOpenSessionCallback();
            XLog.d(TAG, "start open cloud session for device:" + deviceTag);
            OperationRequest bodyInfo =
                    OperationRequest.obtain()
                            .setCancelDebugLog(true)
                            .setXLinkCoreDevice(device.getDeviceHolder())
                            .setTaskListener(device.getCloudOpenSessionCallback());
            XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(13, bodyInfo).recycle();
        }
    }

    /**
     * The cloud state is set to DISCONNECTED before the close request is sent, so listeners see
     * the change whatever the result. No check is made that a session is open.
     */
    void closeCloudSession(@NotNull XLinkInnerDevice device) {
        String deviceTag = device.getDeviceTag();
        XLinkDeviceManager.getInstance().setCloudDisconnected(device);
        device.initCloudCloseSessionCallback();
        XLog.d(TAG, "start close cloud session for device:" + deviceTag);
        OperationRequest bodyInfo =
                OperationRequest.obtain()
                        .setCancelDebugLog(true)
                        .setXLinkCoreDevice(device.getDeviceHolder())
                        .setTaskListener(device.getCloudCloseSessionCallback());
        XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(14, bodyInfo);
    }

    /**
     * open or close local session
     */
    protected void localOpenSession(@NotNull XLinkInnerDevice innerDev) {
        String deviceTag = innerDev.getDeviceTag();
        innerDev.initLocalOpenSessionCallback();
        XLog.d(TAG, "start open local session for device:" + deviceTag);
        OperationRequest bodyInfo =
                OperationRequest.obtain()
                        .setCancelDebugLog(true)
                        .setXLinkCoreDevice(innerDev.getDeviceHolder())
                        .setTaskListener(innerDev.getLocalOpenSessionCallback());
        XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(7, bodyInfo);
    }

    protected void localCloseSession(@NotNull XLinkInnerDevice innerDev) {
        String deviceTag = innerDev.getDeviceTag();
        innerDev.initLocalCloseSessionCallback();
        XLog.d(TAG, "start close local session for device:" + deviceTag);
        OperationRequest bodyInfo =
                OperationRequest.obtain()
                        .setCancelDebugLog(true)
                        .setXLinkCoreDevice(innerDev.getDeviceHolder())
                        .setTaskListener(innerDev.getLocalCloseSessionCallback());
        XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(8, bodyInfo);
    }

    void getCloudTicket(@NotNull XLinkInnerDevice device) {
        String deviceTag = device.getDeviceTag();
        device.initGetTicketCloudCallback();
        XLog.d(TAG, "start cloud get ticket for device:" + deviceTag);
        OperationRequest bodyInfo =
                OperationRequest.obtain()
                        .setCancelDebugLog(true)
                        .setXLinkCoreDevice(device.getDeviceHolder())
                        .setTaskListener(device.getTicketCloudCallback());
        XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(15, bodyInfo);
    }

    /**
     * pair 设备配网
     */
    void pairDevice(@NotNull XLinkInnerDevice device) {
        String deviceTag = device.getDeviceTag();
        device.initPairDeviceCallback();
        XLog.d(TAG, "start pairing for device:" + deviceTag);
        OperationRequest bodyInfo = OperationRequest.obtain()
                .setXLinkCoreDevice(device.getDeviceHolder())
                .putParam("KEY_TICKET", device.mTicketForPairing)
                .setTaskListener(device.getPairDeviceCallback());
        XLinkCoreSDK.getInstance().getOperationHandler().handleOperationRequest(2, bodyInfo);
    }

    /**
     * Accepts only a 4-byte ticket, converts it with ByteUtil.byteToInt and compares it with the
     * stored device id. Any other length, an empty ticket or an unknown tag gives false.
     */
    boolean isTicketMatching(@NotNull String deviceTag, byte[] ticket) {
        boolean result = false;
        if (!ByteUtil.isEmpty(ticket) && ticket.length == 4) {
            int ticketNumber = ByteUtil.byteToInt(ticket);
            XDevice device = getDevice(deviceTag);
            result = device != null && device.getDeviceId() == ticketNumber;
        }
        return result;
    }

    @Nullable
    byte[] generateDefaultTicket(@NotNull XLinkInnerDevice dev) {
        if (dev.getDeviceId() != 0) {
            return ByteUtil.intToByte(dev.getDeviceId());
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////
//private methods
    ////////////////////////////////////////////////////////////////////////////
    private Collection collectDeviceIds(final boolean asString) {
        final Collection result = asString ? new HashSet<String>(devices.size()) : new HashSet<Integer>(devices.size());
        devices.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String index, @Nullable XDevice item) {//无论index为谁，只需要collect Map中的id即可
                if (item != null) {
                    if (item.getDeviceId() != 0) {
                        if (asString) {
                            result.add(String.valueOf(item.getDeviceId()));
                        } else {
                            result.add(item.getDeviceId());
                        }
                    }
                }
                return false;
            }
        });
        return result;
    }

    @Nullable
    private XLinkInnerDevice getDeviceByDeviceId(final int deviceId) {
        XDevice availItem = devices.filterFirstValueByValue(new Filterable<XDevice>() {
            @Override
            public boolean isMatch(XDevice value) {
                return value != null && value.getDeviceId() == deviceId;
            }
        });
        return XLinkInnerDevice.class.isInstance(availItem) ? (XLinkInnerDevice) availItem : null;
    }

    /**
     * 处理设备的局域网连接
     *
     * @param connected 是否需要建立连接
     */
    private boolean updateLocalConnection(@NotNull XLinkInnerDevice innerDevice, boolean connected) {
        String deviceTag = innerDevice.getDeviceTag();
        boolean localConnected = XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(innerDevice.getDeviceTag());
        if (connected || innerDevice.isRequestLocalConnection()) {
            // CONNECTING is excluded so that repeated triggers during a pending operation do not
            // start a second one.
            if (!innerDevice.isLocalConnected() && innerDevice.getLocalState() != XDevice.State.CONNECTING) {
                XLog.d(TAG, "device begin local connection:" + deviceTag);
                //先使用旧的配对信息去连接
                if (CoreDeviceHelper.isPairingSessionValid(innerDevice.getDeviceHolder().getMacAddress())) {//配对信息有效，则使用会话连接
                    XLog.d(TAG, "device using exist pairing info for opening session");
                    if (localConnected) {//只有局域网连接成功情况下才会尝试建立会话
                        changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
                        localOpenSession(innerDevice);
                        return true;
                    }
                } else {
                    //设备云端已连接，先从云端获取ticket
                    if (innerDevice.isCloudConnected()) {
                        XLog.d(TAG, "device was subscribed and try get ticket from cloud");
                        changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
                        getCloudTicket(innerDevice);
                        return true;
                    } else if (XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
                        XLog.d(TAG, "device without ticket but cm connected, waiting device cloud connected");
                    } else {
                        // A default ticket is set only if none is stored, the feature is enabled
                        // and the device has not opted out. It stays null for id 0, which then
                        // leads to the direct-connect or wait branch.
                        if (ByteUtil.isEmpty(innerDevice.mTicketForPairing) && defaultTicketEnabled && !innerDevice.mDefaultTicketDisabled) {
                            //cm是无连接的状态，先使用id作为ticket配网
                            innerDevice.mTicketForPairing = generateDefaultTicket(innerDevice);
                            XLog.w(TAG, "device without ticket and CM disconnect, but using default ticket to pair");
                        }
                        if (localConnected) {
                            //有ticket时使用ticket进行配网
                            if (!ByteUtil.isEmpty(innerDevice.mTicketForPairing)) {
                                XLog.d(TAG, null, "device has ticket and local client has connected, try local connect");
                                changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
                                pairDevice(innerDevice);
                                return true;
                            } else {
                                //无cm,无ticket,允许时直接配网
                                if (allowDirectLocalConnect) {
                                    XLog.d(TAG, null, "device without ticket but allow directly local connect, do normal pair");
                                    changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
                                    pairDevice(innerDevice);
                                    return true;
                                } else {
                                    XLog.w(TAG, "device without ticket and CM disconnect, waiting cm connected");
                                }
                            }
                        } else {
                            XLog.d(TAG, null, "device has ticket but local client is disconnected, wait for local connection");
                        }
                    }
                }
            } else {
                // Reached when the device is already connected or CONNECTING. A connected device
                // whose core client has dropped is torn down.
                if (innerDevice.getLocalState() == XDevice.State.CONNECTING) {
                    XLog.d(TAG, null, "unhandle device=", innerDevice.getDeviceTag(), " local connection state is connecting and ignore handle operation waiting for result");
                } else {
                    XLog.d(TAG, null, "unhandle device=", innerDevice.getDeviceTag(), " local connection with localState=", innerDevice.getLocalState());
                    //本地客户端未连接时，断开局域网连接
                    if (!localConnected) {
                        disconnectLocalConnection(innerDevice);
                        return false;
                    }
                }
            }
        } else {
            // No connection is wanted: the device is marked disconnected, automatic reconnection
            // is cancelled, and a local session is closed only if the core layer still reports it
            // valid.
            changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            XLinkCoreDeviceManager.getInstance().cancelNewDeviceConnected(innerDevice.getMacAddress(), innerDevice.getProductId());
            //尝试断开当前的局域网会话
            if (CoreDeviceHelper.isSessionValid(innerDevice.getDeviceTag())) {
                localCloseSession(innerDevice);
            }
            return true;
        }
        return false;
    }

    /**
     * Queues at most one notification message for SHORT_DELAY_MS while one is pending. Devices
     * added in the meantime wait in pendingNotifyDevices and go out with the same message.
     */
    private void scheduleNotify() {
        if (this.handlerable != null && !this.handlerable.hasXMessage(MSG_DEVICE_STATE_CHANGED)) {
            XMessageable msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_DEVICE_STATE_CHANGED);
            this.handlerable.sendXMessageDelayed(msg, SHORT_DELAY_MS);
        }
    }

    /**
     * Teardown order: the per-tag listener and pending pairing upload are dropped first, then the
     * flags are zeroed, then the local link and cloud session are closed, and the stored pairing
     * and session data are deleted last. The device is not taken out of the map here; callers do
     * that.
     */
    private void removeDeviceCompletely(@NotNull XLinkInnerDevice device) {
        XLog.d(TAG, "disconnect device and remove all device status:" + device.getDeviceTag());
        this.stateListenersByTag.remove(device.getDeviceTag());
        removePairingDevice(device.getDeviceTag());
        //将flag置为0，表示无连接
        device.setConnectionFlags(0);
        disconnectLocalConnection(device);//通知本地断开连接
        closeCloudSession(device);
        XLinkCoreDeviceManager.getInstance().deletePairingSession(device.getMacAddress());
        XLinkCoreDeviceManager.getInstance().deleteSession(device.getDeviceTag());
    }

    private void removeAllInnerDevices() {
        this.devices.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String index, @Nullable XDevice item) {
                if (XLinkInnerDevice.class.isInstance(item)) {
                    removeDeviceCompletely((XLinkInnerDevice) item);
                }
                return false;
            }
        });
    }

    /**
     * Handles the records left after a refresh. A state 2 unsubscribe for a still-registered
     * device removes that device and reports the change. If the device's subscribing bucket is
     * non-zero, the method returns early and keeps every record, including ones already processed,
     * for a later flush. Otherwise all records, including those not in state 2, are cleared at the
     * end.
     */
    private void flushSubscriptionRecords() {
        // The size check is a quick exit before the lock is taken; the records are only iterated
        // and cleared under the lock.
        if (this.subscriptionRecords.size() > 0) {
            synchronized (subscriptionRecords) {
                XLinkInnerDevice innerDevice = null;
                for (Map.Entry<Integer, DeviceChangeInfo> entry : this.subscriptionRecords.entrySet()) {
                    DeviceChangeInfo info = entry.getValue();
                    if (info.state == 2 && !info.isSubscribed()) {
                        innerDevice = getDeviceByDeviceId(info.deviceId);
                        if (innerDevice != null) {
                            int hash = innerDevice.getDeviceTag().hashCode() & 31;
                            if (subscribingCounters[hash] > 0) {
                                //发现未完成订阅的情况下，暂时跳出循环，等下一次开始处理
                                return;
                            }
                            removeDeviceByDevTag(innerDevice.getDeviceTag());
                            XLog.d(TAG, null, "device was canceled subscription relationship and remove it from deviceManager:",
                                    innerDevice.getDeviceTag(), " with id:", innerDevice.getDeviceId());
                            sendSubscriptionChanged(innerDevice, info);
                        }
                    }
                }
                this.subscriptionRecords.clear();
            }
        }
    }

    /**
     * Stores the tag on the info, so the handler can name the device after removeDeviceByDevTag
     * has dropped it from the registry. Before init, or after deinit, nothing is sent.
     */
    private void sendSubscriptionChanged(@NotNull XDevice device, @NotNull DeviceChangeInfo info) {
        XMessageable msg;
        if (handlerable != null) {
            info.deviceTag = device.getDeviceTag();
            msg = XLinkHandlerHelper.getInstance().getMessageable(MSG_SUBSCRIPTION_CHANGED, info);
            handlerable.sendXMessage(msg);
        }
    }
}
