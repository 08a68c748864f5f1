/*
 * Encodes and decodes the authentication parameters of a session handshake request as a bare byte
 * layout with no TLV header, so getPacketLength equals getPayloadLength. Fields are written and
 * read in declaration order: timestamp, length-prefixed Diffie-Hellman p, one-byte g, then a
 * length-prefixed app session public key. The setters for p and the public key also fill the
 * matching length fields, which getPayloadLength and packet both rely on.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 会话握手请求的认证参数结构
 */
public class SessionHandshakeAuthPacket implements PacketAction, ParseAction{
    /**
     * length = 4
     */
    public int timestamp;
    /**
     * length = 2
     */
    public short dhParamPLen;
    /**
     * length = dhParamPLen
     * Diffie-Hellman算法的参数p，大数
     */
    public byte[] dhParamP;
    /**
     * length = 1
     * Diffie-Hellman算法的参数g
     */
    public byte dhParamG;
    /**
     * length = 2
     */
    public short appSessionPubKeyLen;
    /**
     * length = appSessionPubKeyLen
     */
    public byte[] appSessionPubKey;

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // The fixed widths are added to the two variable lengths; for example, a 128-byte p and a
        // 65-byte key give 4 + 2 + 128 + 1 + 2 + 65 = 202 bytes.
        return SIZE_INT + SIZE_SHORT +
                dhParamPLen +
                SIZE_BYTE +
                SIZE_SHORT +
                appSessionPubKeyLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putInt(timestamp)
                .putShort(dhParamPLen);
        ByteUtil.putBytes(buffer, dhParamP);
        buffer.put(dhParamG)
                .putShort(appSessionPubKeyLen);
        ByteUtil.putBytes(buffer, appSessionPubKey);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        timestamp = buffer.getInt();
        dhParamPLen = buffer.getShort();
        // The short read just before decides how many bytes are taken for p, so every later field
        // is aligned only if that length matches the data.
        dhParamP = ByteUtil.getBytes(buffer, dhParamPLen);
        dhParamG = buffer.get();
        appSessionPubKeyLen = buffer.getShort();
        appSessionPubKey = ByteUtil.getBytes(buffer, appSessionPubKeyLen);
    }

    public SessionHandshakeAuthPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SessionHandshakeAuthPacket setDHParamP(byte[] dhParamP) {
        this.dhParamP = dhParamP;
        // The length is recomputed from the array so that dhParamPLen and dhParamP stay in step;
        // assigning the public fields directly skips this.
        this.dhParamPLen = ByteUtil.getBytesLengthForShort(dhParamP);
        return this;
    }

    public SessionHandshakeAuthPacket setDHParamG(byte dhParamG) {
        this.dhParamG = dhParamG;
        return this;
    }

    public SessionHandshakeAuthPacket setAppSessionPubKey(byte[] appSessionPubKey) {
        this.appSessionPubKey = appSessionPubKey;
        this.appSessionPubKeyLen = ByteUtil.getBytesLengthForShort(appSessionPubKey);
        return this;
    }
}
