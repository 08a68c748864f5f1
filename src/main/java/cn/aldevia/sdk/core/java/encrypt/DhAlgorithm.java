/*
 * Contract for one Diffie-Hellman variant: generatePrivateParam makes the group and private key,
 * from which generateKeyPair derives the public key and getDhParam the public p and g.
 */
package cn.aldevia.sdk.core.java.encrypt;

import org.jetbrains.annotations.NotNull;

/**
 * Diffie-Hellman 密钥交换：生成本端参数与密钥对，再用对端公钥算出共享密钥
 */
public interface DhAlgorithm {

    @NotNull
    DhPrivateParam generatePrivateParam(short keyLength) throws Exception;

    @NotNull
    DhKeyPair generateKeyPair(@NotNull DhPrivateParam param);

    @NotNull
    DhParam getDhParam(@NotNull DhPrivateParam param);

    /**
     * @param g 生成元（共享密钥计算中不需要，仅校验参数完整）
     */
    @NotNull
    byte[] generateSecretKey(byte[] devPubKey, byte[] appPriKey, byte[] p, byte[] g) throws Exception;
}
