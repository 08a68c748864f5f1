/*
 * Models the reply to a create-category request: a timestamp, a message id and a result code after
 * the inherited header, followed by the new category id only on success. The success check drives
 * both the length and the layout, so ret must be set before the packet is sized or written.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryAddResponsePacket extends TLVHeaderNewPacket{
    // payload
    public int timestamp;
    public short msgId;
    public byte ret;
    /**
     * Present on the wire only when ret is 0.
     */
    public int categoryId;

    @Override
    protected short initPacketType() {
        return 54;
    }

    @Override
    public int getPayloadLength() {
        // A 7-byte base of timestamp 4 + msgId 2 + ret 1; when ret is 0 the 4-byte category id is
        // added, giving 11, otherwise the payload stays at 7.
        return (isSuccess() ? 4 : 0 )+ 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if(isSuccess()){
            buffer.putInt(categoryId);
        }

    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // ret has just been read, so this decides whether the buffer holds a category id at all.
        if(isSuccess()){

            categoryId = buffer.getInt();
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
