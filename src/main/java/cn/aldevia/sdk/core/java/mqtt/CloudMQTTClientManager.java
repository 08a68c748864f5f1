/*
 * Keeps one MQTT connection to the cloud server as a process-wide singleton and reports connection
 * changes to registered listeners. connect closes any previous client, builds a new asynchronous
 * Paho client, installs a callback that forwards each arriving message to
 * XLinkCoreDataDispatcher.handleDataFromCloud, and starts connecting; success or failure arrives
 * later through ConnectionListener. The current client sits in one volatile field, and callbacks
 * compare their own client against it so events from a replaced client stay silent. publish,
 * subscribe and unsubscribe read that field once and report through an optional ActionCallback.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 与云端 MQTT 服务器的连接（Paho MQTT v3 客户端）。收到的消息交给 {@link XLinkCoreDataDispatcher}。
 */
public class CloudMQTTClientManager {

    private static final String TAG = "CloudMQTTClientManager";

    /**
     * 连接状态回调
     */
    public interface ConnectionListener {
        void onConnected();

        /**
         * @param cause 连接失败或断开的原因，主动断开时为 null
         */
        void onDisconnected(@Nullable Throwable cause);
    }

    /**
     * 一次操作的结果
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(@NotNull Throwable cause);
    }

    /**
     * Holder idiom: the JVM's class initialization creates the instance once, on the first call to
     * getInstance.
     */
    private static final class Holder {
        private static final CloudMQTTClientManager INSTANCE = new CloudMQTTClientManager();
    }

    public static CloudMQTTClientManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop runs over
     * it, and it ignores duplicates.
     */
    private final Set<ConnectionListener> mConnectionListeners = new CopyOnWriteArraySet<>();
    /**
     * The current client, or null when there is none. It is volatile so unsynchronized methods and
     * Paho callback threads see the latest value. Readers copy it to a local first, so a
     * concurrent close cannot turn it null between the check and the use.
     */
    private volatile MqttAsyncClient mClient;

    private CloudMQTTClientManager() {
    }

    public void addConnectionListener(@Nullable ConnectionListener listener) {
        if (listener != null) {
            mConnectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(@Nullable ConnectionListener listener) {
        if (listener != null) {
            mConnectionListeners.remove(listener);
        }
    }

    public boolean isConnected() {
        MqttAsyncClient client = mClient;
        return client != null && client.isConnected();
    }

    /**
     * 建立连接（先断开已有连接）。结果经 {@link ConnectionListener} 通知。
     *
     * @param serverUri   例如 "tcp://127.0.0.1:1883"
     * @param mqttVersion 3 或 4
     */
    public synchronized void connect(@NotNull String serverUri, @NotNull String clientId, @Nullable String userName,
                                     @Nullable String password, int keepAliveSeconds, int mqttVersion,
                                     @Nullable SSLSocketFactory sslSocketFactory) {
        // Closing first leaves at most one client per manager; any late callback from the old
        // client then fails the identity checks below.
        closeClient();
        final MqttAsyncClient client;
        try {
            // MemoryPersistence keeps in-flight message state in memory only. A malformed URI
            // surfaces as IllegalArgumentException and is caught below with MqttException.
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        } catch (MqttException | IllegalArgumentException e) {
            XLog.e(TAG, e, "can't create mqtt client for ", serverUri);
            // A creation failure reaches listeners as a disconnect whose cause is the exception.
            notifyDisconnected(e);
            return;
        }
        // Stored before connecting so the callbacks below can compare their client against it.
        mClient = client;
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                XLog.d(TAG, "cloud connection lost: " + cause);
                // Loss events from a replaced or closed client are ignored. A null cause is
                // replaced with a connection-lost MqttException, so a null cause reaches listeners
                // only from a deliberate disconnect.
                if (mClient == client) {
                    notifyDisconnected(cause != null ? cause : new MqttException(MqttException.REASON_CODE_CONNECTION_LOST));
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Every incoming cloud message goes straight to the dispatcher, which offers it to
                // waiters and then to interceptors.
                XLinkCoreDataDispatcher.getInstance().handleDataFromCloud(topic, message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session and no automatic reconnect, a lost connection stays down until
        // connect is called again, and subscriptions must be made again after that.
        options.setCleanSession(true);
        options.setAutomaticReconnect(false);
        options.setKeepAliveInterval(keepAliveSeconds);
        options.setConnectionTimeout(10);
        // Only 3 selects MQTT 3.1; any other value, 4 included, selects 3.1.1.
        options.setMqttVersion(mqttVersion == 3 ? MqttConnectOptions.MQTT_VERSION_3_1 : MqttConnectOptions.MQTT_VERSION_3_1_1);
        if (userName != null) {
            options.setUserName(userName);
        }
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        if (sslSocketFactory != null) {
            options.setSocketFactory(sslSocketFactory);
        }
        XLog.d(TAG, "connecting " + serverUri + " as " + clientId);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Only the still-current client notifies, so a connect that completes after
                    // being replaced stays silent.
                    if (mClient == client) {
                        XLog.d(TAG, "cloud connected");
                        for (ConnectionListener listener : mConnectionListeners) {
                            listener.onConnected();
                        }
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    XLog.d(TAG, "cloud connect failed: " + exception);
                    if (mClient == client) {
                        // The field is cleared before closing so that later calls see no client;
                        // then the failure is reported, using a client-exception MqttException
                        // when Paho gives no cause.
                        mClient = null;
                        closeQuietly(client);
                        notifyDisconnected(exception != null ? exception : new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION));
                    }
                }
            });
        } catch (MqttException e) {
            // connect threw synchronously, so no async callback will follow; cleanup and reporting
            // happen here instead.
            mClient = null;
            closeQuietly(client);
            notifyDisconnected(e);
        }
    }

