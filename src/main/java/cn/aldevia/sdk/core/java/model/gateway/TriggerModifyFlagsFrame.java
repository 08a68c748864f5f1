/*
 * Encodes a one-byte TLV frame, frame type 1, that carries the flag for a trigger modification.
 * The flag says whether the modification may replace an existing action of the same type. The two
 * setters either set bit0 or clear the whole byte.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerModifyFlagsFrame extends TLVFrameHeaderNewPacket {

    /**
     * Bit0 mask: 1 allows replacing an existing action of the same type.
     */
    public static final byte FLAG_REPLACE_TRIGGER_CONTENT = 0x01;

    /** 修改触发器的标识: bit0: bit-1表示允许替换已有的相同类型的动作;bit-0表示不允许替换已有的相同类型的动作  bt1~bit7保留 */
    public byte replaceFlag;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // The body is only the single replaceFlag byte.
        return 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(replaceFlag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        replaceFlag = buffer.get();
    }

    /**
     * Sets only bit0 (0x01) and leaves the reserved bits 1 to 7 at zero.
     */
    public TriggerModifyFlagsFrame setReplaceFlag() {
        replaceFlag = FLAG_REPLACE_TRIGGER_CONTENT;
        return this;
    }

    /**
     * Zero clears bit0, so same-type actions are not replaced.
     */
    public TriggerModifyFlagsFrame setNotReplaceFlag(){
        replaceFlag = 0;
        return this;
    }
}
