/*
 * Signals a disconnect with a one-byte reason as the whole payload after the header, packed and
 * parsed with no length prefix or check.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DisconnectPacket extends TLVHeaderNewPacket {

    public byte reason;

    @Override
    protected short initPacketType() {
        return 7;
    }

    @Override
    public int getPayloadLength() {
        return 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(reason);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        reason = buffer.get();
    }
}
