package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.CoreInterceptorBase;

import org.jetbrains.annotations.Nullable;

/**
 * Hook over stored handshake sessions. Every session id argument may be null. getReadableSession
 * and generateSession may return null, so callers check the result before use. Update and delete
 * report success as a boolean.
 */
public interface SessionActionInterceptor extends CoreInterceptorBase {

    /**
     * 获取指定Session的可读取信息
     *
     * @param sessionId sessionId
     * @return {@link SessionReadable}
     */
    @Nullable
    SessionReadable getReadableSession(@Nullable String sessionId);

    /**
     * 更新指定Session的部分数据
     *
     * @param sessionId     sessionId
     * @param devSessionKey 设备端的sessionKey
     * @param sessionKey    密钥交换生成的有效密钥信息字节数组
     * @return 是否更新成功
     */
    boolean updateSession(@Nullable String sessionId,
                          @Nullable String devSessionKey,
                          @Nullable byte[] sessionKey);

    /**
     * 删除指定sessionId的Session
     *
     * @param sessionId sessionId
     * @return 是否删除成功
     */
    boolean deleteSession(@Nullable String sessionId);

    /**
     * 创建一个新的Session
     *
     * @param sessionId 创建的Session ID
     * @return {@link SessionReadable}
     */
    @Nullable
    SessionReadable generateSession(@Nullable String sessionId);
}
