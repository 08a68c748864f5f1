/*
 * Header shared by XLink packets: a 5-byte tag, a version byte, a 2-byte option length and the
 * option bytes, followed by any payload a subclass appends. Tag and version get defaults from
 * ProtocolConstant, and parse overwrites them with the received values.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: XLink Packet
 */

public abstract class XLinkHeaderPacket implements PacketAction, ParseAction {
    public byte[] xlinkTag; // Fixed 5 bytes length xlink
    public byte version; // xlink header version
    public short optionLen; // option field content length
    public byte[] optionContent;

    {
        xlinkTag = ProtocolConstant.XLINK_HEADER_TAG_BYTES;
        version = (byte) ProtocolConstant.getCurrentXlinkHeaderProtocolVersion();
    }

    @Override
    public int getPacketLength() {
        // With a 5-byte tag, 4 option bytes and a 10-byte payload: 5 + 1 + 2 + 4 + 10 = 22.
        return ByteUtil.getBytesLength(xlinkTag) + 1 + 2 + ByteUtil.getBytesLength(optionContent) + getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        ByteUtil.putBytes(buffer, xlinkTag);
        // optionLen is written as stored, not recomputed, so optionContent should be set through
        // setOptionContent to keep the two matching.
        buffer.put(version)
                .putShort(optionLen);
        ByteUtil.putBytes(buffer, optionContent);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        xlinkTag = ByteUtil.getBytes(buffer, 5);
        version = buffer.get();
        optionLen = buffer.getShort();
        optionContent = ByteUtil.getBytes(buffer, optionLen);
    }

    public XLinkHeaderPacket setOptionContent(byte[] content) {
        this.optionContent = content;
        this.optionLen = ByteUtil.getBytesLengthForShort(content);
        return this;
    }
}
