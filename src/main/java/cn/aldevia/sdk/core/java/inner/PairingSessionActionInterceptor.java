package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.CoreInterceptorBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hook over the stored pairing and handshake keys. Pairing lookups and updates use the device tag,
 * but handshake update and deletion take a session id, so callers must pass the right key to each.
 * getReadablePairingSession may return null, while both generate methods must return a non-null
 * PairingReadable. Update methods report success as a boolean.
 */
public interface PairingSessionActionInterceptor extends CoreInterceptorBase {

    /**
     * 获取配对密钥相关信息访问接口
     *
     * @param devTag 设备标签
     * @return {@link PairingReadable}
     */
    @Nullable
    PairingReadable getReadablePairingSession(String devTag);

    /**
     * 更新配对密钥信息
     *
     * @param devTag           设备标签
     * @param pairingId        配对密钥的Id
     * @param pairingSignature 配对密钥的签名
     * @return boolean
     */
    boolean updatePairingSession(String devTag, short pairingId, byte[] pairingSignature);

    /**
     * 更新已缓存的握手密钥信息
     *
     * @param sessionId     握手密钥的sessionId
     * @param devSessionKey  设备的sessionKey
     * @param appSessionKey  手机的sessionKey
     * @param sessionKey    握手密钥
     * @return boolean
     */
    boolean updateHandshakeSession(String sessionId, String devSessionKey, String appSessionKey, byte[] sessionKey);

    /**
     * 生成握手密钥的相关信息
     *
     * @param sessionId 待生产密钥的sessionId
     * @param pairingModeParam 配对模式
     * @return {@link PairingReadable}
     */
    @NotNull
    PairingReadable generatePairingSessionForLocal(String sessionId, String pairingModeParam);

    /**
     * 根据云端下发的配对信息，生成配对密钥相关信息
     *
     * @param devTag           设备标签
     * @param pairingId        配对Id
     * @param pairingSignature 签名
     * @return {@link PairingReadable}
     */
    @NotNull
    PairingReadable generatePairingSessionForCloud(String devTag, short pairingId, @NotNull byte[] pairingSignature);

    /**
     * 删除已缓存的配对密钥信息
     *
     * @param sessionId sessionId
     */
    void deletePairingSession(String sessionId);

    /**
     * 获取配对密钥JSON信息
     *
     * @param result 保存配对密钥信息的JSON对象
     */
    void getPairInfoJson(@NotNull JSONObject result);
}
