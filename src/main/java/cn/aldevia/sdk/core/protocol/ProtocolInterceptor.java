/*
 * Interface through which the core gets protocol-specific MQTT topic sets and initial topic ids,
 * reads the protocol version, and checks whether a received version byte is supported.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.core.CoreInterceptorBase;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 协议相关的主题模板与版本
 */
public interface ProtocolInterceptor extends CoreInterceptorBase {

    /**
     * 打开设备云端会话时订阅的主题模板，含 {device_id}
     */
    @NotNull
    Set<String> getPresubscribedCloudTopics();

    int getInitTopicId(@NotNull String topicType, @Nullable String devTag, int incrementCount);

    @NotNull
    Map<Integer, String> getPresubscribedFixTopics(@NotNull String topicType);

    /**
     * Each entry pairs a byte key with a map from integer id to topic for the given device tag.
     */
    @NotNull
    List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag);

    @NotNull
    List<String> getLocalMonitorSessionTopics(@Nullable String devTag);

    byte getProtocolVersion();

    boolean isSupportedProtocolVersion(byte version);
}
