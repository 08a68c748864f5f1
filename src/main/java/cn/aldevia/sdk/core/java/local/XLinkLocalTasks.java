/*
 * Request tasks for local devices on the local broker, grouped into device info, session open and
 * close, pairing, and session requests for data points and tickets. GetClientInfoTask registers
 * itself with XLinkCoreDataDispatcher as a waiter and publishes directly. The other request tasks
 * extend RequestTask and supply its prepare, getRequestTopic, buildRequest and handleResponse
 * hooks. OpenSessionTask needs the pairing that PairTask saves for the device's MAC. The session
 * tasks need the session that OpenSessionTask stores. Replies are matched by result topic and
 * message id, and a reply that does not match returns false and is not consumed.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.RequestTask;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.SessionReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoRequestPacket;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoResponsePacket;
import cn.aldevia.sdk.core.java.model.local.GetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.GetResponsePacket;
import cn.aldevia.sdk.core.java.model.local.GetTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.local.GetTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeResponsePacket;
import cn.aldevia.sdk.core.java.model.local.PairingRequestPacket;
import cn.aldevia.sdk.core.java.model.local.PairingResponsePacket;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeAuthPacket;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeResponsePacket;
import cn.aldevia.sdk.core.java.model.local.SetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.SetResponsePacket;
import cn.aldevia.sdk.core.java.model.local.TopicRangeFrame;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.MqttResponseWaiter;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 与局域网设备（经本地 MQTT-SN broker）的操作任务。主题见 XLinkCoreProtocolInterceptor：
 * 客户端主题（{client_id}）用于获取设备信息、配对握手和会话握手，配对主题（{pairing_session_id}）用于
 * 配对，会话主题（{session_id}）用于数据点和票据，会话主题上的报文以会话密钥加密。
 */
public final class XLinkLocalTasks {

    private static final String TAG = "XLinkLocalTasks";

    private XLinkLocalTasks() {
    }

    /**
     * Current Unix time in whole seconds, cast to int for the packets' timestamp fields. For
     * example, 1700000000123 ms becomes 1700000000.
     */
    private static int timestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ======================================================================== 设备信息

    /**
     * 获取连接到本地 broker 的客户端对应的设备信息，结果为设备（含 mac、pid、DH 参数）
     */
    public static class GetClientInfoTask extends Task<XLinkCoreDevice> implements MqttResponseWaiter {
        /**
         * Address of the client on the local broker. It is used both to look up the client id and
         * as the publish target.
         */
        private final String mAddrInfo;
        /**
         * Request topic plus /result. It is set in execute, and onMessage accepts only this exact
         * topic.
         */
        private String mResultTopic;
        /**
         * Id of the request sent. A reply with any other id is ignored.
         */
        private short mMsgId;

        public GetClientInfoTask(@NotNull String addrInfo, int timeout) {
            super();
            mAddrInfo = addrInfo;
            setTimeout(timeout);
            setTaskName("GetClientInfoTask");
        }

        @Override
        protected void execute() {
            // The broker maps the address to its client id. An empty id means the device is not
            // connected, so the task fails without publishing.
            String clientId = XLinkLocalMqttBroker.getInstance().getClientId(mAddrInfo);
            if (StringUtil.isEmpty(clientId)) {
                setError(new XLinkCoreException("client not connected: " + mAddrInfo, 400208));
                return;
            }
            // The fixed client-info and client topic types for this client id are registered
            // before the request goes out.
            ProtocolManager.getInstance().localSubscribedFixTopics(mAddrInfo, "TOPIC_TYPE_CLIENT_INFO", clientId);
            ProtocolManager.getInstance().localSubscribedFixTopics(mAddrInfo, "TOPIC_TYPE_CLIENT", clientId);
            String prefix = "$xlink/device/" + clientId + "/info/get";
            mResultTopic = prefix + "/result";
            // A new id for each execution ties the reply to this request.
            mMsgId = RequestTask.newMsgId();
            // The waiter is added before publishing so a reply that arrives immediately is not
            // missed. onStop removes it again.
            XLinkCoreDataDispatcher.getInstance().addLocalWaiter(this);
            byte[] request = ModelActionManager.packetModel2Bytes(new DeviceInfoRequestPacket().setMsgId(mMsgId));
            // A failed publish reports an error at once instead of waiting for the timeout.
            if (!LocalMQTTClientManager.getInstance().publish(mAddrInfo, prefix, request)) {
                setError(new XLinkCoreException("publish client info request fail", 400207));
            }
        }

