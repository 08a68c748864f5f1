/*
 * Ties local MQTT broker clients to the device records cached for them, and exposes session,
 * pairing and cloud-session bookkeeping for those devices. init must run first: it stores the
 * client and session interceptors, which stay null until then and are dereferenced by the address
 * lookups and session methods. It then replays already-connected clients and registers the broker
 * listener. Connect events start client-info tracking by address. notifyClientInfoObtained later
 * stores the device-tag-to-address mapping and the device, and notifies listeners. Disconnect
 * events stop tracking, and notifyClientInfoLost drops every device bound to that address together
 * with its session.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.mqtt.BrokerClientListener;
import cn.aldevia.sdk.core.java.mqtt.LocalMqttClient;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 本地设备管理类，统一维护规划在本地设备下的设备信息
 */
public class XLinkCoreDeviceManager implements PairingSessionActionInterceptor, SessionActionInterceptor {

    private static final String TAG = "XLinkCoreDeviceManager";

    /**
     * Maps a device tag to the backend device id of its open cloud session. Only positive ids are
     * stored, so 0 can mean "not open" in the getters. Every access synchronizes on this map.
     */
    private final HashMap<String, Integer> cloudSessionDeviceIds = new HashMap<>(32);
    /**
     * Maps a session id to a device tag. It is filled by putSessionMapDevice when the session
     * interceptor accepts a session update, and emptied entry by entry through
     * removeSessionMapDevice or all at once in deinit.
     */
    private final Map<String, String> sessionIdToDeviceTag = new HashMap<>(32);
    /**
     * A copy-on-write set, so notifyClientDeviceListeners can iterate it while other threads add
     * or remove listeners.
     */
    private final Set<ClientDeviceListener> clientDeviceListeners = new CopyOnWriteArraySet<>();
    /**
     * A single handler instance, so the object registered in init is the same one removed in
     * deinit.
     */
    private final BrokerClientListener brokerClientListener = new BrokerClientListenerHandler();

    private SessionActionInterceptor sessionInterceptor = null;
    private DeviceClientInterceptor clientInterceptor = null;

    /**
     * Holder idiom: the instance is built when getInstance first touches LazyHolder, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class LazyHolder {
        private static final XLinkCoreDeviceManager INSTANCE = new XLinkCoreDeviceManager();
    }

    public static XLinkCoreDeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private XLinkCoreDeviceManager() {
    }

    public void init(@NotNull DeviceClientInterceptor clientInterceptor, @NotNull SessionActionInterceptor sessionInterceptor) {
        this.clientInterceptor = clientInterceptor;
        this.sessionInterceptor = sessionInterceptor;
        ClientInfoHelper.getInstance().resume(); // 重新启动信息追踪器
        // Clients that connected before init are replayed through the same handler. Without this
        // replay they would never start tracking, because the listener registered next only sees
        // later connect events.
        notifyExistingClientsConnected();

        XLinkLocalMqttBroker.getInstance().addClientListener(brokerClientListener);
    }

    public void deinit() {
        // The listener is removed before all clients are disconnected, so this handler does not
        // react to those disconnects. The caches below are cleared directly instead.
        XLinkLocalMqttBroker.getInstance().removeClientListener(brokerClientListener);
        clientDeviceListeners.clear();
        XLinkLocalMqttBroker.getInstance().disconnectAllClient(false);
        ClientInfoHelper.getInstance().stop(); // 暂停信息追踪器
        XLinkInnerLocalDeviceManager.getInstance().clear();
        sessionIdToDeviceTag.clear();
        DeviceMapClientManager.getInstance().clear();
    }

    /**
     * 发起扫描并连接新设备
     *
     * @param mac 设备 mac
     * @param pid 设备 pid
     * @return true表示已发起扫描，false表示参数为空或设备已连接
     */
    public boolean scanWithConnectNewDevice(String mac, String pid) {
        if (StringUtil.isEmpty(mac) || StringUtil.isEmpty(pid)) {
            return false;
        }
        // The same tag is used as the key for the address lookup, so a device counts as connected
        // only when a broker client is connected at the address mapped to this mac/pid pair.
        String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
        if (!isDeviceClientConnected(deviceTag)) {
            XLog.d(TAG, "try scan device mac=" + mac + ",pid=" + pid);
            XLinkAdvertiser.getInstance().discoverDevice(mac, pid, 4);
            return true;
        } else {
            XLog.d(TAG, "device already connected and not scan again mac=" + mac + ",pid=" + pid);
        }
        return false;
    }

