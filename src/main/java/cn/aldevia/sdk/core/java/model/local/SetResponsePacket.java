/*
 * Models the type-13 set response, a fixed 7-byte payload made of a timestamp, a message id and a
 * one-byte result code that is checked against the RET_CODE constants.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设置响应数据包
 */
public class SetResponsePacket extends TLVHeaderNewPacket {

  /**
   * result成功
   */
  public static final int RET_CODE_SUCCESS = 0;
  /**
   * 失败
   */
  public static final int RET_CODE_FAIL = 1;
  /**
   * 未认证
   */
  public static final int RET_CODE_UNAUTH = 2;
  public int timestamp;
  public short msgId;
  public byte ret;

  @Override
  protected short initPacketType() {
    return 13;
  }

  @Override
  public int getPayloadLength() {
    return SIZE_INT + SIZE_SHORT + SIZE_BYTE;
  }

  @Override
  public void packet(@NotNull ByteBuffer buffer) {
    super.packet(buffer);
    buffer.putInt(timestamp)
        .putShort(msgId)
        .put(ret);
  }

  @Override
  public void parse(@NotNull ByteBuffer buffer) {
    super.parse(buffer);
    timestamp = buffer.getInt();
    msgId = buffer.getShort();
    ret = buffer.get();
  }



  public boolean isSuccess() {
    // The byte is masked to 0..255 before the compare, so only ret 0 counts as success; codes 1
    // and 2 both read as failure.
    return (ret& 0xFF) == RET_CODE_SUCCESS;
  }
}
