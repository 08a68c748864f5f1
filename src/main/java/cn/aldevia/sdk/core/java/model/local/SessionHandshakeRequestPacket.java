/*
 * Builds and reads the type-8 session handshake request. After the base header it carries a
 * message id, a pairing code, a timestamp, length-prefixed authentication data, and then a list of
 * topic range frames that fills the rest. Setters return this so calls can be chained. setAuthData
 * is the setter that keeps authDataLen matching authData. The list size comes from
 * ModelActionManager, so getPayloadLength and packet agree on it.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 会话握手请求数据包
 */
public class SessionHandshakeRequestPacket extends TLVHeaderNewPacket {
    public short msgId;
    /**
     * 配对码
     */
    public short pairingId;
    public int timestamp;
    public short authDataLen;
    public byte[] authData;
    public List<TopicRangeFrame> topicRangeFrames;

    @Override
    protected short initPacketType() {
        return 8;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 2 + 2 + 4 + 2 = 10 bytes; with 16 bytes of auth data the payload is 26
        // bytes plus whatever getPacketListLength reports for the frames.
        return SIZE_SHORT +
                SIZE_SHORT +
                SIZE_INT +
                SIZE_SHORT +
                authDataLen +
                ModelActionManager.getPacketListLength(topicRangeFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // The base header goes first, and the fields below must follow in exactly the order parse
        // reads them back.
        super.packet(buffer);
        buffer
                .putShort(msgId)
                .putShort(pairingId)
                .putInt(timestamp);
        buffer.putShort(authDataLen);
        ByteUtil.putBytes(buffer, authData);
        ModelActionManager.packetModel2Buffer(buffer, topicRangeFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        pairingId = buffer.getShort();
        timestamp = buffer.getInt();
        authDataLen = buffer.getShort();
        authData = ByteUtil.getBytes(buffer, authDataLen);
        // No frame count precedes the frames, so they are taken from whatever the buffer still
        // holds after the auth data.
        topicRangeFrames = ModelActionManager.parseBuffer2List(TopicRangeFrame.class,buffer);
    }

    public SessionHandshakeRequestPacket setTopicRangeFrames(@Nullable List<TopicRangeFrame> topicRangeFrames) {
        this.topicRangeFrames = topicRangeFrames;
        return this;
    }

    public SessionHandshakeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SessionHandshakeRequestPacket setPairingId(short pairingId) {
       this.pairingId = pairingId;
       return this;
    }

    public SessionHandshakeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SessionHandshakeRequestPacket setAuthData(@NotNull byte[] authData) {
        this.authData = authData;
        this.authDataLen = ByteUtil.getBytesLengthForShort(authData);
        return this;
    }
}