    /**
     * 取消新设备的扫描连接，pid 为空时不做处理
     *
     * @param mac 设备 mac
     * @param pid 设备 pid
     */
    public void cancelNewDeviceConnected(String mac, String pid) {
        if (!StringUtil.isEmpty(pid)) {
            XLinkAdvertiser.getInstance().cancelDiscoverDevice(mac, pid, 4);
        }
    }

    /**
     * 主动发起的连接流程结束后，调用此方法取消该设备连接流程
     *
     * @param mac mac 地址
     * @param pid pid
     * @return true表示当前已连接上该设备，false表示该设备未成功建立连接
     */
    public boolean finishedNewDeviceConnected(String mac, String pid) {
        if (StringUtil.isEmpty(mac) || StringUtil.isEmpty(pid)) {
            return false;
        }
        String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
        XLinkCoreDeviceManager deviceManager = XLinkCoreDeviceManager.getInstance();
        // Connection state is read before discovery is cancelled, so the result reports whether
        // the device was connected when the flow finished.
        boolean hasConnected = deviceManager.isDeviceClientConnected(deviceTag);
        XLinkAdvertiser.getInstance().cancelDiscoverDevice(mac, pid);
        return hasConnected;
    }

    /**
     * 重新追踪已缓存设备对应客户端的信息
     *
     * @param devTag 设备
     */
    public boolean refreshDeviceInfo(String devTag) {
        // Only devices already in the local cache are re-tracked. The address lookup here uses the
        // raw tag, without passing it through the client interceptor. The result is whatever
        // startTracking reports.
        if (!XLinkInnerLocalDeviceManager.getInstance().containsKey(devTag)) {
            return false;
        }
        String clientAddr = DeviceMapClientManager.getInstance().get(devTag);
        return ClientInfoHelper.getInstance().startTracking(clientAddr);
    }

    /**
     * 当设备处于已连接状态需要从本 SDK 中断开时则需要手动调用
     *
     * @param reasonCode 断开的原因代码
     * @param devTag     目标设备的dev_tag
     */
    public void disconnectDeviceByDevTag(byte reasonCode, @NotNull String devTag) {
        // Topics are unsubscribed first, while the tag still resolves to a client address. After
        // disconnecting, that mapping can be removed by notifyClientInfoLost.
        unsubscribeDeviceTopics(devTag);
        disconnectDeviceClient(reasonCode, devTag, getDeviceClientAddrInfo(devTag));
    }

    /**
     * 当设备处于已连接状态需要从本 SDK 中断开时则需要手动调用
     *
     * @param reasonCode 断开的原因代码
     * @param clientId   目标设备的 clientId
     */
    public void disconnectDeviceByClientId(byte reasonCode, @NotNull String clientId) {
        // devTag is null when no device is mapped to this client's address. In that case, device
        // topics are skipped but the client is still disconnected by its broker address.
        String devTag = getDeviceTagByClientId(clientId);
        String clientAddr = XLinkLocalMqttBroker.getInstance().getClientAddrByClientId(clientId);
        if (devTag != null) {
            unsubscribeDeviceTopics(devTag);
        }
        disconnectDeviceClient(reasonCode, devTag, clientAddr);
    }

    public void addClientDeviceListener(ClientDeviceListener listener) {
        if (listener != null) {
            synchronized (clientDeviceListeners) {
                clientDeviceListeners.add(listener);
            }
        }
    }

    public void removeClientDeviceListener(ClientDeviceListener listener) {
        if (listener != null) {
            synchronized (clientDeviceListeners) {
                clientDeviceListeners.remove(listener);
            }
        }
    }

