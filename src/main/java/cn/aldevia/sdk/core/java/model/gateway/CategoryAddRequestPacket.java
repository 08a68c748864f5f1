/*
 * Models the request that creates a category, serialised after the header handled by
 * TLVHeaderNewPacket. The payload is a timestamp, a message id, the parent category id, a type
 * byte, a length-prefixed name, length-prefixed extension data and an optional
 * CategoryDeviceInfoListFrame. packet() and parse() walk the fields in the same order, and each
 * length prefix tells parse() how many bytes to take. The setters for name and extendData also set
 * their length fields, which getPayloadLength and the wire format depend on.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CategoryAddRequestPacket extends TLVHeaderNewPacket{

    // payload
    public int timestamp;
    public short msgId;
    public int parentCategoryId;
    public byte categoryType;
    /**
     * Written before the name bytes; setName keeps it matched to the array.
     */
    public short nameLen;
    public byte[] name;
    /**
     * Written before the extension bytes; setExtendData keeps it matched to the array.
     */
    public short extendDataLen;
    public byte[] extendData;
    /**
     * Trailing frame of devices to place in the new category; may be null.
     */
    public CategoryDeviceInfoListFrame devicesFrame;

    @Override
    protected short initPacketType() {
        return 53;
    }

    @Override
    public int getPayloadLength() {
        // 13 covers timestamp 4 + msgId 2 + parentCategoryId 4 + categoryType 1 + nameLen 2, and
        // the extra 2 is the extendDataLen field. A 5-byte name with no extension data gives 20
        // plus the devices frame length.
        return 13 + 2 + nameLen + extendDataLen
                + ModelActionManager.getPacketListLength(devicesFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(parentCategoryId)
                .put(categoryType)
                .putShort(nameLen);

        ByteUtil.putBytes(buffer, name);

        // The extension length is written only after the name bytes, matching the order parse()
        // reads in.
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        ModelActionManager.packetModel2Buffer(buffer,devicesFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        parentCategoryId = buffer.getInt();
        categoryType = buffer.get();
        nameLen = buffer.getShort();
        // nameLen bytes are consumed here, so the extension length is read from the position just
        // after the name.
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        // The devices frame is read as a single frame from whatever follows the extension data.
        devicesFrame = ModelActionManager.parseBuffer(CategoryDeviceInfoListFrame.class, buffer);
    }

    public CategoryAddRequestPacket setCategoryDevicesListFrame(@Nullable CategoryDeviceInfoListFrame devicesFrame) {
        this.devicesFrame = devicesFrame;

        return this;
    }

    public CategoryAddRequestPacket setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;

        return this;
    }

    public CategoryAddRequestPacket setCategoryType(byte categoryType) {
        this.categoryType = categoryType;

        return this;
    }

    public CategoryAddRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        // The length is taken from the array so the written prefix and the payload length agree.
        extendDataLen = ByteUtil.getBytesLengthForShort(extendData);

        return this;
    }

    public CategoryAddRequestPacket setName(byte[] name) {
        this.name = name;
        nameLen = ByteUtil.getBytesLengthForShort(name);

        return this;
    }

    public CategoryAddRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;

        return this;
    }

    public CategoryAddRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;

        return this;
    }
}
