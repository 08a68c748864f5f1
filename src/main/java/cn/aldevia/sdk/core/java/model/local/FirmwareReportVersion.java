/*
 * Reports firmware versions as a bare payload with no header: a 1-byte count followed by that many
 * FirmwareInfoFrame entries. getPacketLength equals getPayloadLength, which is 1 plus the frames'
 * encoded lengths.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FirmwareReportVersion implements PacketAction, ParseAction {

    public byte firmwareCount;
    public List<FirmwareInfoFrame> firmwareFrames;

    @Override
    public int getPayloadLength() {
        return 1 + ModelActionManager.getPacketListLength(firmwareFrames);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // firmwareCount is written as stored, not taken from the list size. It must equal the
        // number of frames for parse to read them all back.
        buffer.put(firmwareCount);
        ModelActionManager.packetModel2Buffer(buffer, firmwareFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        firmwareCount = buffer.get();
        // The count byte, read as unsigned, is the number of frames to read.
        firmwareFrames = ModelActionManager.parseBuffer(FirmwareInfoFrame.class, buffer, firmwareCount & 0xFF);
    }
}
