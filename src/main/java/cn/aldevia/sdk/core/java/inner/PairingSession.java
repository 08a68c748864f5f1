/*
 * Holds the pairing id and signature for one device and, for LAN pairing, the handshake session
 * used to derive a key first. A cloud instance is complete from id and signature, while a local
 * instance starts with only a handshake session and gets its id and signature later through the
 * setters. updateHandshakeSession works only after createForLocal; on a cloud instance it always
 * returns false. Pairing counts as valid once the signature is non-empty, whatever the handshake
 * state.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 与设备的配对信息：配对 id 与配对签名；局域网配对过程中还带有一个握手会话（DH 协商）。
 * 来自云端的配对信息只有 id 与签名。
 */
class PairingSession implements PairingReadable {

    private short mPairingId;
    private byte[] mPairingSignature;
    /**
     * Null for cloud instances; set only by createForLocal.
     */
    @Nullable
    private HandshakeSession mHandshakeSession;

    private PairingSession() {
    }

    @NotNull
    static PairingSession createForCloud(short pairingId, @Nullable byte[] signature) {
        PairingSession session = new PairingSession();
        session.mPairingId = pairingId;
        session.mPairingSignature = signature;
        return session;
    }

    /**
     * 按设备（须已在局域网设备缓存中）的 DH 类型和参数长度生成握手会话
     */
    @NotNull
    static PairingSession createForLocal(@NotNull String deviceTag) throws Exception {
        XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        if (device == null) {
            throw new IllegalStateException("device " + deviceTag + " has no local info");
        }
        PairingSession session = new PairingSession();
        // Key length and DH type come from the cached device, so a device missing from the local
        // cache throws instead of producing a session.
        session.mHandshakeSession = new HandshakeSession(device.getMaxKeyExchangeParamLength(), (byte) device.getDHType());
        return session;
    }

    void setPairingId(short pairingId) {
        mPairingId = pairingId;
    }

    void setPairingSignature(@Nullable byte[] signature) {
        mPairingSignature = signature;
    }

    /**
     * 收到设备的握手应答后记下会话 id 与设备公钥，生成会话密钥
     */
    boolean updateHandshakeSession(@NotNull String deviceTag, @Nullable String sessionId, @Nullable byte[] devPubKey) {
        HandshakeSession handshakeSession = mHandshakeSession;
        XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        // A device missing from the cache does not fail the call; it falls back to DH type 0
        // below.
        if (handshakeSession == null || sessionId == null || devPubKey == null) {
            return false;
        }
        byte dhType = device != null ? (byte) device.getDHType() : 0;
        // The device public key is set before the session id, and validity is read only after both
        // are stored.
        handshakeSession.setDevSessionPubKey(EncryptManager.getInstance().getDhByType(dhType), devPubKey);
        handshakeSession.setSessionId(sessionId);
        return handshakeSession.isSessionValid();
    }

    @Override
    public boolean isHandshakeSessionValid() {
        return mHandshakeSession != null && mHandshakeSession.isSessionValid();
    }

    @Override
    public boolean isPairingSessionValid() {
        return !ByteUtil.isEmpty(mPairingSignature);
    }

    @Override
    public short getPairingId() {
        return mPairingId;
    }

    @NotNull
    @Override
    public byte[] getPairingSignature() {
        // A null signature is returned as an empty array, so callers never get null.
        return mPairingSignature != null ? mPairingSignature : ByteUtil.EMPTY_BYTES;
    }

    @Nullable
    @Override
    public SessionReadable getHandshakeSession() {
        return mHandshakeSession;
    }

    /**
     * 把配对 id（十进制）和签名（十六进制）写入 deviceParamsJson 的两个键
     */
    @NotNull
    @Override
    public JSONObject getPairingInfoJson(@NotNull JSONObject deviceParamsJson, @NotNull String pairingInfoBase64Key,
                                         @NotNull String pairingSignatureBase64Key) {
        // Both keys are overwritten in the caller's object, which is also returned.
        deviceParamsJson.put(pairingInfoBase64Key, String.valueOf(ByteUtil.unshortToInt(mPairingId)));
        deviceParamsJson.put(pairingSignatureBase64Key, ByteUtil.bytesToHex(getPairingSignature()));
        return deviceParamsJson;
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .put("pairingId", ByteUtil.unshortToInt(mPairingId))
                .putBytesToHex("pairingSignature", mPairingSignature)
                .put("handshake", mHandshakeSession != null ? mHandshakeSession.toString() : null)
                .toString();
    }

    private static final class HandshakeSession extends AbsSession {
        HandshakeSession(short keyLength, byte dhType) throws Exception {
            super(keyLength, dhType);
        }

        @NotNull
        @Override
        protected String getName() {
            return "PairingHandshakeSession";
        }
    }
}
