/*
 * Bundles the prime, generator and private key from generatePrivateParam for generateKeyPair and
 * getDhParam to read back.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;

/**
 * 本端生成的 DH 参数：素数、生成元和私钥
 */
public class DhPrivateParam {
    public final BigInteger p;
    public final BigInteger g;
    public final BigInteger privateKey;

    public DhPrivateParam(BigInteger p, BigInteger g, BigInteger privateKey) {
        this.p = p;
        this.g = g;
        this.privateKey = privateKey;
    }
}