    /**
     * 主动断开，监听者收到 cause 为 null 的断开通知
     */
    public synchronized void disconnect() {
        // Nothing is reported when there is no client, so a repeated disconnect notifies only
        // once.
        MqttAsyncClient client = mClient;
        if (client != null) {
            closeClient();
            // A null cause marks this disconnect as deliberate.
            notifyDisconnected(null);
        }
    }

    public void publish(@NotNull String topic, @NotNull byte[] payload, int qos, @Nullable final ActionCallback callback) {
        MqttAsyncClient client = mClient;
        // When there is no connection, the callback gets a not-connected error at once and nothing
        // is sent.
        if (client == null || !client.isConnected()) {
            if (callback != null) {
                callback.onFailure(new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
            }
            return;
        }
        try {
            // Sent as not retained; the result arrives later through the wrapped callback.
            client.publish(topic, payload, qos, false, null, wrap(callback));
        } catch (MqttException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void subscribe(@NotNull Collection<String> topics, int qos, @Nullable final ActionCallback callback) {
        MqttAsyncClient client = mClient;
        if (client == null || !client.isConnected()) {
            if (callback != null) {
                callback.onFailure(new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
            }
            return;
        }
        // An empty topic collection succeeds without contacting the server.
        if (topics.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Paho takes parallel arrays, so every topic gets the same qos; 3 topics at qos 1 give
        // qosArray {1, 1, 1}.
        String[] array = topics.toArray(new String[0]);
        int[] qosArray = new int[array.length];
        for (int i = 0; i < qosArray.length; i++) {
            qosArray[i] = qos;
        }
        try {
            client.subscribe(array, qosArray, null, wrap(callback));
        } catch (MqttException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void unsubscribe(@NotNull Collection<String> topics, @Nullable final ActionCallback callback) {
        MqttAsyncClient client = mClient;
        // Unlike publish and subscribe, having no connection or an empty list counts here as
        // success.
        if (client == null || !client.isConnected() || topics.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        try {
            client.unsubscribe(topics.toArray(new String[0]), null, wrap(callback));
        } catch (MqttException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    @Nullable
    private static IMqttActionListener wrap(@Nullable final ActionCallback callback) {
        if (callback == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                callback.onFailure(exception != null ? exception : new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION));
            }
        };
    }

    /**
     * Listeners run on whichever thread found the change: the caller of connect or disconnect, or
     * a Paho callback thread.
     */
    private void notifyDisconnected(@Nullable Throwable cause) {
        for (ConnectionListener listener : mConnectionListeners) {
            listener.onDisconnected(cause);
        }
    }

    /**
     * The field is cleared before closing so that callbacks from the closing client fail their
     * identity checks.
     */
    private void closeClient() {
        MqttAsyncClient client = mClient;
        mClient = null;
        if (client != null) {
            closeQuietly(client);
        }
    }

    /**
     * Best effort: disconnect with 1 second of quiesce time and wait at most 1.5 seconds, then
     * close. Errors from either step are swallowed, so close still runs after a failed disconnect.
     */
    private static void closeQuietly(final MqttAsyncClient client) {
        try {
            if (client.isConnected()) {
                client.disconnect(1000).waitForCompletion(1500);
            }
        } catch (MqttException ignored) {
            // closing anyway
        }
        try {
            client.close();
        } catch (MqttException ignored) {
            // ignored
        }
    }
}
