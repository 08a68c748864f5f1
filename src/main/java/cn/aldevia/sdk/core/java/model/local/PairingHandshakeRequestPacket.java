/*
 * Encodes the pairing-handshake request of packet type 0x0003. The body is the message id, a
 * timestamp, a u16-prefixed DH prime, one generator byte, a u16-prefixed public key and a
 * pairingOption byte. Bit 0 of that byte appends a u8-prefixed ticket and bit 1 a u16-prefixed PIN
 * code. setTicket and setPinCode keep those bits in step with the data given, and packet, parse
 * and getPayloadLength read the same bits, so the option byte must come before the optional parts
 * on the wire.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PairingHandshakeRequestPacket extends TLVHeaderNewPacket {

    public short msgId;
    /**
     * A single byte on the wire, set in setTicket from the array length by a narrowing cast to
     * byte.
     */
    public byte ticketLen;
    public byte[] ticket;
    public short pinCodeLen;
    public byte[] pinCode;
    public int timestamp;
    public short dhParamPLen;
    public byte[] dhParamP;
    public byte dhParamG;
    public short appPairingHandshakePubKeyLen;
    public byte[] appPairingHandshakePubKey;
    public byte pairingOption;

    @Override
    protected short initPacketType() {
        return 0x0003;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 12 bytes (msgId 2, timestamp 4, P length 2, G 1, key length 2, option
        // 1) plus the P and key lengths; a 128-byte P, 65-byte key, 16-byte ticket and 6-byte PIN
        // give 12 + 128 + 65 + 17 + 8 = 230.
        int length = 1 + 2 + 4 + 2 + dhParamPLen + 1 + 2 + appPairingHandshakePubKeyLen;

        if (hasTicket()) {
            length += 1 + ByteUtil.getBytesLength(ticket);
        }

        if (hasPinCode()) {
            length += 2 + ByteUtil.getBytesLength(pinCode);
        }

        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);

        // Write order differs from declaration order: pairingOption goes after the key, and the
        // ticket and PIN come last; parse reads in this same order.
        byteBuffer.putShort(msgId)
                .putInt(timestamp);
        byteBuffer.putShort(dhParamPLen);
        ByteUtil.putBytes(byteBuffer, dhParamP);
        byteBuffer.put(dhParamG);
        byteBuffer.putShort(appPairingHandshakePubKeyLen);
        ByteUtil.putBytes(byteBuffer, appPairingHandshakePubKey);
        byteBuffer.put(pairingOption);

        if (hasTicket()) {
            byteBuffer.put(ticketLen);
            ByteUtil.putBytes(byteBuffer, ticket);
        }

        if (hasPinCode()) {
            byteBuffer.putShort(pinCodeLen);
            ByteUtil.putBytes(byteBuffer, pinCode);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);

        msgId = byteBuffer.getShort();
        timestamp = byteBuffer.getInt();
        dhParamPLen = byteBuffer.getShort();
        dhParamP = ByteUtil.getBytes(byteBuffer, dhParamPLen);
        dhParamG = byteBuffer.get();
        appPairingHandshakePubKeyLen = byteBuffer.getShort();
        appPairingHandshakePubKey = ByteUtil.getBytes(byteBuffer, appPairingHandshakePubKeyLen);
        pairingOption = byteBuffer.get();

        // These blocks are read only if the option byte just parsed has their bit, so a frame
        // without them ends at pairingOption.
        if (hasTicket()) {
            ticketLen = byteBuffer.get();
            ticket = ByteUtil.getBytes(byteBuffer, ticketLen);
        }

        if (hasPinCode()) {
            pinCodeLen = byteBuffer.getShort();
            pinCode = ByteUtil.getBytes(byteBuffer, pinCodeLen);
        }
    }

    private boolean hasTicket() {
        // Tests bit 0 (0x01); hasPinCode tests bit 1 (0x02).
        return (pairingOption & 0x01 << 0) != 0;
    }

    private boolean hasPinCode() {
        return (pairingOption & 0x01 << 1) != 0;
    }

    public PairingHandshakeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PairingHandshakeRequestPacket setTicket(@Nullable byte[] ticket) {
        this.ticket = ticket;
        this.ticketLen = (byte) ByteUtil.getBytesLength(ticket);

        // A zero length clears bit 0, so the ticket block is then dropped from the length, the
        // packed bytes and the parse together.
        this.pairingOption = ByteUtil.setBit(this.pairingOption, 0, ticketLen != 0);
        return this;
    }

    public PairingHandshakeRequestPacket setPinCode(@Nullable byte[] pin_code) {
        this.pinCode = pin_code;
        this.pinCodeLen = ByteUtil.getBytesLengthForShort(pin_code);

        // The same rule applies to the PIN in bit 1; with both a ticket and a PIN given,
        // pairingOption holds 0x03 in its low bits.
        this.pairingOption = ByteUtil.setBit(this.pairingOption, 1, pinCodeLen != 0);
        return this;
    }

    public PairingHandshakeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PairingHandshakeRequestPacket setDHParamP(@Nullable byte[] dh_param_p) {
        this.dhParamP = dh_param_p;
        // The u16 prefix is taken from the array, so the prefix and the bytes that putBytes writes
        // agree; the public-key setter below works the same way.
        this.dhParamPLen = ByteUtil.getBytesLengthForShort(dh_param_p);
        return this;
    }

    public PairingHandshakeRequestPacket setDHParamG(byte dh_param_g) {
        this.dhParamG = dh_param_g;
        return this;
    }

    public PairingHandshakeRequestPacket setAppPairingHandshakePubKey(@Nullable byte[] app_pubkey) {
        this.appPairingHandshakePubKey = app_pubkey;
        this.appPairingHandshakePubKeyLen = ByteUtil.getBytesLengthForShort(app_pubkey);
        return this;
    }
}