    @NotNull
    public Collection<XLinkCoreDevice> filterValues(@NotNull Filterable<XLinkCoreDevice> filter) {
        return XLinkInnerLocalDeviceManager.getInstance().filterValues(filter);
    }

    public void traverseAllValues(@NotNull TraversalAction<String, XLinkCoreDevice> traversalAction) {
        XLinkInnerLocalDeviceManager.getInstance().traverseAllMap(traversalAction);
    }

    @Nullable
    public String getDeviceClientId(String devTag) {
        // Resolves in three steps: the tag (possibly rewritten by the interceptor), then the
        // client address, then the broker client id.
        String clientAddrInfo = getDeviceClientAddrInfo(devTag);
        return XLinkLocalMqttBroker.getInstance().getClientId(clientAddrInfo);
    }

    @Nullable
    public String getDeviceClientAddrInfo(String devTag) {
        // The client interceptor may rewrite the tag before the address lookup.
        String newDeviceTag = clientInterceptor.interceptDeviceTag(devTag);
        return DeviceMapClientManager.getInstance().get(newDeviceTag);
    }

    @Nullable
    public String getDeviceTagBySessionId(String sessionId) {
        if (StringUtil.isEmpty(sessionId)) {
            return null;
        }
        return sessionIdToDeviceTag.get(sessionId);
    }

    @Nullable
    public String getDeviceTagByClientId(@Nullable String clientId) {
        if (StringUtil.isEmpty(clientId)) {
            return null;
        }

        // Reverse lookup: the client id gives an address, then the first device tag mapped to that
        // address is returned. Several tags can share one address, and the result is then
        // whichever the collection yields first. An address that the broker does not know matches
        // nothing, so the result is null.
        final String addrInfo = XLinkLocalMqttBroker.getInstance().getClientAddrByClientId(clientId);
        Collection<String> deviceTags = DeviceMapClientManager.getInstance().filterKeysByValue(new Filterable<String>() {
            @Override
            public boolean isMatch(String source) {
                return source.equals(addrInfo);
            }
        });
        if (deviceTags.size() > 0) {
            return deviceTags.iterator().next();
        }
        return null;
    }

    @Nullable
    public XLinkCoreDevice getCoreDeviceByDeviceTag(@Nullable String devTag) {
        return XLinkInnerLocalDeviceManager.getInstance().get(devTag);
    }

    /**
     * 将已缓存的同 tag 设备信息合并到传入的设备对象中，两者为同一对象或无缓存时不做任何处理
     *
     * @param device 设备对象
     * @return 是否更新成功
     */
    public boolean updateLocalCoreDeviceInfo(XLinkCoreDevice device) {
        if (device == null) {
            return false;
        }
        // Fields flow from the cached device into the passed device; the cache itself is not
        // replaced.
        XLinkCoreDevice oldDevice = XLinkInnerLocalDeviceManager.getInstance().get(device.getDeviceTag());
        if (device != oldDevice && oldDevice != null) {
            device.mergeWithCoreDevice(oldDevice);
            return true;
        }
        return false;
    }

    public boolean isCoreDeviceConnected(@Nullable String devTag) {
        // "Connected" here means the device is present in the local device cache, unlike
        // isDeviceClientConnected, which asks the broker about the mapped client.
        return XLinkInnerLocalDeviceManager.getInstance().get(devTag) != null;
    }

    public boolean isDeviceClientConnected(@Nullable String deviceTag) {
        if (!StringUtil.isEmpty(deviceTag)) {
            String clientAddrInfo = getDeviceClientAddrInfo(deviceTag);
            return XLinkLocalMqttBroker.getInstance().isClientConnected(clientAddrInfo);
        }
        return false;
    }

    @NotNull
    public String generatePairInfoJson() {
        // The result has the shape {"PAIRING_INFO":{mac:{"first":...,"second":...}}}.
        JSONObject allPairInfoObj = new JSONObject();
        JSONObject pairingObj = new JSONObject();
        getInstance().getPairInfoJson(pairingObj);
        allPairInfoObj.put("PAIRING_INFO", pairingObj);
        return allPairInfoObj.toString();
    }

