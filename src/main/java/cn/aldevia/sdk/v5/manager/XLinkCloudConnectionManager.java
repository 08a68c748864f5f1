/*
 * Keeps one cloud MQTT session behind a lazily created singleton. init must run first: it creates
 * a single daemon thread for delayed work and registers the connection and user-data listeners,
 * and connectCloud refuses to run without it. The wanted flag gates doConnect and every scheduled
 * retry, so disconnect, a kick-off or a rejected refresh stop further retries. Listeners hear a
 * state only when it actually changes. Each unexpected disconnect schedules a retry whose delay
 * doubles up to the cap, and the delay resets on connect or on a new connectCloud.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.CoreUserAuthorize;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.CoreDataListener;
import cn.aldevia.sdk.core.java.CoreDataNotifier;
import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.model.EventNotify;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云端 MQTT 连接：以用户 id 为用户名、authorize 串为密码连接配置中的云端服务器，连上后订阅用户主题
 * （$u/{user_id} 事件通知、$k/{user_id} 踢下线）。意外断开后按 2、4、8…（最多 60）秒重连；认证被拒时
 * 先用 refresh token 刷新凭证再连，刷新被拒则按凭证过期登出。
 */
public class XLinkCloudConnectionManager {

    private static final String TAG = "XLinkCloudConnectionManager";
    private static final long MAX_RECONNECT_DELAY_MS = 60000;

    private static final class Holder {
        /**
         * The instance is built on the first getInstance call, and class initialization guarantees
         * only one instance across threads.
         */
        private static final XLinkCloudConnectionManager INSTANCE = new XLinkCloudConnectionManager();
    }

    public static XLinkCloudConnectionManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A copy-on-write set, so listeners can be added or removed while a notification loop
     * iterates; each listener is held once.
     */
    private final Set<XLinkCloudListener> mListeners = new CopyOnWriteArraySet<>();
    private final ConnectionListenerImpl mConnectionListener = new ConnectionListenerImpl();
    private final UserDataListener mUserDataListener = new UserDataListener();
    /**
     * Volatile because isCloudConnected and getCloudState read it without the lock, and listener
     * callbacks write it through setState outside the lock.
     */
    private volatile XLinkCloudListener.CloudConnectionState mState = XLinkCloudListener.CloudConnectionState.DISCONNECTED;
    /**
     * 用户希望保持连接（connectCloud 之后、disconnect 之前）
     */
    private volatile boolean mWanted;
    /**
     * Stops overlapping refresh requests; it is set before the request and cleared in each of the
     * request's three callbacks.
     */
    private volatile boolean mRefreshingToken;
    /**
     * Next backoff delay in ms. Successive retries wait 2000, 4000, 8000, 16000, 32000, then 60000
     * each time, since 64000 is capped.
     */
    private long mReconnectDelay = 2000;
    private ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> mReconnectFuture;
    private boolean mInitialized;

    private XLinkCloudConnectionManager() {
    }