        @Override
        public boolean onMessage(String topic, byte[] data) {
            // Once the task is finished, or for any other topic, the message is declined.
            if (isFinished() || !topic.equals(mResultTopic)) {
                return false;
            }
            DeviceInfoResponsePacket response = ModelActionManager.parseBytes(DeviceInfoResponsePacket.class, data);
            // Replies that cannot be parsed, and replies to another request, are declined and the
            // task keeps waiting.
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            // An unsupported protocol version fails the task, but the reply still counts as
            // consumed.
            if (!ProtocolManager.getInstance().isSupportedProtocolVersion(response.protocolVersion)) {
                setError(new XLinkCoreException("unsupported protocol version " + response.protocolVersion, 400105));
                return true;
            }
            setResult(CoreDeviceHelper.parseDeviceInfo(response));
            return true;
        }

        @Override
        protected void onStop(Task<XLinkCoreDevice> task, Result<XLinkCoreDevice> result) {
            // The waiter is removed whenever the task stops, whether with a result, an error or a
            // timeout.
            XLinkCoreDataDispatcher.getInstance().removeLocalWaiter(this);
        }
    }

    // ======================================================================== 会话

    /**
     * 以配对信息与设备做会话握手（DH），成功后订阅会话主题
     */
    public static class OpenSessionTask extends RequestTask<XLinkCoreOpenLocalSessionResult> {
        /**
         * DH session generated in prepare. Its parameters and public key go into the encrypted
         * auth block, and handleResponse completes it.
         */
        private SessionReadable mSession;
        /**
         * Presubscribed session topic ranges of the device. Each entry pairs a range key byte with
         * a map of topic templates.
         */
        private List<Map.Entry<Byte, Map<Integer, String>>> mRanges;
        /**
         * Initial topic id for each range, at the same index as mRanges. buildRequest and
         * handleResponse walk both lists together, so they must stay the same length.
         */
        private final List<Integer> mInitTopicIds = new ArrayList<>();
        /**
         * Handshake request topic plus /result, set by getRequestTopic.
         */
        private String mResultTopic;

        private OpenSessionTask(Builder builder) {
            super(builder);
            setTaskName("LocalOpenSessionTask");
        }

        @Override
        protected boolean isCloud() {
            return false;
        }

        @Override
        protected boolean prepare() {
            String tag = mDevice.getDeviceTag();
            // Pairing is looked up by MAC address. Without a valid pairing there is no pairing id
            // or signature to authenticate the handshake, so the task fails before anything is
            // sent.
            PairingReadable pairing = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(mDevice.getMacAddress());
            if (pairing == null || !pairing.isPairingSessionValid()) {
                setError(new XLinkCoreException("pairing info is invalid", 400304));
                return false;
            }
            // Any existing session for the tag is deleted first, so generateSession starts with no
            // session for this device.
            XLinkCoreDeviceManager.getInstance().deleteSession(tag);
            mSession = XLinkCoreDeviceManager.getInstance().generateSession(tag);
            if (mSession == null) {
                setError(new XLinkCoreException("generate session fail", 400306));
                return false;
            }
            // The ranges and init ids are fetched once here. The ids announced in the request are
            // therefore the same ids later subscribed in handleResponse.
            mRanges = ProtocolManager.getInstance().getPresubscribedSessionTopicsRanges(tag);
            mInitTopicIds.clear();
            for (int i = 0; i < mRanges.size(); i++) {
                mInitTopicIds.add(ProtocolManager.getInstance().getInitTopicId("TOPIC_TYPE_SESSION", tag, i));
            }
            return true;
        }

