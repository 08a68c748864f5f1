/*
 * Holds one category record as carried in a category reply: id, type, a length-prefixed name,
 * parent id, a count-prefixed array of child ids kept as raw bytes, and length-prefixed extension
 * data. packet writes these fields and parse reads them in the same order. Both length methods
 * work from the stored length fields, not from the arrays, so those fields must match the arrays.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 分类信息结构
 */

public class CategoryInfo implements ParseAction, PacketAction {

    /**
     * 分类id
     */
    public int categoryId;
    /**
     * 分类类型
     */
    public byte categoryType;
    /**
     * 分类名字长度
     */
    public short nameLen;
    /**
     * 分类名字
     */
    public byte[] name;
    /**
     * 父级分类
     */
    public int parentCategoryId;
    /**
     * 子分类列表(id)的长度,注意这里并不是字节数,而是id的个数
     */
    public short childrenCategoryIdArraySize;
    /**
     * 子分类列表,注意是ID数组,每个ID占4字节
     */
    public byte[] childrenCategoryIdArray;
    /**
     * 扩展数据长度
     */
    public short extendDataLen;
    /**
     * 扩展数据
     */
    public byte[] extendData;

    @Override
    public int getPayloadLength() {
        // The 7 covers categoryId (4), categoryType (1) and nameLen (2). For example, a 5-byte
        // name, 2 children and no extension data give 5 + 7 + 4 + 2 + 8 + 2 + 0 = 28.
        return nameLen + 7 + 4 + 2
                + childrenCategoryIdArraySize * 4
                + 2 + extendDataLen;
    }

    @Override
    public int getPacketLength() {
        // No header comes before a record, so its packet length is its payload length.
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putInt(categoryId)
                .put(categoryType)
                .putShort(nameLen);
        ByteUtil.putBytes(buffer, name);
        buffer.putInt(parentCategoryId)
                .putShort(childrenCategoryIdArraySize);
        ByteUtil.putBytes(buffer, childrenCategoryIdArray);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        categoryId = buffer.getInt();
        categoryType = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        parentCategoryId = buffer.getInt();
        childrenCategoryIdArraySize = buffer.getShort();
        childrenCategoryIdArray = ByteUtil.getBytes(buffer, childrenCategoryIdArraySize * 4);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
    }
}
