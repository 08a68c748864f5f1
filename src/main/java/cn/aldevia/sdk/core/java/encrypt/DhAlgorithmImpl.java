/*
 * Diffie-Hellman with one fixed prime and generator 2, so every call shares the same group and
 * only the private key is random. The public key is g raised to the private key mod p, and the
 * shared secret is computed in DhMath.secret.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/**
 * DH 类型 1：固定使用 RFC 2409 的 1024 位 MODP 群（第 2 组），生成元为 2
 */
class DhAlgorithmImpl implements DhAlgorithm {

    /**
     * The prime is given as a hex string and parsed with radix 16.
     */
    private static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1"
                    + "29024E088A67CC74020BBEA63B139B22514A08798E3404DD"
                    + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
                    + "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
                    + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381"
                    + "FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);

    @NotNull
    @Override
    public DhPrivateParam generatePrivateParam(short keyLength) {
        return new DhPrivateParam(P, G, DhMath.randomPrivateKey(P));
    }

    @NotNull
    @Override
    public DhKeyPair generateKeyPair(@NotNull DhPrivateParam param) {
        return new DhKeyPair(param.privateKey, param.g.modPow(param.privateKey, param.p));
    }

    @NotNull
    @Override
    public DhParam getDhParam(@NotNull DhPrivateParam param) {
        // g is sent as a single byte, 2 here.
        return new DhParam(DhMath.toUnsignedBytes(param.p), param.g.byteValue());
    }

    @NotNull
    @Override
    public byte[] generateSecretKey(byte[] devPubKey, byte[] appPriKey, byte[] p, byte[] g) {
        return DhMath.secret(devPubKey, appPriKey, p);
    }
}
