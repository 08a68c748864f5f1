/*
 * Carries the gateway status reply (packet type 31). After the 7 fixed bytes, a reply with ret 0
 * adds mode, connectionState and pairedClient. Otherwise those fields are neither written nor
 * read, and parse leaves their earlier values untouched. Constants for connection state values 0,
 * 1 and 2 close the class.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 网关返回状态的数据包
 */
public class GetStatusResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;//4个字节
    public short msgId;//2个字节
    public byte ret;
    public byte mode;
    public byte connectionState;

    public short pairedClient;

    @Override
    protected short initPacketType() {
        return 31;
    }

    @Override
    public int getPayloadLength() {
        int len = 7;
        if (isSuccess()) {
            // mode 1 + connectionState 1 + pairedClient 2, so a successful reply is 11 bytes and a
            // failed one is 7.
            len += 1 + 1 + 2;
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()) {
            // These are written only on success, mirroring the conditional reads in parse.
            buffer.put(mode).put(connectionState).putShort(pairedClient);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            mode = buffer.get();
            connectionState = buffer.get();
            pairedClient = buffer.getShort();
        }
    }

    public boolean isSuccess() {
        return ret ==0;
    }

    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
}
