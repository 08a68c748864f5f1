/*
 * Process-wide singleton that maps a DH type byte to one of two shared DH algorithm instances, and
 * exposes a static Encryptor shared for packet AES.
 */
package cn.aldevia.sdk.core.java.encrypt;

import org.jetbrains.annotations.NotNull;

/**
 *  加密管理器
 */
public final class EncryptManager {
    public static final Encryptor encryptor = new DefaultEncryptor();

    private DhAlgorithm simpleDhImpl = new SimpleDH();
    private DhAlgorithm dhImpl = new DhAlgorithmImpl();

    public static EncryptManager getInstance() {
        return EncryptManager.Holder.instance;
    }

    EncryptManager() {

    }

    /**
     * 根据 DH 类型返回对应 DH 算法实例
     * @param type dhType
     */
    public @NotNull DhAlgorithm getDhByType(byte type) {
        // Type 1 selects the DhAlgorithmImpl instance; 0 and any other value, e.g. 5, fall back to
        // SimpleDH, so no type leads to an exception.
        switch (type) {
            case 0:
                return simpleDhImpl;
            case 1:
                return dhImpl;
            default:
                return simpleDhImpl;
        }
    }

    // ============ inner a single instance ============
    private static class Holder {
        /**
         * Built on the first getInstance call through the holder-class idiom.
         */
        private static final EncryptManager instance = new EncryptManager();

    }
}
