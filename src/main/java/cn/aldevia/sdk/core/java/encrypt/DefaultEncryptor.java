/*
 * Wraps AesCipher so callers pass a raw key: non-empty key bytes are MD5-hashed into the actual
 * AES key, while an empty or null key passes the data through untouched. Hex logging of input and
 * output happens only when gateway debug is enabled in the SDK config.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

public class DefaultEncryptor implements Encryptor {

    private static final String TAG = "Encryptor";

    /*
     * @param encryptKey - key used to generate actual key
     */
    @Override
    public @NotNull byte[] decrypt(@NotNull byte[] data, byte[] encryptKey) throws
            GeneralSecurityException {
        if(!ByteUtil.isEmpty(encryptKey)) {
            // MD5 always yields 16 bytes, so any non-empty key, e.g. a 6-byte one, becomes a valid
            // AES-128 key.
            final byte[] result = AesCipher.decrypt(data, ByteUtil.digestMD5(encryptKey));
            // The config is read on every call, so toggling gateway debug applies from the next
            // packet on.
            if(XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableGatewayDebug()) {
                XLog.d(TAG, null, ByteUtil.bytesToHex(data)
                        , " decrypt as ", ByteUtil.bytesToHex(result));
            }
            return result;
        } else {
            // The input array itself is returned, so writes to the result also change the caller's
            // data.
            return data;
        }
    }

    @Override
    public @NotNull byte[] encrypt(@NotNull byte[] data, byte[] encryptKey) throws
            GeneralSecurityException {
        if(!ByteUtil.isEmpty(encryptKey)) {
            // Uses the same MD5-derived key as decrypt, so a packet encrypted here decrypts there
            // with the same raw key.
            final byte[] result = AesCipher.encrypt(data, ByteUtil.digestMD5(encryptKey));
            if(XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableGatewayDebug()) {
                XLog.d(TAG, null, ByteUtil.bytesToHex(data)
                        , " encrypt as ", ByteUtil.bytesToHex(result));
            }
            return result;
        } else {
            return data;
        }
    }
}
