/*
 * Runs an MQTT-SN gateway on a UDP port as a singleton and tracks the LAN clients connected to it,
 * keyed by their address text. Gateway callbacks fill and drain the client map, and they announce
 * connects and disconnects to BrokerClientListeners and to LocalMQTTClientManager. A client's
 * publish reaches the app only when the app has recorded a local subscription for that client and
 * topic; otherwise it is dropped. The app sends through publishToClient and assigns predefined
 * topic ids per client, and both need the broker started.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;

import org.eclipse.paho.mqttsn.gateway.Gateway;
import org.eclipse.paho.mqttsn.gateway.GatewayListener;
import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;

import java.net.SocketException;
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

/**
 * 局域网 MQTT-SN broker：局域网设备作为客户端连接到 APP。APP 在本进程内订阅某个客户端的主题
 * （{@link #doLocalSubscribe}），该客户端发布到这些主题的消息交给 {@link LocalMQTTClientManager}；
 * APP 发布的消息经 {@link #publishToClient} 发给设备。客户端以 "ip:port" 标识。
 */
public class XLinkLocalMqttBroker {

    private static final String TAG = "XLinkLocalMqttBroker";

    private static final class Holder {
        private static final XLinkLocalMqttBroker INSTANCE = new XLinkLocalMqttBroker();
    }

    public static XLinkLocalMqttBroker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write so listeners can change during a notification loop.
     */
    private final Set<BrokerClientListener> mClientListeners = new CopyOnWriteArraySet<>();
    /**
     * Connected clients keyed by getIpAddressInfo text. Entries are added on gateway connect and
     * removed by onClientGone, by disconnectAllClient(false) or by stop.
     */
    private final Map<String, LocalMqttClient> mClients = new ConcurrentHashMap<>();
    /**
     * 客户端地址 -> APP 在本地订阅的主题
     */
    private final Map<String, Set<String>> mLocalSubscriptions = new ConcurrentHashMap<>();
    private final GatewayListener mGatewayListener = new GatewayListenerImpl();
    /**
     * Null while stopped; volatile so unsynchronized readers see start and stop.
     */
    private volatile Gateway mGateway;

    private XLinkLocalMqttBroker() {
    }

    public synchronized boolean start(@Nullable XLinkMqttManager.LocalBrokerConfig config) {
        // When already running, this returns true and the new config is not applied.
        if (mGateway != null) {
            return true;
        }
        // Without a config, the default port is used.
        int port = config != null ? config.port : XLinkMqttManager.DEFAULT_LOCAL_BROKER_PORT;
        Gateway gateway = new Gateway(port, mGatewayListener);
        try {
            // A socket failure leaves mGateway null, so start can be tried again.
            gateway.start();
        } catch (SocketException e) {
            XLog.e(TAG, e, "local broker can't start on port ", port);
            return false;
        }
        // Set only after a successful start, and only then are listeners told the broker is up.
        mGateway = gateway;
        XLog.d(TAG, "local broker started on udp port " + gateway.getPort());
        LocalMQTTClientManager.getInstance().notifyBrokerStateChanged(true);
        return true;
    }

    public synchronized void stop() {
        Gateway gateway = mGateway;
        // Cleared first so that calls made during shutdown see the broker as stopped.
        mGateway = null;
        if (gateway != null) {
            // disconnectAllClient(true) removes each client and notifies listeners before the
            // gateway stops.
            disconnectAllClient(true);
            gateway.stop();
            LocalMQTTClientManager.getInstance().notifyBrokerStateChanged(false);
        }
        // Both maps are cleared even when the broker was not running.
        mClients.clear();
        mLocalSubscriptions.clear();
    }

    public boolean isStarted() {
        return mGateway != null;
    }

    /**
     * @return broker 实际使用的 UDP 端口，未启动时为 0
     */
    public int getPort() {
        Gateway gateway = mGateway;
        return gateway != null ? gateway.getPort() : 0;
    }

    public void addClientListener(@Nullable BrokerClientListener listener) {
        if (listener != null) {
            mClientListeners.add(listener);
        }
    }

    public void removeClientListener(@Nullable BrokerClientListener listener) {
        if (listener != null) {
            mClientListeners.remove(listener);
        }
    }

