package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 握手密钥相关信息访问接口
 */
public interface SessionReadable {
    /**
     * 判断Session ID是否有效
     *
     * @return boolean
     */
    boolean isSessionIdValid();

    /**
     * 判断Session信息是否已经全部到达，获取的信息是否有效
     *
     * @return boolean
     */
    boolean isSessionValid();

    /**
     * 获取Session ID
     *
     * @return string
     */
    @Nullable
    String getSessionId();

    /**
     * 获取App的临时私钥
     *
     * @return byte[]
     */
    @NotNull
    byte[] getAppSessionPriKey();

    /**
     * 获取App的临时公钥
     *
     * @return byte[]
     */
    @NotNull
    byte[] getAppSessionPubKey();

    /**
     * 获取Dev端的临时公钥
     *
     * @return byte[]
     */
    @NotNull
    byte[] getDevSessionPubKey();

    /**
     * 获取Session Secret Key
     *
     * @return byte[]
     */
    @NotNull
    byte[] getSessionSecretKey();

    /**
     * 获取Deffie-Hellman密钥交换参数P
     *
     * @return byte[]
     */
    @NotNull
    byte[] getDHParamP();

    /**
     * 获取Deffie-Hellman密钥交换参数G
     *
     * @return byte
     */
    byte getDHParamG();
}
