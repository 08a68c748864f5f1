/*
 * Runs one request-reply exchange over MQTT. execute checks the device, lets the subclass prepare
 * and takes a fresh message id. It then asks for the topic and payload, registers with the
 * dispatcher and publishes; each failure along the way ends the task with a numeric error code.
 * The subclass's isCloud answer steers the timeout, the publish path and the waiter list.
 * onMessage passes each offered message to handleResponse until the task finishes, and onStop
 * unregisters it.
 */
package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.MqttResponseWaiter;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发布一个请求报文并等待对应应答的任务。云端请求经 CloudMQTTClientManager 发布，局域网请求发给设备的
 * 局域网客户端；应答由 {@link XLinkCoreDataDispatcher} 交给 {@link #onMessage}，子类按消息 id 认出自己的应答
 * 后 setResult/setError。
 */
public abstract class RequestTask<T> extends Task<T> implements MqttResponseWaiter {

    private static final String TAG = "RequestTask";
    /**
     * Shared by all request tasks in the process, so concurrent tasks get distinct ids until the
     * counter wraps.
     */
    private static final AtomicInteger MSG_ID = new AtomicInteger(1);

    @Nullable
    protected final XLinkCoreDevice mDevice;
    /**
     * Assigned fresh in each execute; subclasses compare reply message ids against it.
     */
    protected short mMsgId;
    /**
     * Stops the task from registering twice and tells onStop whether there is anything to remove.
     */
    private boolean mWaiting;

    /**
     * Timeout from the builder; 0 or less means the configured value is used instead.
     */
    private final int mExplicitTimeout;

    protected RequestTask(@Nullable Builder builder) {
        super(builder);
        mDevice = builder != null ? builder.coreDevice : null;
        mExplicitTimeout = builder != null ? builder.getTimeout() : 0;
    }

    /**
     * 未设置超时时，云端请求用配置的云端超时，局域网请求用局域网超时
     */
    @Override
    public int getTimeout() {
        if (mExplicitTimeout > 0) {
            return mExplicitTimeout;
        }
        // For example, an explicit timeout of 3000 wins. With 0, a cloud task uses the config's
        // cloud timeout, or 10000 when no config is set.
        return isCloud() ? getCloudTimeout() : getLocalTimeout();
    }

    private static int getCloudTimeout() {
        return XLinkCoreSDK.getInstance().getXLinkCoreConfig() != null
                ? XLinkCoreSDK.getInstance().getXLinkCoreConfig().getCloudTaskTimeout() : 10000;
    }

    private static int getLocalTimeout() {
        return XLinkCoreSDK.getInstance().getXLinkCoreConfig() != null
                ? XLinkCoreSDK.getInstance().getXLinkCoreConfig().getLocalTaskTimeout() : 5000;
    }

    /**
     * 1 到 0x7FFF 循环的消息 id
     */
    public static short newMsgId() {
        int id;
        int next;
        // A compare-and-set loop, so two threads never take the same id; the value returned is the
        // one before advancing. At 0x7FFF the counter resets to 1, so 0 and negative ids are never
        // handed out and the cast to short never overflows.
        do {
            id = MSG_ID.get();
            next = id >= 0x7FFF ? 1 : id + 1;
        } while (!MSG_ID.compareAndSet(id, next));
        return (short) id;
    }

    /**
     * 云端请求返回 true，局域网请求返回 false
     */
    protected abstract boolean isCloud();

    /**
     * 请求发布到的主题；返回 null 时任务以 setError 结束（子类应先 setError 给出原因）
     */
    @Nullable
    protected abstract String getRequestTopic();

    /**
     * 请求报文（局域网会话请求需已加密）
     */
    @Nullable
    protected abstract byte[] buildRequest(short msgId) throws Exception;

    /**
     * 是否为本请求的应答；是则解析并 setResult/setError，返回 true
     */
    protected abstract boolean handleResponse(@NotNull String topic, @NotNull byte[] data) throws Exception;

    /**
     * 发送前的准备与检查，返回 false 表示已 setError
     */
    protected boolean prepare() {
        return true;
    }

    @Override
    protected void execute() throws Exception {
        // The device is checked here, so prepare and the later steps can use mDevice.
        if (mDevice == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        if (!prepare()) {
            return;
        }
        // A new id for each execute, taken before the topic and payload are built because
        // buildRequest embeds it.
        mMsgId = newMsgId();
        String topic = getRequestTopic();
        if (topic == null) {
            // Skipped when getRequestTopic has already set its own error.
            if (!isFinished()) {
                // 局域网：没有客户端时为 400208，有客户端但没有会话/客户端 id 时为 400312
                int code = isCloud() ? 400105 : (getLocalClientAddr() == null ? 400208 : 400312);
                setError(new XLinkCoreException("no topic for request", code));
            }
            return;
        }
        byte[] payload = buildRequest(mMsgId);
        if (payload == null) {
            if (!isFinished()) {
                setError(new XLinkCoreException("no request payload", 400602));
            }
            return;
        }
        // Registered before publishing, so a reply that arrives before publish returns can still
        // reach onMessage.
        startWaiting();
        XLog.d(TAG, null, getTaskName(), " publish ", topic, " msgId=", mMsgId);
        if (isCloud()) {
            // QoS 1 publish. Success needs no action because completion comes from the reply. A
            // failure ends the task with 400202 if the client is still connected, or 400201 if it
            // is not.
            CloudMQTTClientManager.getInstance().publish(topic, payload, 1, new CloudMQTTClientManager.ActionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(@NotNull Throwable cause) {
                    setError(new XLinkCoreException("cloud publish fail: " + cause.getMessage(),
                            CloudMQTTClientManager.getInstance().isConnected() ? 400202 : 400201, cause));
                }
            });
        } else {
            String addr = getLocalClientAddr();
            // Local publish reports failure through its return value; a missing client address
            // gives 400208, otherwise 400207.
            if (!LocalMQTTClientManager.getInstance().publish(addr, topic, payload)) {
                setError(new XLinkCoreException("local publish fail", addr == null ? 400208 : 400207));
            }
        }
    }

    private void startWaiting() {
        if (mWaiting) {
            return;
        }
        mWaiting = true;
        if (isCloud()) {
            XLinkCoreDataDispatcher.getInstance().addCloudWaiter(this);
        } else {
            XLinkCoreDataDispatcher.getInstance().addLocalWaiter(this);
        }
    }

    @Override
    protected void onStop(Task<T> task, Result<T> result) {
        super.onStop(task, result);
        if (mWaiting) {
            mWaiting = false;
            // Removes the task from both waiter lists, so it need not remember which one it
            // joined.
            XLinkCoreDataDispatcher.getInstance().removeCloudWaiter(this);
            XLinkCoreDataDispatcher.getInstance().removeLocalWaiter(this);
        }
    }

    @Override
    public boolean onMessage(String topic, byte[] data) {
        // Finished tasks decline every message, as does any message with a null topic or null
        // data.
        if (isFinished() || topic == null || data == null) {
            return false;
        }
        try {
            return handleResponse(topic, data);
        } catch (Exception e) {
            XLog.w(TAG, e, getTaskName(), " bad response on ", topic);
            return false;
        }
    }

    // ---------------- 局域网辅助 ----------------

    @Nullable
    protected String getLocalClientAddr() {
        return mDevice == null ? null : XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(mDevice.getDeviceTag());
    }

    @Nullable
    protected String getLocalClientId() {
        return mDevice == null ? null : XLinkCoreDeviceManager.getInstance().getDeviceClientId(mDevice.getDeviceTag());
    }

    /**
     * 会话主题，模板中的 {session_id} 换为当前会话 id；没有有效会话时为 null
     */
    @Nullable
    protected String getSessionTopic(@NotNull String template) {
        String sessionId = mDevice == null ? null : CoreDeviceHelper.getSessionId(mDevice.getDeviceTag());
        // Example: template "$xlink/gateway/{session_id}/module" with session id s1 becomes
        // "$xlink/gateway/s1/module"; a null or empty id gives null.
        return StringUtil.isEmpty(sessionId) ? null : template.replace("{session_id}", sessionId);
    }

    /**
     * 客户端主题，模板中的 {client_id} 换为设备的客户端 id
     */
    @Nullable
    protected String getClientTopic(@NotNull String template) {
        String clientId = getLocalClientId();
        // A null or empty client id gives null.
        return StringUtil.isEmpty(clientId) ? null : template.replace("{client_id}", clientId);
    }

    @NotNull
    protected byte[] encryptWithSessionKey(@NotNull byte[] data) throws GeneralSecurityException {
        byte[] key = mDevice == null ? ByteUtil.EMPTY_BYTES : CoreDeviceHelper.getSessionKey(mDevice.getDeviceTag());
        // With no device or no session key, the data is returned unchanged; decryption below
        // follows the same rule.
        return ByteUtil.isEmpty(key) ? data : EncryptManager.encryptor.encrypt(data, key);
    }

    @NotNull
    protected byte[] decryptWithSessionKey(@NotNull byte[] data) throws GeneralSecurityException {
        byte[] key = mDevice == null ? ByteUtil.EMPTY_BYTES : CoreDeviceHelper.getSessionKey(mDevice.getDeviceTag());
        return ByteUtil.isEmpty(key) ? data : EncryptManager.encryptor.decrypt(data, key);
    }

    /**
     * @param <T> 任务类型
     * @param <B> 构建者自身类型
     * @param <V> 结果类型
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder<T extends RequestTask<V>, B extends Builder, V> extends Task.Builder<T, B, V> {
        XLinkCoreDevice coreDevice;

        protected Builder() {
        }

        /**
         * Returns this cast to the concrete builder type, so chained calls keep the subclass's
         * setters.
         */
        public B setCoreDevice(@Nullable XLinkCoreDevice device) {
            this.coreDevice = device;
            return (B) this;
        }
    }
}
