/*
 * Adds gateway transport to RequestTask, so subclasses supply only the unencrypted packet and the
 * reply parsing. getRequestTopic also records the reply topic that handleResponse later compares
 * against.
 */
package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发给网关模块的请求。云端经 $g/{device_id} 发出、在 $r/{device_id} 应答；局域网经会话主题
 * $xlink/gateway/{session_id}/module 发出（会话密钥加密），在 $xlink/gateway/session/{session_id}/result 应答。
 */
public abstract class GatewayModuleRequestTask<T> extends RequestTask<T> {

    /**
     * Fixed at construction; chooses the topics and whether payloads are encrypted.
     */
    private final boolean mCloud;
    /**
     * Set as a side effect of getRequestTopic, which execute calls before it starts waiting; while
     * null, no topic matches.
     */
    private String mResultTopic;

    protected GatewayModuleRequestTask(@Nullable RequestTask.Builder builder, boolean cloud) {
        super(builder);
        mCloud = cloud;
    }

    @Override
    protected boolean isCloud() {
        return mCloud;
    }

    @Override
    protected boolean prepare() {
        // Only cloud requests need a device id; local ones address the device through its session.
        if (mCloud && mDevice.getDeviceId() == 0) {
            setError(new XLinkCoreException("device id is invalid", 400402));
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    protected String getRequestTopic() {
        if (mCloud) {
            mResultTopic = CloudTopics.of(CloudTopics.GATEWAY_RESPONSE, mDevice.getDeviceId());
            return CloudTopics.of(CloudTopics.GATEWAY_REQUEST, mDevice.getDeviceId());
        }
        // Both session topics are null when there is no session id, and the error set here takes
        // the place of execute's generic no-topic error.
        String topic = getSessionTopic("$xlink/gateway/{session_id}/module");
        mResultTopic = getSessionTopic("$xlink/gateway/session/{session_id}/result");
        if (topic == null) {
            setError(new XLinkCoreException("local session is invalid", 400312));
        }
        return topic;
    }

    /**
     * 请求报文（未加密）
     */
    @NotNull
    protected abstract TLVHeaderNewPacket buildPacket(short msgId);

    @Nullable
    @Override
    protected byte[] buildRequest(short msgId) throws Exception {
        byte[] data = ModelActionManager.packetModel2Bytes(buildPacket(msgId));
        // Local payloads are encrypted with the session key; with no key the bytes pass through
        // unchanged.
        return mCloud ? data : encryptWithSessionKey(data);
    }

    @Override
    protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) throws Exception {
        // Checks the topic first, so decryption runs only for messages on this task's result
        // topic.
        if (!topic.equals(mResultTopic)) {
            return false;
        }
        byte[] plain = mCloud ? data : decryptWithSessionKey(data);
        return handleResponsePacket(plain);
    }

    /**
     * 解析应答，是本请求的应答时 setResult/setError 并返回 true
     */
    protected abstract boolean handleResponsePacket(@NotNull byte[] plain);

    /**
     * 应答报文类型不符或解析失败时返回 null
     */
    @Nullable
    protected static <P extends TLVHeaderNewPacket & ParseAction> P parse(@NotNull Class<P> cls, @NotNull byte[] data) {
        // A packet whose type differs from the type a fresh instance of cls carries counts as no
        // match. Any exception from parsing or instantiating also counts as no match.
        try {
            P packet = ModelActionManager.parseBytes(cls, data);
            P probe = cls.newInstance();
            return packet != null && packet.packetType == probe.packetType ? packet : null;
        } catch (InstantiationException | IllegalAccessException | RuntimeException e) {
            return null;
        }
    }
}