    public synchronized void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        // One thread runs the delayed reconnects and the kick-off sign-out in order; as a daemon
        // it does not keep the JVM alive.
        mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r, "xlink-cloud");
                thread.setDaemon(true);
                return thread;
            }
        });
        CloudMQTTClientManager.getInstance().addConnectionListener(mConnectionListener);
        CoreDataNotifier.getInstance().addListener(mUserDataListener);
    }

    public synchronized void deinit() {
        // The wanted flag is cleared first, so a reconnect task that still runs before shutdown
        // finds doConnect gated off.
        disconnect();
        CloudMQTTClientManager.getInstance().removeConnectionListener(mConnectionListener);
        CoreDataNotifier.getInstance().removeListener(mUserDataListener);
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        // Listeners are dropped here, so callers must add them again after a later init.
        mListeners.clear();
        mInitialized = false;
    }

    public void addCloudListener(@Nullable XLinkCloudListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeCloudListener(@Nullable XLinkCloudListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public boolean isCloudConnected() {
        // Both the tracked state and the live client must agree, so a client that dropped before
        // its disconnect callback ran is not reported as connected.
        return mState == XLinkCloudListener.CloudConnectionState.CONNECTED && CloudMQTTClientManager.getInstance().isConnected();
    }

    @NotNull
    public XLinkCloudListener.CloudConnectionState getCloudState() {
        return mState;
    }

    /**
     * @param checkToken 为 true 时先刷新凭证再连接
     */
    public synchronized void connectCloud(boolean checkToken) {
        if (!mInitialized) {
            XLog.e(TAG, "connectCloud before init");
            return;
        }
        mWanted = true;
        // A fresh request restarts the backoff at 2 s and cancels any pending retry, so two
        // attempts do not overlap.
        mReconnectDelay = 2000;
        cancelReconnect();
        // With checkToken set but no refresh token, this falls back to a plain connect with the
        // current credentials.
        if (checkToken && !StringUtil.isEmpty(XLinkUserManager.getInstance().getRefreshToken())) {
            refreshTokenThenConnect();
        } else {
            doConnect();
        }
    }

    /**
     * 主动断开，不再自动重连
     */
    public synchronized void disconnect() {
        mWanted = false;
        cancelReconnect();
        // The client is closed if either the tracked state or the client itself shows it is not
        // down, so a client still connected while the state reads DISCONNECTED is closed as well.
        if (mState != XLinkCloudListener.CloudConnectionState.DISCONNECTED || CloudMQTTClientManager.getInstance().isConnected()) {
            CloudMQTTClientManager.getInstance().disconnect();
        }
        setState(XLinkCloudListener.CloudConnectionState.DISCONNECTED);
    }

    private synchronized void doConnect() {
        if (!mWanted) {
            return;
        }
        XLinkCoreConfig config = XLinkCoreSDK.getInstance().getXLinkCoreConfig();
        CoreUserAuthorize authorize = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize();
        // Missing config or invalid authorization ends the attempt as DISCONNECTED without
        // scheduling a retry.
        if (config == null || !authorize.isValid()) {
            XLog.e(TAG, "can't connect cloud: " + (config == null ? "no config" : "user not authorized"));
            setState(XLinkCloudListener.CloudConnectionState.DISCONNECTED);
            return;
        }
        // Without a configured auth resource a random 8-character suffix is used, so each such
        // connect gets a new client id of the form A:{uid}:{8 chars}.
        String resource = StringUtil.isEmpty(config.getAuthResource()) ? UUID.randomUUID().toString().substring(0, 8) : config.getAuthResource();
        String clientId = "A:" + authorize.getUid() + ":" + resource;
        // CONNECTING is used only for an attempt from DISCONNECTED with no retry future held. A
        // scheduled retry still holds its future when it runs, so it reports RECONNECTING.
        setState(mState == XLinkCloudListener.CloudConnectionState.DISCONNECTED && mReconnectFuture == null
                ? XLinkCloudListener.CloudConnectionState.CONNECTING : XLinkCloudListener.CloudConnectionState.RECONNECTING);
        // The username is the user id and the password is the authorize string; an SSL socket
        // factory is passed only when a provider is configured, and null otherwise.
        CloudMQTTClientManager.getInstance().connect(config.getCMRegisterHost(), clientId, String.valueOf(authorize.getUid()),
                authorize.getAuthString(), config.getCloudKeepAlive(), config.getMQTTClientVersion(),
                config.getSSLFactoryProvider() != null ? config.getSSLFactoryProvider().getSSLSocketFactory() : null);
    }

    private void refreshTokenThenConnect() {
        // A refresh already in flight absorbs this call; its success or error path calls
        // doConnect.
        if (mRefreshingToken) {
            return;
        }
        String refreshToken = XLinkUserManager.getInstance().getRefreshToken();
        // No refresh token means the user must authorize again, and no connect is attempted.
        if (StringUtil.isEmpty(refreshToken)) {
            XLinkUserManager.getInstance().onReauthorization();
            return;
        }
        mRefreshingToken = true;
        XLinkHttpProxy.getInstance().refreshToken(refreshToken).enqueue(new HttpCallback<UserApi.TokenRefreshResponse>() {
            @Override
            public void onSuccess(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, HttpResponse<UserApi.TokenRefreshResponse> httpRes) {
                mRefreshingToken = false;
                UserApi.TokenRefreshResponse result = httpRes.getResult();
                // A success with no body still goes on to connect with the old credentials.
                if (result != null) {
                    XLinkUserManager manager = XLinkUserManager.getInstance();
                    manager.setAccessToken(result.accessToken);
                    manager.setRefreshToken(result.refreshToken);
                    // Expiry and the authorize string are replaced only when the response carries
                    // them; the two tokens are set from the response as they are.
                    if (result.expireIn > 0) {
                        manager.setExpiredTime(result.expireIn);
                    }
                    if (!StringUtil.isEmpty(result.authorize)) {
                        manager.setCloudAuthString(result.authorize);
                    }
                }
                doConnect();
            }

            @Override
            public void onError(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, @Nullable HttpResponse<UserApi.TokenRefreshResponse> httpRes, Throwable error) {
                mRefreshingToken = false;
                int code = XLinkErrorCodeHelper.getErrorCodeFromException(error);
                XLog.d(TAG, "refresh token fail: " + code);
                // Only codes of at least seven digits that start with 4 count as a rejected
                // credential. For example, 4001001 takes this branch, while 400 or 5000000 goes to
                // the other one.
                if (code >= 1000000 && String.valueOf(code).startsWith("4")) {
                    // 凭证被拒绝，需要重新登录
                    mWanted = false;
                    setState(XLinkCloudListener.CloudConnectionState.DISCONNECTED);
                    XLinkUserManager.getInstance().onReauthorization();
                } else {
                    // 网络问题：用现有凭证连接，失败后按退避重试
                    doConnect();
                }
            }

            @Override
            public void onCancel(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, HttpRequest request) {
                // A cancelled refresh clears the flag but neither connects nor schedules a retry.
                mRefreshingToken = false;
            }
        });
    }

    /**
     * Queues one delayed attempt on the executor with the current backoff and doubles the backoff
     * for next time; refreshToken chooses a credential refresh before connecting. Does nothing
     * after disconnect, kick-off or deinit.
     */
    private synchronized void scheduleReconnect(final boolean refreshToken) {
        if (!mWanted || mExecutor == null) {
            return;
        }
        cancelReconnect();
        long delay = mReconnectDelay;
        mReconnectDelay = Math.min(mReconnectDelay * 2, MAX_RECONNECT_DELAY_MS);
        XLog.d(TAG, "reconnect cloud in " + delay + "ms");
        mReconnectFuture = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (refreshToken) {
                    refreshTokenThenConnect();
                } else {
                    doConnect();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void cancelReconnect() {
        if (mReconnectFuture != null) {
            // cancel(false) lets an attempt that has already started run to the end; only one that
            // has not begun is stopped.
            mReconnectFuture.cancel(false);
            mReconnectFuture = null;
        }
    }

    private void setState(@NotNull XLinkCloudListener.CloudConnectionState state) {
        // Repeated states are swallowed, so listeners see each transition once.
        if (mState == state) {
            return;
        }
        mState = state;
        XLog.d(TAG, "cloud state -> " + state);
        for (XLinkCloudListener listener : mListeners) {
            listener.onCloudStateChanged(state);
        }
    }

    private final class ConnectionListenerImpl implements CloudMQTTClientManager.ConnectionListener {
        @Override
        public void onConnected() {
            int uid = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUid();
            List<String> topics = Arrays.asList(CloudTopics.of(CloudTopics.USER_NOTIFY, uid), CloudTopics.of(CloudTopics.USER_KICK_OFF, uid));
            // Subscribes at QoS 1 to the user's notify and kick-off topics before reporting
            // CONNECTED.
            CloudMQTTClientManager.getInstance().subscribe(topics, 1, new CloudMQTTClientManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    connected();
                }

                @Override
                public void onFailure(@NotNull Throwable cause) {
                    // A failed subscription still counts as connected; the topics are subscribed
                    // again on the next connection.
                    XLog.w(TAG, cause, "subscribe user topics fail");
                    connected();
                }
            });
        }

        private void connected() {
            // The backoff is reset under the manager lock because scheduleReconnect reads and
            // updates it while holding that lock.
            synchronized (XLinkCloudConnectionManager.this) {
                mReconnectDelay = 2000;
            }
            setState(XLinkCloudListener.CloudConnectionState.CONNECTED);
        }

        @Override
        public void onDisconnected(@Nullable Throwable cause) {
            // Every disconnect is reported, but a retry follows only when a cause is given and the
            // connection is still wanted.
            setState(XLinkCloudListener.CloudConnectionState.DISCONNECTED);
            if (cause == null || !mWanted) {
                return;
            }
            // Rejected credentials (failed authentication or not authorized) make the retry
            // refresh the token first; any other cause retries with the current credentials.
            boolean authFailed = cause instanceof MqttException
                    && (((MqttException) cause).getReasonCode() == MqttException.REASON_CODE_FAILED_AUTHENTICATION
                    || ((MqttException) cause).getReasonCode() == MqttException.REASON_CODE_NOT_AUTHORIZED);
            scheduleReconnect(authFailed);
        }
    }

    /**
     * 用户事件通知与踢下线
     */
    private final class UserDataListener implements CoreDataListener {
        @Override
        public void onDataPointsReceived(@Nullable String deviceTag, int deviceId, @NotNull List<XLinkDataPoint> dataPoints, boolean fromCloud) {
        }

        @Override
        public void onDeviceOnlineStateChanged(int deviceId, boolean online) {
        }

        @Override
        public void onDeviceEvent(@Nullable String deviceTag, int deviceId, @NotNull XLinkDeviceEvent event) {
        }

        @Override
        public void onUserEventNotify(@NotNull EventNotifyPacket packet) {
            // Copies the packet into one EventNotify and hands that same object to each listener.
            EventNotify notify = new EventNotify(packet.msgType, packet.payload);
            notify.fromType = packet.fromType;
            notify.fromId = packet.fromId;
            notify.notifyFlags = packet.notifyFlags;
            for (XLinkCloudListener listener : mListeners) {
                listener.onEventNotify(notify);
            }
        }

        @Override
        public void onKickOff(@NotNull KickOffPacket packet) {
            XLog.d(TAG, "kicked off, reason " + packet.reason);
            ScheduledExecutorService executor;
            // Under the lock, this stops wanting a connection, cancels any retry and reads the
            // executor, which deinit may set to null.
            synchronized (XLinkCloudConnectionManager.this) {
                mWanted = false;
                cancelReconnect();
                executor = mExecutor;
            }
            // 不在 MQTT 回调线程里停止 SDK（断开连接需要等待回调线程）
            if (executor != null) {
                // With no executor, as after deinit, the sign-out is skipped.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        XLinkUserManager.getInstance().singleSignKickOff();
                    }
                });
            }
        }
    }
}
