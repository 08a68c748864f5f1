/*
 * BigInteger helpers shared by both Diffie-Hellman variants: unsigned byte conversion, private key
 * selection and shared secret computation.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 两种 DH 实现共用的大数运算
 */
final class DhMath {

    static final SecureRandom RANDOM = new SecureRandom();

    private DhMath() {
    }

    static byte[] toUnsignedBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // toByteArray adds a leading 0 byte when the top bit is set; 255 gives {0x00, 0xFF}, which
        // becomes {0xFF}. The single 0 byte for zero is kept.
        if (bytes.length > 1 && bytes[0] == 0) {
            return Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return bytes;
    }

    static BigInteger fromUnsignedBytes(byte[] bytes) {
        return new BigInteger(1, bytes);
    }

    /**
     * 在 [2, p-2] 中随机取私钥
     */
    static BigInteger randomPrivateKey(BigInteger p) {
        BigInteger max = p.subtract(BigInteger.valueOf(3));
        BigInteger key;
        do {
            // Draws values of p's bit length, rejects zero and anything above p-3, then shifts the
            // accepted value by 2 and caps it at p-2.
            key = new BigInteger(p.bitLength(), RANDOM);
        } while (key.compareTo(max) > 0 || key.signum() == 0);
        return key.add(BigInteger.valueOf(2)).min(p.subtract(BigInteger.valueOf(2)));
    }

    static byte[] secret(byte[] otherPub, byte[] ownPri, byte[] p) {
        if (otherPub == null || ownPri == null || p == null || p.length == 0) {
            throw new IllegalArgumentException("dh params missing");
        }
        BigInteger prime = fromUnsignedBytes(p);
        BigInteger pub = fromUnsignedBytes(otherPub);
        // The other side's public key must lie strictly between 1 and p-1; with p = 23 only 2 to
        // 21 pass.
        if (pub.compareTo(BigInteger.ONE) <= 0 || pub.compareTo(prime.subtract(BigInteger.ONE)) >= 0) {
            throw new IllegalArgumentException("invalid public key");
        }
        return toUnsignedBytes(pub.modPow(fromUnsignedBytes(ownPri), prime));
    }
}
