/*
 * Diffie-Hellman with a fresh random probable prime on each generatePrivateParam call and
 * generator 5. Key pair, public parameters and shared secret are computed as in the fixed-group
 * variant.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/**
 * DH 类型 0：每次生成 keyLength 字节（8 到 128 之间）的随机素数，生成元为 5
 */
class SimpleDH implements DhAlgorithm {

    private static final int MIN_KEY_LENGTH = 8;
    private static final int MAX_KEY_LENGTH = 128;

    @NotNull
    @Override
    public DhPrivateParam generatePrivateParam(short keyLength) {
        // A length of 0 or less becomes 16 bytes, then the value is clamped to 8..128; 4 gives 8
        // bytes, 16 a 128-bit prime and 200 gives 128 bytes.
        int length = Math.max(MIN_KEY_LENGTH, Math.min(MAX_KEY_LENGTH, keyLength <= 0 ? 16 : keyLength));
        BigInteger p = BigInteger.probablePrime(length * 8, DhMath.RANDOM);
        return new DhPrivateParam(p, BigInteger.valueOf(5), DhMath.randomPrivateKey(p));
    }

    @NotNull
    @Override
    public DhKeyPair generateKeyPair(@NotNull DhPrivateParam param) {
        return new DhKeyPair(param.privateKey, param.g.modPow(param.privateKey, param.p));
    }

    @NotNull
    @Override
    public DhParam getDhParam(@NotNull DhPrivateParam param) {
        return new DhParam(DhMath.toUnsignedBytes(param.p), param.g.byteValue());
    }

    @NotNull
    @Override
    public byte[] generateSecretKey(byte[] devPubKey, byte[] appPriKey, byte[] p, byte[] g) {
        return DhMath.secret(devPubKey, appPriKey, p);
    }
}
