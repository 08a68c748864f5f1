/*
 * Fixed 6-byte message, laid out as a 1-byte flag, a 4-byte id and a 1-byte reason, written and
 * read in the same order using the buffer's byte order.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class KickOffPacket implements PacketAction, ParseAction {
    public static final int REASON_SINGLE_LOGIN = 0x0000_0001;

    public static final int FLAG_ID_SOURCE_APP = 0x0000_0040;
    public static final int FLAG_ID_SOURCE_DEVICE = 0x0000_0080;

    public byte flag;
    public int id;
    public byte reason;

    @Override
    public int getPayloadLength() {
        // 1 + 4 + 1 bytes; this must match what packet and parse move.
        return 6;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(flag)
                .putInt(id)
                .put(reason);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        flag = buffer.get();
        id = buffer.getInt();
        reason = buffer.get();
    }

    /**
     * Compares the whole reason byte, so REASON_SINGLE_LOGIN (1) matches only reason 1.
     */
    public boolean matchReason(int flagId) {
        return flagId == reason;
    }

    /**
     * Bit test on flag; for example, a flag of 0x40 matches FLAG_ID_SOURCE_APP but not
     * FLAG_ID_SOURCE_DEVICE (0x80).
     */
    public boolean matchSource(int flagId) {
        return (flag & flagId) != 0;
    }
}