        @Nullable
        @Override
        protected String getRequestTopic() {
            // The handshake goes on the client topic because no session id exists yet.
            String topic = getClientTopic("$xlink/device/{client_id}/session/handshake");
            mResultTopic = topic == null ? null : topic + "/result";
            return topic;
        }

        @Nullable
        @Override
        protected byte[] buildRequest(short msgId) throws Exception {
            // The pairing is read again here because only its id and signature are needed, and
            // prepare has already checked that it is valid.
            PairingReadable pairing = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(mDevice.getMacAddress());
            // One timestamp is used in both the auth block and the outer packet.
            int now = timestamp();
            SessionHandshakeAuthPacket auth = new SessionHandshakeAuthPacket()
                    .setTimestamp(now)
                    .setDHParamP(mSession.getDHParamP())
                    .setDHParamG(mSession.getDHParamG())
                    .setAppSessionPubKey(mSession.getAppSessionPubKey());
            // Only the auth block is encrypted, using the pairing signature as key. The outer
            // packet stays unencrypted and carries the pairing id.
            byte[] authData = EncryptManager.encryptor.encrypt(ModelActionManager.packetModel2Bytes(auth), pairing.getPairingSignature());
            List<TopicRangeFrame> frames = new ArrayList<>();
            for (int i = 0; i < mRanges.size(); i++) {
                // Unboxing and then casting to short keeps the low 16 bits, so an id of 70000
                // would be sent as 4464.
                frames.add(new TopicRangeFrame(mRanges.get(i).getKey(), (short) (int) mInitTopicIds.get(i)));
            }
            SessionHandshakeRequestPacket request = new SessionHandshakeRequestPacket()
                    .setMsgId(msgId)
                    .setPairingId(pairing.getPairingId())
                    .setTimestamp(now)
                    .setAuthData(authData)
                    .setTopicRangeFrames(frames);
            return ModelActionManager.packetModel2Bytes(request);
        }