    @NotNull
    public Collection<LocalMqttClient> getConnectedClients() {
        // Returns a snapshot copy, which later connects and disconnects leave unchanged.
        return new ArrayList<>(mClients.values());
    }

    public boolean isClientConnected(@Nullable String addrInfo) {
        // A null or empty address never counts as connected.
        return !StringUtil.isEmpty(addrInfo) && mClients.containsKey(addrInfo);
    }

    @Nullable
    public String getClientId(@Nullable String addrInfo) {
        LocalMqttClient client = addrInfo == null ? null : mClients.get(addrInfo);
        return client != null ? client.getClientId() : null;
    }

    @Nullable
    public String getClientAddrByClientId(@Nullable String clientId) {
        if (clientId == null) {
            return null;
        }
        // Linear scan over all clients; when two clients share an id, the first entry met in map
        // iteration order wins.
        for (Map.Entry<String, LocalMqttClient> entry : mClients.entrySet()) {
            if (clientId.equals(entry.getValue().getClientId())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 某个客户端第 incrementCount 段会话主题的起始 topic id：0x100 * (incrementCount + 1)
     */
    public int getInitTopicId(@Nullable String addrInfo, int incrementCount) {
        // addrInfo is ignored and a negative count is treated as 0, so count 0 gives 0x100 and
        // count 2 gives 0x300.
        return 0x100 * (Math.max(incrementCount, 0) + 1);
    }

    /**
     * 为客户端预定义 topic id：实际 id 为 initTopicId + 键
     */
    public void subscribeDynamicTopics(@Nullable String addrInfo, int initTopicId, @NotNull Map<Integer, String> topics) {
        // Does nothing unless the client is connected and the broker is running.
        LocalMqttClient client = addrInfo == null ? null : mClients.get(addrInfo);
        Gateway gateway = mGateway;
        if (client == null || gateway == null) {
            return;
        }
        Map<Integer, String> ids = new HashMap<>(topics.size());
        for (Map.Entry<Integer, String> entry : topics.entrySet()) {
            // Ids are masked to 16 bits: initTopicId 0x300 with key 5 gives 0x305, and 0xFFFF plus
            // 2 wraps to 0x0001. When two keys land on the same id, the one iterated last wins.
            ids.put((initTopicId + entry.getKey()) & 0xFFFF, entry.getValue());
        }
        gateway.predefineTopics(client.getClientAddress(), ids);
    }

    public void unsubscribePreTopicsByTopics(@Nullable String addrInfo, @NotNull Collection<String> topics) {
        LocalMqttClient client = addrInfo == null ? null : mClients.get(addrInfo);
        Gateway gateway = mGateway;
        if (client != null && gateway != null) {
            gateway.removeTopics(client.getClientAddress(), topics);
        }
    }

    /**
     * APP 订阅该客户端发布到 topic 的消息
     */
    public void doLocalSubscribe(@Nullable String addrInfo, @Nullable String topic) {
        // Accepts any non-empty address, connected or not. The entry is dropped when that client
        // goes away or the broker stops.
        if (StringUtil.isEmpty(addrInfo) || StringUtil.isEmpty(topic)) {
            return;
        }
        Set<String> topics = mLocalSubscriptions.get(addrInfo);
        // The per-client set is created on the first subscription.
        if (topics == null) {
            topics = new CopyOnWriteArraySet<>();
            mLocalSubscriptions.put(addrInfo, topics);
        }
        topics.add(topic);
    }

    public void doLocalUnsubscribe(@Nullable String addrInfo, @Nullable String topic) {
        Set<String> topics = addrInfo == null ? null : mLocalSubscriptions.get(addrInfo);
        if (topics != null) {
            // An unknown address is ignored.
            topics.remove(topic);
        }
    }

    public boolean isLocalSubscribed(@Nullable String addrInfo, @Nullable String topic) {
        Set<String> topics = addrInfo == null ? null : mLocalSubscriptions.get(addrInfo);
        return topics != null && topics.contains(topic);
    }

    /**
     * 发布消息给一个客户端
     */
    public boolean publishToClient(@Nullable String addrInfo, @NotNull String topic, @NotNull byte[] payload) {
        LocalMqttClient client = addrInfo == null ? null : mClients.get(addrInfo);
        Gateway gateway = mGateway;
        if (client == null || gateway == null) {
            return false;
        }
        // Sent at qos 0, and the gateway's own result is returned.
        return gateway.publish(client.getClientAddress(), topic, payload, 0);
    }

    /**
     * reasonCode is only logged.
     */
    public void disconnectClient(byte reasonCode, @Nullable String addrInfo) {
        LocalMqttClient client = addrInfo == null ? null : mClients.get(addrInfo);
        Gateway gateway = mGateway;
        if (client != null) {
            XLog.d(TAG, "disconnect client " + client + " reason " + reasonCode);
            // With the broker running, the gateway is asked to drop the client and the map entry
            // stays until onClientGone runs. Without the broker, the client is removed and
            // announced here directly.
            if (gateway != null) {
                gateway.disconnectClient(client.getClientAddress());
            } else {
                onClientGone(client.getClientAddress());
            }
        }
    }

    /**
     * @param notify false 时不通知客户端监听者
     */
    public void disconnectAllClient(boolean notify) {
        // With notify false, both maps are cleared first, so onClientGone for these clients finds
        // no entry and tells nobody. With notify true, each client goes through onClientGone,
        // which removes it and notifies listeners.
        Gateway gateway = mGateway;
        // A snapshot, so removals during the loop do not disturb the iteration.
        List<LocalMqttClient> clients = new ArrayList<>(mClients.values());
        if (!notify) {
            mClients.clear();
            mLocalSubscriptions.clear();
        }
        for (LocalMqttClient client : clients) {
            if (gateway != null) {
                gateway.disconnectClient(client.getClientAddress());
            }
            if (notify) {
                onClientGone(client.getClientAddress());
            }
        }
    }

    /**
     * Removes the client and its local subscriptions by address text. Listeners hear only when an
     * entry existed, so a second call for the same address is silent. BrokerClientListeners are
     * told before LocalMQTTClientManager.
     */
    private void onClientGone(ClientAddress address) {
        String addrInfo = address.getIpAddressInfo();
        LocalMqttClient client = mClients.remove(addrInfo);
        mLocalSubscriptions.remove(addrInfo);
        if (client != null) {
            for (BrokerClientListener listener : mClientListeners) {
                listener.onClientDisconnected(client);
            }
            LocalMQTTClientManager.getInstance().notifyClientDisconnected(client);
        }
    }

    private final class GatewayListenerImpl implements GatewayListener {
        @Override
        public void onClientConnected(ClientAddress address, String clientId) {
            // A reconnect from the same address replaces the old entry without firing a disconnect
            // event for it.
            LocalMqttClient client = new LocalMqttClient(address, clientId);
            mClients.put(address.getIpAddressInfo(), client);
            XLog.d(TAG, "client connected: " + client);
            for (BrokerClientListener listener : mClientListeners) {
                listener.onClientConnected(client);
            }
            LocalMQTTClientManager.getInstance().notifyClientConnected(client);
        }

        @Override
        public void onClientDisconnected(ClientAddress address, String clientId) {
            XLog.d(TAG, "client disconnected: " + clientId + "@" + address);
            onClientGone(address);
        }

        @Override
        public void onClientPublish(ClientAddress address, String topic, byte[] payload) {
            String addrInfo = address.getIpAddressInfo();
            // Only topics the app subscribed for this address reach LocalMQTTClientManager, and
            // its deliver drops them too while it is not started.
            if (isLocalSubscribed(addrInfo, topic)) {
                LocalMQTTClientManager.getInstance().deliver(topic, payload);
            } else {
                XLog.d(TAG, "drop publish on unsubscribed topic " + topic + " from " + addrInfo);
            }
        }

        @Override
        public void onClientSubscribe(ClientAddress address, String topic) {
            XLog.d(TAG, "client " + address + " subscribed " + topic);
        }

        @Override
        public void onClientUnsubscribe(ClientAddress address, String topic) {
            XLog.d(TAG, "client " + address + " unsubscribed " + topic);
        }
    }

    /**
     * 已连接客户端的地址集合
     */
    @NotNull
    public Set<String> getConnectedClientAddrs() {
        // A copy of the addresses connected at call time.
        return new HashSet<>(mClients.keySet());
    }
}
