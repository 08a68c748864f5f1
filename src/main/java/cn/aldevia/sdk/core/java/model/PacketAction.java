package cn.aldevia.sdk.core.java.model;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public interface PacketAction {
    /**
     * Sizes in bytes of the fixed-width fields written by the packets.
     */
    int SIZE_BYTE = 1;
    int SIZE_SHORT = 2;
    int SIZE_INT = 4;
    int SIZE_LONG = 8;

    /**
     * Must write exactly getPacketLength bytes, starting at the buffer's position.
     */
    void packet(@NotNull ByteBuffer buffer);

    int getPayloadLength();

    int getPacketLength();
}
