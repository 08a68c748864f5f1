/*
 * Serializes a linkage trigger action. After the fields written by TriggerActionHeader, it writes
 * a one-byte count and then that many 4-byte integer ids. setIdArray keeps the count in step with
 * the list. packet and parse handle the header first, so the body always follows it in the buffer.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerLinkageAction extends TriggerActionHeader<TriggerLinkageAction> {

    public byte idArraySize;
    public List<Integer> idArray;

    @Override
    public int getPayloadLength() {
        // The count byte is converted by byteToInt and each id adds 4 bytes, so 3 ids give 1 + 3*4
        // = 13 bytes.
        return 1 + ByteUtil.byteToInt(new byte[]{idArraySize}) * 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.put(idArraySize);
        ByteUtil.putIntList(buffer, idArray);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        idArraySize = buffer.get();
        // The count just read decides how many ints are requested from the buffer.
        idArray = ByteUtil.getIntListIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{idArraySize}));
    }

    public TriggerLinkageAction setIdArray(List<Integer> idArray) {
        this.idArray = idArray;
        // The count is taken from the list size, or 0 for a null list, and passed through
        // intSubLastByte to fill the one-byte field.
        this.idArraySize = ByteUtil.intSubLastByte(idArray != null ? idArray.size() : 0);
        return this;
    }
}
