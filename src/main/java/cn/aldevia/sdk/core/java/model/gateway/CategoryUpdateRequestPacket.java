/*
 * Builds and reads packet type 59, which carries a category's ID, its parent ID, a name, extension
 * bytes and a nested device-list frame. Callers fill it through the chained setters.
 * getPayloadLength gives the size and packet writes the bytes; parse reads them back into the same
 * fields in the same byte order. The name and extension setters also store each array's length,
 * and those length fields both enter the size sum and decide how many bytes parse takes next.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：更新品类请求包
 * <p>=========================
 * 自更新报文（0x003B）
 * 时间戳(4) + msgId(2) + 品类ID(4) + 父品类ID(4) + 品类名长度(2) + 品类名 + 扩展信息长度(2) + 扩展信息 + 品类下的设备信息列表帧
 */
public class CategoryUpdateRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * Declared before categoryId, but on the wire categoryId comes first; the order in packet and
     * parse, not the field order, fixes the layout.
     */
    public int parentCategoryId;
    public int categoryId;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public CategoryDeviceInfoListFrame devicesFrame;

    @Override
    protected short initPacketType() {
        return 59;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 18 bytes: timestamp 4, msgId 2, two IDs of 4 each, and two length
        // shorts of 2 each. For example, a 5-byte name and a 3-byte extension give 18+5+3 = 26,
        // plus the device frame's length from ModelActionManager.
        return 4 + 2 + 4 + 4 + 2 + nameLen + 2 + extendDataLen + ModelActionManager.getPacketListLength(devicesFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .putInt(parentCategoryId)
                .putShort(nameLen);
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        ModelActionManager.packetModel2Buffer(buffer, devicesFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        parentCategoryId = buffer.getInt();
        // Each length short is read before its bytes, so the slices taken for name and extendData
        // are exactly as long as the sender declared.
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        devicesFrame = ModelActionManager.parseBuffer(CategoryDeviceInfoListFrame.class, buffer);
    }

    public CategoryUpdateRequestPacket setCategoryDevicesListFrame(@NotNull CategoryDeviceInfoListFrame devicesFrame) {
        this.devicesFrame = devicesFrame;
        return this;
    }

    public CategoryUpdateRequestPacket setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
        return this;
    }

    public CategoryUpdateRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryUpdateRequestPacket setExtendData(byte[] extendData) {
        this.extendData = extendData;
        // extendDataLen has to match the array because packet writes the stored length and
        // getPayloadLength adds it; assigning extendData directly would leave the two out of step.
        extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    public CategoryUpdateRequestPacket setName(byte[] name) {
        this.name = name;
        nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public CategoryUpdateRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryUpdateRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
