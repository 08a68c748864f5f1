/*
 * Holds a private and a public Diffie-Hellman key, each readable as the number or as unsigned
 * big-endian bytes.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;

/**
 * DH 密钥对，密钥以无符号大端字节表示
 */
public class DhKeyPair {

    public final DhKey privateKey;
    public final DhKey publicKey;

    public DhKeyPair(BigInteger privateKey, BigInteger publicKey) {
        this.privateKey = new DhKey(privateKey);
        this.publicKey = new DhKey(publicKey);
    }

    public static class DhKey {
        private final BigInteger value;

        DhKey(BigInteger value) {
            this.value = value;
        }

        /**
         * The BigInteger sign byte is dropped, so a key of 255 encodes as one byte, not two.
         */
        public byte[] getEncoded() {
            return DhMath.toUnsignedBytes(value);
        }

        public BigInteger getValue() {
            return value;
        }
    }
}
