/*
 * Carries a payload for a session. After the base header come a 1-byte session length, the session
 * bytes, a 2-byte payload length and the payload, and parse reads each length before the bytes it
 * sizes. The setters derive the length fields from the data, so session and payload should be set
 * through them to keep packet and getPayloadLength in agreement.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SubDeviceOperationFrame extends TLVHeaderNewPacket<SubDeviceOperationFrame> {

    public byte sessionLen;
    public byte[] session;
    public short payloadLen;
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 37;
    }

    @Override
    public int getPayloadLength() {
        // The 1 and 2 are the two length fields; a 3-byte session with a 10-byte payload gives 1 +
        // 3 + 2 + 10 = 16.
        return 1  + ByteUtil.getBytesLength(session)
            + 2 + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(sessionLen);
        ByteUtil.putBytes(buffer, session);
        buffer.putShort(payloadLen);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        sessionLen = buffer.get();
        session = ByteUtil.getBytes(buffer, sessionLen);
        payloadLen = buffer.getShort();
        payload = ByteUtil.getBytes(buffer, payloadLen);
    }

    public SubDeviceOperationFrame setSessionId(@NotNull String sessionId) {
        this.session = StringUtil.getBytes(sessionId);
        // The length is narrowed to a single byte to fit the sessionLen field written by packet.
        sessionLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(this.session));
        return this;
    }

    public SubDeviceOperationFrame setPayload(@NotNull byte[] payload) {
        this.payload = payload;
        payloadLen = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }

    public @NotNull String getSessionId() {
        // Decodes the stored session bytes back into the identifier string.
        return StringUtil.getStringEmptyDefault(session);
    }
}
