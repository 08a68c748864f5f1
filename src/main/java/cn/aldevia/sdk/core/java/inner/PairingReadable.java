package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配对密钥相关信息访问接口
 */
public interface PairingReadable {
    /**
     * 判断配对密钥的Session是否有效
     *
     * @return boolean
     */
    boolean isHandshakeSessionValid();

    /**
     * 判断配对密钥是否有效
     *
     * @return boolean
     */
    boolean isPairingSessionValid();

    /**
     * 获取当前配对密钥的Id值
     *
     * @return short
     */
    short getPairingId();

    /**
     * 获取当前配对密钥的签名
     *
     * @return byte[]
     */
    @NotNull
    byte[] getPairingSignature();

    /**
     * 获取当前配对密钥对应握手密钥的Session，若不存在返回null
     *
     * @return SessionReadable
     */
    @Nullable
    SessionReadable getHandshakeSession();

    /**
     * 获取当前配对密钥信息的Json对象
     *
     * @return JSONObject
     */
    @NotNull
    JSONObject getPairingInfoJson(@NotNull final JSONObject deviceParamsJson,
                                  @NotNull final String pairingInfoBase64Key,
                                  @NotNull final String pairingSignatureBase64Key);
}
