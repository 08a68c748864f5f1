/*
 * Singleton that hands messages accepted by the local broker to the app's message listeners,
 * relays broker and client events to event listeners, and forwards app publishes to
 * XLinkLocalMqttBroker. A volatile started flag gates both publish and deliver, so start must run
 * before messages flow. deinit stops delivery and drops message listeners but keeps event
 * listeners. Each delivered message takes a sequence number from a counter that init resets to 1.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * APP 在本地 broker 上的客户端：接收设备发到 APP 已订阅主题的消息，向设备发布消息
 */
public class LocalMQTTClientManager {

    private static final String TAG = "LocalMQTTClientManager";

    private static final class Holder {
        private static final LocalMQTTClientManager INSTANCE = new LocalMQTTClientManager();
    }

    public static LocalMQTTClientManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Set<LocalMqttMsgListener> mMsgListeners = new CopyOnWriteArraySet<>();
    private final Set<LocalMQTTEventListener> mEventListeners = new CopyOnWriteArraySet<>();
    /**
     * getAndIncrement hands out 1, 2, 3 and so on, and the value wraps to negative after
     * Integer.MAX_VALUE.
     */
    private final AtomicInteger mMsgId = new AtomicInteger(1);
    private volatile boolean mStarted;

    private LocalMQTTClientManager() {
    }

    public void init() {
        mMsgId.set(1);
    }

    public void start() {
        mStarted = true;
    }

    public void deinit() {
        mStarted = false;
        // Event listeners are kept here, so they still hear broker and client events after deinit.
        mMsgListeners.clear();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void addMqttMsgListener(@Nullable LocalMqttMsgListener listener) {
        if (listener != null) {
            mMsgListeners.add(listener);
        }
    }

    public void removeMqttMsgListener(@Nullable LocalMqttMsgListener listener) {
        if (listener != null) {
            mMsgListeners.remove(listener);
        }
    }

    public void addLocalEventListener(@Nullable LocalMQTTEventListener listener) {
        if (listener != null) {
            mEventListeners.add(listener);
        }
    }

    public void removeLocalEventListener(@Nullable LocalMQTTEventListener listener) {
        if (listener != null) {
            mEventListeners.remove(listener);
        }
    }

    /**
     * 向一个局域网客户端发布
     *
     * @return 客户端不存在或未启动时为 false
     */
    public boolean publish(@Nullable String clientAddrInfo, @NotNull String topic, @NotNull byte[] payload) {
        if (!mStarted) {
            return false;
        }
        // A null or unknown address, or a stopped broker, makes this return false.
        boolean sent = XLinkLocalMqttBroker.getInstance().publishToClient(clientAddrInfo, topic, payload);
        if (!sent) {
            XLog.d(TAG, "publish to " + clientAddrInfo + " on " + topic + " failed");
        }
        return sent;
    }

    /**
     * Called from the broker for publishes on topics the app subscribed locally. The msgId is
     * taken once per message, so every listener sees the same id.
     */
    void deliver(@NotNull String topic, @NotNull byte[] payload) {
        if (!mStarted) {
            return;
        }
        int msgId = mMsgId.getAndIncrement();
        for (LocalMqttMsgListener listener : mMsgListeners) {
            listener.onRecvPublishMsg(msgId, topic, payload);
        }
    }

    /**
     * These notifiers ignore mStarted, so event listeners hear broker and client changes even
     * before start or after deinit.
     */
    void notifyBrokerStateChanged(boolean started) {
        for (LocalMQTTEventListener listener : mEventListeners) {
            listener.onLocalBrokerStateChanged(started);
        }
    }

    void notifyClientConnected(@NotNull LocalMqttClient client) {
        for (LocalMQTTEventListener listener : mEventListeners) {
            listener.onLocalClientConnected(client);
        }
    }

    void notifyClientDisconnected(@NotNull LocalMqttClient client) {
        for (LocalMQTTEventListener listener : mEventListeners) {
            listener.onLocalClientDisconnected(client);
        }
    }
}
