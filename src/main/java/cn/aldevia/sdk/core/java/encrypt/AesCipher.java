/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the caller's
 * key and a fixed IV from the protocol constants. Both methods build the same cipher setup and
 * differ only in mode, so data encrypted by one is reversed by the other with the same key.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class AesCipher {

    /**
     * 对数据包中的数据，使用AES进行加密
     * @param data 数据
     * @param key 秘钥
     * @return 加密后的数据
     */
    public static @NotNull byte[] encrypt(@NotNull byte[] data, @NotNull byte[] key)
            throws GeneralSecurityException {
        // The key length picks the AES variant; a key that is not 16, 24 or 32 bytes makes
        // cipher.init throw an InvalidKeyException.
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV);
        cipher.init(Cipher.ENCRYPT_MODE, sks, iv);

        // PKCS5 always adds padding, so output is rounded up to the next 16-byte block, e.g. 16
        // input bytes give 32 and 0 give 16.
        return cipher.doFinal(data);
    }

    /**
     * 对数据包中的数据，使用AES进行解密
     * @param data 待解密的数据
     * @param key 秘钥
     * @return 解密后的数据
     * @throws GeneralSecurityException
     */
    public static @NotNull byte[] decrypt(@NotNull byte[] data, @NotNull byte[] key)
            throws GeneralSecurityException {
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV);
        cipher.init(Cipher.DECRYPT_MODE, sks, iv);

        // Padding is checked and stripped here, so a wrong key or damaged data can surface as a
        // BadPaddingException.
        return cipher.doFinal(data);
    }
}