        @Override
        protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) {
            // Only the handshake result topic is considered.
            if (!topic.equals(mResultTopic)) {
                return false;
            }
            SessionHandshakeResponsePacket response = ModelActionManager.parseBytes(SessionHandshakeResponsePacket.class, data);
            // mMsgId is the inherited id of this request. A mismatching reply is left unconsumed.
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            // A refusal becomes an error code built from the packet type and the device's return
            // code.
            if (!response.isSuccess()) {
                setError(new XLinkCoreException("session handshake refused: " + response.ret,
                        XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
                return true;
            }
            String tag = mDevice.getDeviceTag();
            // The session id arrives as bytes and is kept as hex text, the form used to fill
            // {session_id} in topics.
            String sessionId = ByteUtil.bytesToHex(response.sessionId);
            // The session id and device public key are stored into the session created in prepare,
            // and then the session is checked again. If either step fails, the reply is consumed
            // and the task fails.
            if (!XLinkCoreDeviceManager.getInstance().updateSession(tag, sessionId, response.devSessionPubKey)
                    || !CoreDeviceHelper.isSessionValid(tag)) {
                setError(new XLinkCoreException("session handshake data invalid", 400305));
                return true;
            }
            // For each range, {session_id} is filled into its templates and the topics are
            // subscribed under that range's init id, the same id sent in the request.
            String addr = getLocalClientAddr();
            for (int i = 0; i < mRanges.size(); i++) {
                Map<Integer, String> topics = ProtocolManager.getInstance().buildTopics(mRanges.get(i).getValue(), "{session_id}", sessionId);
                ProtocolManager.getInstance().localSubscribedDynamicTopics(addr, mInitTopicIds.get(i), topics);
            }
            XLinkCoreOpenLocalSessionResult result = new XLinkCoreOpenLocalSessionResult(sessionId, response.devSessionPubKey);
            // The communication type reported by the device is carried with the result.
            result.setCommType(response.networkProtocolType);
            XLog.d(TAG, "local session opened for " + tag + ": " + sessionId);
            setResult(result);
            return true;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends RequestTask.Builder<OpenSessionTask, Builder, XLinkCoreOpenLocalSessionResult> {
            private Builder() {
            }

            @Override
            public OpenSessionTask build() {
                return new OpenSessionTask(this);
            }
        }
    }

    /**
     * 关闭局域网会话：退订会话主题并删除会话
     */
    public static class CloseSessionTask extends Task<XLinkCoreDevice> {
        private final XLinkCoreDevice mDevice;

        public CloseSessionTask(@Nullable XLinkCoreDevice device) {
            super();
            mDevice = device;
            setTaskName("LocalCloseSessionTask");
        }

        @Override
        protected void execute() {
            // A null device is reported as an error instead of causing an exception.
            if (mDevice == null) {
                setError(new XLinkCoreException("device is null", 400405));
                return;
            }
            // Both steps key on the device tag: the session topics are unsubscribed first, then
            // the session is deleted, and the same device is returned as the result.
            ProtocolManager.getInstance().localUnsubscribedDeviceSessionTopics(mDevice.getDeviceTag());
            XLinkCoreDeviceManager.getInstance().deleteSession(mDevice.getDeviceTag());
            setResult(mDevice);
        }
    }

    // ======================================================================== 配对

    /**
     * 局域网配对：配对握手（DH，带票据或 PIN 码）后在配对主题上请求配对，得到配对 id 与签名并保存
     */
    public static class PairTask extends RequestTask<XLinkCorePairingResult> {
        /**
         * Optional ticket from the builder, sent as given in the handshake request. It may be
         * null.
         */
        private final byte[] mTicket;
        private final byte[] mPinCode;
        /**
         * Pairing state made in prepare. Its handshake session holds the DH values and, after the
         * handshake, the shared secret key.
         */
        private PairingReadable mPairing;
        /**
         * Result topic of the first phase, which runs on the client topic.
         */
        private String mHandshakeResultTopic;
        /**
         * Result topic of the second phase, which runs on the pairing session topic. It stays null
         * until the handshake succeeds.
         */
        private String mPairingResultTopic;
        /**
         * Hex id from the handshake reply. Once it is set, onStop unsubscribes the pairing topics.
         */
        private String mPairingSessionId;
        /**
         * Separate id for the second request, because mMsgId belongs to the handshake.
         */
        private short mPairingMsgId;

        private PairTask(Builder builder) {
            super(builder);
            mTicket = builder.ticket;
            mPinCode = builder.pinCode;
            setTaskName("LocalPairTask");
        }

        @Override
        protected boolean isCloud() {
            return false;
        }

        @Override
        protected boolean prepare() {
            // New pairing state is built from the tag and MAC. With no state or no handshake
            // session, the device info needed for DH is missing.
            mPairing = XLinkCoreDeviceManager.getInstance().generatePairingSessionForLocal(mDevice.getDeviceTag(), mDevice.getMacAddress());
            if (mPairing == null || mPairing.getHandshakeSession() == null) {
                setError(new XLinkCoreException("device info is missing for pairing", 400302));
                return false;
            }
            return true;
        }

        @Nullable
        @Override
        protected String getRequestTopic() {
            // The pairing handshake goes on the client topic because no pairing session exists
            // yet.
            String topic = getClientTopic("$xlink/device/{client_id}/pairing/handshake");
            mHandshakeResultTopic = topic == null ? null : topic + "/result";
            return topic;
        }

        @Nullable
        @Override
        protected byte[] buildRequest(short msgId) {
            // The handshake session from prepare provides the DH parameters and the app public
            // key.
            SessionReadable handshake = mPairing.getHandshakeSession();
            PairingHandshakeRequestPacket request = new PairingHandshakeRequestPacket()
                    .setMsgId(msgId)
                    .setTicket(mTicket)
                    .setPinCode(mPinCode)
                    .setTimestamp(timestamp())
                    .setDHParamP(handshake.getDHParamP())
                    .setDHParamG(handshake.getDHParamG())
                    .setAppPairingHandshakePubKey(handshake.getAppSessionPubKey());
            return ModelActionManager.packetModel2Bytes(request);
        }

        @Override
        protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) throws Exception {
            // Replies are handled in two phases, told apart by topic. The handshake reply triggers
            // the pairing request, and the pairing reply ends the task.
            if (topic.equals(mHandshakeResultTopic)) {
                PairingHandshakeResponsePacket response = ModelActionManager.parseBytes(PairingHandshakeResponsePacket.class, data);
                if (response == null || response.msgId != mMsgId) {
                    return false;
                }
                if (!response.isSuccess()) {
                    setError(new XLinkCoreException("pairing handshake refused: " + response.ret,
                            XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
                    return true;
                }
                // The pairing session id is kept as hex. It names the pairing topic and is needed
                // later to unsubscribe.
                mPairingSessionId = ByteUtil.bytesToHex(response.pairingSessionId);
                // Stores the pairing session id and the device public key in the handshake
                // session. Only after this is getSessionSecretKey used as the shared key.
                if (!XLinkCoreDeviceManager.getInstance().updateHandshakeSession(mDevice.getDeviceTag(), mDevice.getMacAddress(),
                        mPairingSessionId, response.devPairingHandshakePubKey)) {
                    setError(new XLinkCoreException("pairing handshake data invalid", 400303));
                    return true;
                }
                String addr = getLocalClientAddr();
                // The pairing topics are subscribed before the request is published, so the reply
                // can be received.
                ProtocolManager.getInstance().localSubscribedFixTopics(addr, "TOPIC_TYPE_PAIRING", mPairingSessionId);
                String pairingTopic = "$xlink/device/" + mPairingSessionId + "/pairing";
                mPairingResultTopic = pairingTopic + "/result";
                // A new id is used for the pairing request. The second phase matches replies
                // against it, not against mMsgId.
                mPairingMsgId = newMsgId();
                byte[] request = ModelActionManager.packetModel2Bytes(new PairingRequestPacket().setMsgId(mPairingMsgId));
                byte[] key = mPairing.getHandshakeSession().getSessionSecretKey();
                // The request is encrypted with the handshake secret. True is returned in any case
                // because the handshake reply was consumed. If the publish succeeds, the task
                // keeps waiting for the pairing result.
                if (!LocalMQTTClientManager.getInstance().publish(addr, pairingTopic, EncryptManager.encryptor.encrypt(request, key))) {
                    setError(new XLinkCoreException("publish pairing request fail", 400207));
                }
                return true;
            }
            if (topic.equals(mPairingResultTopic)) {
                // The reply is decrypted with the same handshake secret. A decryption exception is
                // not caught here and leaves handleResponse.
                byte[] key = mPairing.getHandshakeSession().getSessionSecretKey();
                PairingResponsePacket response = ModelActionManager.parseBytes(PairingResponsePacket.class,
                        EncryptManager.encryptor.decrypt(data, key));
                if (response == null || response.msgId != mPairingMsgId) {
                    return false;
                }
                // The pairing topics are released as soon as a matching reply arrives, before its
                // result is checked.
                ProtocolManager.getInstance().localUnsubscribedFixTopics(getLocalClientAddr(), "TOPIC_TYPE_PAIRING", mPairingSessionId);
                if (!response.isSuccess()) {
                    setError(new XLinkCoreException("pairing refused: " + response.ret,
                            XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
                    return true;
                }
                // The pairing id and signature are saved under the MAC, where OpenSessionTask
                // later looks them up.
                XLinkCoreDeviceManager.getInstance().updatePairingSession(mDevice.getMacAddress(), response.pairingId, response.pairingSignature);
                setResult(new XLinkCorePairingResult(mDevice.getDeviceTag(), response.pairingId, response.pairingSignature));
                return true;
            }
            return false;
        }

        @Override
        protected void onStop(Task<XLinkCorePairingResult> task, Result<XLinkCorePairingResult> result) {
            super.onStop(task, result);
            // Runs on every stop after the handshake produced a pairing session id, so the topics
            // are also released after errors and timeouts.
            if (mPairingSessionId != null) {
                ProtocolManager.getInstance().localUnsubscribedFixTopics(getLocalClientAddr(), "TOPIC_TYPE_PAIRING", mPairingSessionId);
            }
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends RequestTask.Builder<PairTask, Builder, XLinkCorePairingResult> {
            private byte[] ticket;
            private byte[] pinCode;

            private Builder() {
            }

            /**
             * Null is allowed, and the value goes into the handshake request unchanged.
             */
            public Builder setTicket(@Nullable byte[] ticket) {
                this.ticket = ticket;
                return this;
            }

            /**
             * Null is allowed, and the PIN goes into the handshake request unchanged.
             */
            public Builder setPinCode(@Nullable byte[] pinCode) {
                this.pinCode = pinCode;
                return this;
            }

            @Override
            public PairTask build() {
                return new PairTask(this);
            }
        }
    }

    // ======================================================================== 数据点与票据

    /**
     * 会话内请求的共同部分：需要有效会话，报文以会话密钥加密
     */
    private abstract static class SessionRequestTask<T> extends RequestTask<T> {
        /**
         * Session topic template. getSessionTopic fills it in for the device.
         */
        private final String mRequestTemplate;
        /**
         * Filled-in request topic plus /result. It is the only topic handleResponse accepts.
         */
        private String mResultTopic;

        SessionRequestTask(RequestTask.Builder builder, String requestTemplate) {
            super(builder);
            mRequestTemplate = requestTemplate;
        }

        @Override
        protected boolean isCloud() {
            return false;
        }

        @Override
        protected boolean prepare() {
            // Fails early without a valid session, because each request here is encrypted with the
            // session key and each reply is decrypted with it.
            if (!CoreDeviceHelper.isSessionValid(mDevice.getDeviceTag())) {
                setError(new XLinkCoreException("local session is invalid", 400312));
                return false;
            }
            return true;
        }

        @Nullable
        @Override
        protected String getRequestTopic() {
            String topic = getSessionTopic(mRequestTemplate);
            mResultTopic = topic == null ? null : topic + "/result";
            return topic;
        }

        @Override
        protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) throws Exception {
            if (!topic.equals(mResultTopic)) {
                return false;
            }
            byte[] plain;
            try {
                // The reply already matched the result topic, so a decryption failure fails the
                // task instead of being declined.
                plain = decryptWithSessionKey(data);
            } catch (Exception e) {
                setError(new XLinkCoreException("decrypt response fail", 400315, e));
                return true;
            }
            return handlePlainResponse(plain);
        }

        /**
         * Subclasses parse the decrypted reply. Returning false means the reply belongs to another
         * request.
         */
        abstract boolean handlePlainResponse(@NotNull byte[] plain);
    }

    public static class SetDataPointTask extends SessionRequestTask<Integer> {
        private final List<XLinkDataPoint> mDataPoints;

        private SetDataPointTask(Builder builder) {
            // Data points are set on the datapoint/set session topic. The list comes from the
            // builder and is never null.
            super(builder, "$xlink/device/{session_id}/datapoint/set");
            mDataPoints = builder.dataPoints;
            setTaskName("LocalSetDataPointTask");
        }

        @Nullable
        @Override
        protected byte[] buildRequest(short msgId) throws Exception {
            SetRequestPacket request = new SetRequestPacket()
                    .setMsgId(msgId)
                    .setTimestamp(timestamp())
                    .setPayload(XLinkDataPoint.packetDataPoints(mDataPoints));
            // The encoded packet is encrypted as a whole with the session key.
            return encryptWithSessionKey(ModelActionManager.packetModel2Bytes(request));
        }

        @Override
        boolean handlePlainResponse(@NotNull byte[] plain) {
            SetResponsePacket response = ModelActionManager.parseBytes(SetResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            // Success gives 0 as the result. Any other return code becomes an error built from the
            // packet type and the code.
            if (response.ret == SetResponsePacket.RET_CODE_SUCCESS) {
                setResult(0);
            } else {
                setError(new XLinkCoreException("local set data point fail: " + response.ret,
                        XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
            }
            return true;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends RequestTask.Builder<SetDataPointTask, Builder, Integer> {
            private List<XLinkDataPoint> dataPoints = new ArrayList<>();

            private Builder() {
            }

            public Builder setDataPoints(@Nullable List<XLinkDataPoint> dataPoints) {
                // Null becomes an empty list, so packetDataPoints always gets a list.
                this.dataPoints = dataPoints != null ? dataPoints : new ArrayList<XLinkDataPoint>();
                return this;
            }

            @Override
            public SetDataPointTask build() {
                return new SetDataPointTask(this);
            }
        }
    }

    public static class GetDataPointTask extends SessionRequestTask<List<XLinkDataPoint>> {

        private GetDataPointTask(Builder builder) {
            // A probe uses the probe topic, and otherwise datapoint/get is used. The request and
            // the reply handling are the same in both cases.
            super(builder, builder.probe ? "$xlink/device/{session_id}/probe" : "$xlink/device/{session_id}/datapoint/get");
            setTaskName(builder.probe ? "LocalProbeTask" : "LocalGetDataPointTask");
        }

        @Nullable
        @Override
        protected byte[] buildRequest(short msgId) throws Exception {
            GetRequestPacket request = new GetRequestPacket().setMsgId(msgId).setTimestamp(timestamp());
            return encryptWithSessionKey(ModelActionManager.packetModel2Bytes(request));
        }

        @Override
        boolean handlePlainResponse(@NotNull byte[] plain) {
            GetResponsePacket response = ModelActionManager.parseBytes(GetResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // A successful reply without data points gives an empty list rather than null.
                setResult(response.hasDataPoint() ? XLinkDataPoint.parseDataPoints(response.payload, 0) : new ArrayList<XLinkDataPoint>());
            } else {
                setError(new XLinkCoreException("local get data point fail: " + response.ret,
                        XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
            }
            return true;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends RequestTask.Builder<GetDataPointTask, Builder, List<XLinkDataPoint>> {
            private boolean probe;

            private Builder() {
            }

            public Builder setProbe(boolean probe) {
                this.probe = probe;
                return this;
            }

            @Override
            public GetDataPointTask build() {
                return new GetDataPointTask(this);
            }
        }
    }

    public static class GetTicketTask extends SessionRequestTask<byte[]> {

        private GetTicketTask(Builder builder) {
            // Requests a ticket on the ticket/get session topic. A ticket obtained this way can be
            // given to PairTask's builder for its handshake.
            super(builder, "$xlink/device/{session_id}/ticket/get");
            setTaskName("LocalGetTicketTask");
        }

        @Nullable
        @Override
        protected byte[] buildRequest(short msgId) throws Exception {
            GetTicketRequestPacket request = new GetTicketRequestPacket().setMsgId(msgId).setTimestamp(timestamp());
            return encryptWithSessionKey(ModelActionManager.packetModel2Bytes(request));
        }

        @Override
        boolean handlePlainResponse(@NotNull byte[] plain) {
            GetTicketResponsePacket response = ModelActionManager.parseBytes(GetTicketResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // The ticket bytes from the reply become the result unchanged.
                setResult(response.ticket);
            } else {
                setError(new XLinkCoreException("local get ticket fail: " + response.ret,
                        XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
            }
            return true;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends RequestTask.Builder<GetTicketTask, Builder, byte[]> {
            private Builder() {
            }

            @Override
            public GetTicketTask build() {
                return new GetTicketTask(this);
            }
        }
    }
}
