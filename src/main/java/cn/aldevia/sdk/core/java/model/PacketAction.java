package cn.aldevia.sdk.core.java.model;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public interface PacketAction {
    /**
     * Must write exactly getPacketLength bytes, starting at the buffer's position.
     */
    void packet(@NotNull ByteBuffer buffer);

    int getPayloadLength();

    int getPacketLength();
}
