package cn.aldevia.sdk.core.java.encrypt;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Encryptor {

    /**
     * Do data decrypt.
     * @param encryptKey - key used to generate actual key
     */
    @NotNull byte[] decrypt(@NotNull byte[] data, @Nullable byte[] encryptKey) throws GeneralSecurityException;

    /**
     * Do data encrypt.
     * @param encryptKey - key used to generate actual key
     */
    @NotNull byte[] encrypt(@NotNull byte[] data, @Nullable byte[] encryptKey) throws GeneralSecurityException;
}