    public void setDeviceCloudSessionOpened(String deviceTag, int deviceId) {
        // An empty tag or a deviceId of 0 or below is ignored, which keeps every stored id
        // positive.
        if (StringUtil.isEmpty(deviceTag) || deviceId <= 0) {
            return;
        }
        synchronized (cloudSessionDeviceIds) {
            cloudSessionDeviceIds.put(deviceTag, deviceId);
        }
    }

    /**
     * @param deviceTag opened device
     * @return 原先已打开的后端设备 ID，0 表示该设备未打开
     */
    public int setDeviceCloudSessionClosed(String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return 0;
        }
        synchronized (cloudSessionDeviceIds) {
            // Example: after setDeviceCloudSessionOpened("tagA", 17), the first close returns 17
            // and a second close returns 0, since the entry is already gone.
            Integer openedDeviceId = cloudSessionDeviceIds.remove(deviceTag);
            if (openedDeviceId != null) {
                return openedDeviceId;
            } else {
                return 0;
            }
        }
    }

    public boolean isCloudSessionOpened(String deviceTag) {
        // True only for a stored positive id. Because of the guard in the setter, this is the same
        // as "an entry exists".
        return getCloudSessionOpenedDeviceId(deviceTag) > 0;
    }

    public int getCloudSessionOpenedDeviceId(String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return 0;
        }
        // This read holds cloudSessionDeviceIds, like the writes.
        Integer dvid;
        synchronized (cloudSessionDeviceIds) {
            dvid = cloudSessionDeviceIds.get(deviceTag);
        }
        if (dvid != null) {
            return dvid;
        } else {
            return 0;
        }
    }

    //-------------------------------- 会话管理 (实现 SessionActionInterceptor 的所有方法) --------------------------------

    @Override
    public boolean updateSession(String deviceTag, String sessionId, byte[] devSessionPubKey) {
        // This and the next three methods forward to the session interceptor passed to init.
        return sessionInterceptor.updateSession(deviceTag, sessionId, devSessionPubKey);
    }

    @Override
    public boolean deleteSession(String deviceTag) {
        return sessionInterceptor.deleteSession(deviceTag);
    }

    @Override
    @Nullable
    public SessionReadable generateSession(String deviceTag) {
        return sessionInterceptor.generateSession(deviceTag);
    }

    @Override
    @Nullable
    public SessionReadable getReadableSession(String deviceTag) {
        return sessionInterceptor.getReadableSession(deviceTag);
    }

    @Override
    public PairingReadable generatePairingSessionForCloud(String deviceMac, short pairingId, @NotNull byte[] signature) {
        // Keeps one pairing session per MAC. An existing one has its pairing id and signature
        // replaced; otherwise a cloud session is created. The put then stores it either way.
        PairingSession session = PairingSessionManager.getInstance().get(deviceMac);
        if (session == null) {
            session = PairingSession.createForCloud(ByteUtil.intSubLastShort(pairingId), signature);
        } else {
            session.setPairingId(ByteUtil.intSubLastShort(pairingId));
            session.setPairingSignature(signature);
        }
        PairingSessionManager.getInstance().put(deviceMac, session);
        return session;
    }

    @Override
    public PairingReadable generatePairingSessionForLocal(String deviceTag, String deviceMac) {
        PairingSession session = PairingSessionManager.getInstance().get(deviceMac);
        // A stored session without a handshake session is replaced by a new local one. On failure,
        // null is returned and the map keeps whatever it held before.
        if (session == null || session.getHandshakeSession() == null) {
            try {
                session = PairingSession.createForLocal(deviceTag);
                PairingSessionManager.getInstance().put(deviceMac, session);
            } catch (Exception e) {
                XLog.e(TAG, e, "generate local pairing session for ", deviceTag);
                session = null;
            }
        }
        return session;
    }

    @Override
    public PairingReadable getReadablePairingSession(String deviceMac) {
        return PairingSessionManager.getInstance().get(deviceMac);
    }

    @Override
    public void deletePairingSession(String deviceMac) {
        PairingSessionManager.getInstance().removeByKey(deviceMac);
    }

    @Override
    public boolean updateHandshakeSession(String deviceTag, String deviceMac, String sessionId, byte[] devSessionPubKey) {
        PairingSession pairingSession = PairingSessionManager.getInstance().get(deviceMac);
        if (pairingSession != null) {
            return pairingSession.updateHandshakeSession(deviceTag, sessionId, devSessionPubKey);
        }
        return false;
    }

    @Override
    public boolean updatePairingSession(String deviceMac, short pairingId, byte[] pairingSignature) {
        PairingSession pairingSession = PairingSessionManager.getInstance().get(deviceMac);
        // Only an existing session is updated, and a null signature is rejected without changing
        // the pairing id.
        if (pairingSession != null && pairingSignature != null) {
            pairingSession.setPairingId(ByteUtil.intSubLastShort(pairingId));
            pairingSession.setPairingSignature(pairingSignature);
            return true;
        }
        return false;
    }

    @Override
    public void getPairInfoJson(@NotNull final JSONObject jObj) {
        PairingSessionManager.getInstance().traverseAllMap(new TraversalAction<String, PairingSession>() {
            @Override
            public boolean doAction(@NotNull String deviceMac, PairingSession session) {
                JSONObject pairObj = new JSONObject();
                // Each visited session is written under its MAC with the keys "first" and
                // "second". The same jObj is filled in place.
                session.getPairingInfoJson(pairObj, "first", "second");
                jObj.put(deviceMac, pairObj); // {deviceMac:{first:...,second:...}}
                return false;
            }
        });
    }

    @NotNull
    public JSONObject getFilterPairInfoJson(@NotNull final JSONObject jsonObj, @Nullable final Collection<String> exceptMacs) {
        // Macs contained in exceptMacs are left out; every other pairing session is written. A null or
        // empty collection writes every pairing session.
        if (exceptMacs != null && exceptMacs.size() > 0) {
            PairingSessionManager.getInstance().traverseAllMap(new TraversalAction<String, PairingSession>() {
                @Override
                public boolean doAction(@NotNull String deviceMac, PairingSession session) {
                    if (!exceptMacs.contains(deviceMac)) {
                        JSONObject pairObj = new JSONObject();
                        session.getPairingInfoJson(pairObj, "first", "second");
                        jsonObj.put(deviceMac, pairObj);
                    }
                    return false;
                }
            });
        } else {
            getPairInfoJson(jsonObj);
        }
        // The same object that was passed in is returned, filled in place.
        return jsonObj;
    }

    //-------------------------------- 私有方法 --------------------------------

    private void notifyExistingClientsConnected() {
        for (LocalMqttClient client : XLinkLocalMqttBroker.getInstance().getConnectedClients()) {
            // Goes through the same handler as live events, so loopback clients are skipped here
            // too.
            brokerClientListener.onClientConnected(client);
        }
    }

    private void unsubscribeDeviceTopics(@Nullable String deviceTag) {
        if (deviceTag == null) {
            return;
        }
        String addrInfo = getDeviceClientAddrInfo(deviceTag);
        // 主题取消订阅
        ProtocolManager.getInstance().localUnsubscribedDeviceSessionTopics(deviceTag);
        // Only the MAC part of the tag is used: the pairing topic is keyed by the handshake
        // session id derived from that MAC. The address is looked up before the device topics are
        // unsubscribed.
        String mac = CoreDeviceHelper.separateMacAndPidFromDeviceTag(deviceTag)[0];
        String handshakeSessionId = CoreDeviceHelper.getHandshakeSessionId(mac);
        ProtocolManager.getInstance().localUnsubscribedFixTopics(addrInfo, "TOPIC_TYPE_PAIRING", handshakeSessionId);
    }

    private void disconnectDeviceClient(byte reasonCode, @Nullable String deviceTag, @Nullable String clientAddrInfo) {
        // A null address does nothing. The client interceptor can also veto the disconnect for
        // this tag/address pair.
        if (clientAddrInfo != null && clientInterceptor.isClientShouldDisconnect(deviceTag, clientAddrInfo)) {
            XLog.d(TAG, "disconnect device=" + deviceTag + "/client=" + clientAddrInfo);
            // The client id is read while the client is still connected, because the client and
            // client-info topics are keyed by it.
            String clientId = XLinkLocalMqttBroker.getInstance().getClientId(clientAddrInfo);
            ProtocolManager.getInstance().localUnsubscribedFixTopics(clientAddrInfo, "TOPIC_TYPE_CLIENT", clientId);
            ProtocolManager.getInstance().localUnsubscribedFixTopics(clientAddrInfo, "TOPIC_TYPE_CLIENT_INFO", clientId);
            XLinkLocalMqttBroker.getInstance().disconnectClient(reasonCode, clientAddrInfo);
        }
    }

    protected void putSessionMapDevice(@NotNull String sessionId, @NotNull String devTag) {
        synchronized (sessionIdToDeviceTag) {
            sessionIdToDeviceTag.put(sessionId, devTag);
        }
    }

    /**
     * Returns true for any non-empty id, whether or not it was mapped.
     */
    protected boolean removeSessionMapDevice(@Nullable String sessionId) {
        if (!StringUtil.isEmpty(sessionId)) {
            synchronized (sessionIdToDeviceTag) {
                sessionIdToDeviceTag.remove(sessionId);
                return true;
            }
        }
        return false;
    }

    protected void notifyClientInfoObtained(@NotNull String addrInfo, @NotNull XLinkCoreDevice device) {
        String newDeviceTag = device.getDeviceTag();
        // The mapping and the cache entry are stored before listeners run, so a listener that
        // looks up this tag finds the device.
        DeviceMapClientManager.getInstance().put(newDeviceTag, addrInfo);
        XLinkInnerLocalDeviceManager.getInstance().put(newDeviceTag, device);
        notifyClientDeviceListeners(addrInfo, device, true);
    }

    protected void notifyClientInfoLost(@NotNull String addrInfo) {
        // One address may carry several device tags. Each tag gets its session deleted through the
        // session interceptor and its cache entry removed. Listeners then receive the removed
        // device, which may be null if it was never cached.
        Collection<Map.Entry<String, String>> entries = DeviceMapClientManager.getInstance().removeAllByValue(addrInfo);
        if (entries.size() > 0) {
            for (Map.Entry<String, String> entry : entries) {
                deleteSession(entry.getKey()); // 删除设备会话
                XLog.d(TAG, "delete device session:" + entry.getKey());
                XLinkCoreDevice localDevice = XLinkInnerLocalDeviceManager.getInstance().removeByKey(entry.getKey());
                notifyClientDeviceListeners(addrInfo, localDevice, false);
            }
        }
    }

    private void notifyClientDeviceListeners(@NotNull String addrInfo, @Nullable XLinkCoreDevice localDevice, boolean isObtained) {
        if (isObtained) {
            // Listeners are called on the caller's thread, in the set's iteration order.
            for (ClientDeviceListener listener : clientDeviceListeners) {
                listener.onClientNotifyObtained(addrInfo, localDevice);
            }
        } else {
            for (ClientDeviceListener listener : clientDeviceListeners) {
                listener.onClientNotifyLost(addrInfo, localDevice);
            }
        }
    }

    /**
     * Static, so it reaches the manager through getInstance rather than an outer reference.
     */
    private static class BrokerClientListenerHandler implements BrokerClientListener {

        @Override
        public void onClientConnected(LocalMqttClient localClient) {
            // Loopback clients are never tracked. The disconnect path has no such filter, so it
            // runs for every non-null client.
            if (localClient == null || localClient.getClientAddress().getIPaddress().isLoopbackAddress()) {
                return;
            }
            String clientAddrInfo = localClient.getClientAddress().getIpAddressInfo();
            ClientInfoHelper.getInstance().startTracking(clientAddrInfo);
        }

        @Override
        public void onClientDisconnected(LocalMqttClient localClient) {
            if (localClient == null) {
                return;
            }
            String clientAddrInfo = localClient.getClientAddress().getIpAddressInfo();
            ClientInfoHelper.getInstance().stopTracking(clientAddrInfo);
            // 移除与设备的绑定关系
            XLinkCoreDeviceManager.getInstance().notifyClientInfoLost(clientAddrInfo);
        }

    }

}
