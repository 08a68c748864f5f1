/*
 * Routes protocol questions through one process-wide instance to whichever ProtocolInterceptor
 * init installed. While none is set, it falls back to empty collections, -1, version 6 or false.
 * On top of those answers it turns topic templates into concrete topic names by replacing a
 * placeholder, then asks the local broker to register and subscribe, or unsubscribe, them for a
 * client address. Session topics are resolved per device from its session id and client address
 * info; the other topic types are resolved from a pairing session id or client id. Until init is
 * called every template map is empty, so the subscribe and unsubscribe helpers send nothing to the
 * broker.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtocolManager implements ProtocolInterceptor {

    private final static String logTag = "ProtocolManager";

    /**
     * Null until init and again after deinit. Each delegating method reads it once into a local,
     * so the null check and the call always see the same object.
     */
    private ProtocolInterceptor interceptor;
    private final Map<Integer, String> topicCache = new HashMap<>();

    private ProtocolManager() {
    }

    /**
     * Returns the single instance held by Holder.
     */
    public static ProtocolManager getInstance() {
        return Holder.instance;
    }

    /**
     * Replaces any interceptor installed earlier without checking whether one was already set.
     */
    public void init(@NotNull ProtocolInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void deinit() {
        this.interceptor = null;
    }

    @Override
    @NotNull
    public Set<String> getPresubscribedCloudTopics() {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            return Collections.emptySet();
        }
        return interceptor.getPresubscribedCloudTopics();
    }

    @Override
    public int getInitTopicId(@NotNull String topicType, @Nullable String devTag, int incrementCount) {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            return -1;
        }
        return interceptor.getInitTopicId(topicType, devTag, incrementCount);
    }

    @Override
    @NotNull
    public Map<Integer, String> getPresubscribedFixTopics(@NotNull String topicType) {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            return Collections.emptyMap();
        }
        return interceptor.getPresubscribedFixTopics(topicType);
    }

    @Override
    @NotNull
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            return Collections.emptyList();
        }
        return interceptor.getPresubscribedSessionTopicsRanges(devTag);
    }

    @Override
    @NotNull
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            return Collections.emptyList();
        }
        return interceptor.getLocalMonitorSessionTopics(devTag);
    }

    @Override
    public byte getProtocolVersion() {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            // Falls back to version 6, which is also the version the core interceptor reports.
            return (byte) 6;
        }
        return interceptor.getProtocolVersion();
    }

    @Override
    public boolean isSupportedProtocolVersion(byte version) {
        ProtocolInterceptor interceptor = this.interceptor;
        if (interceptor == null) {
            // Without an interceptor no version is accepted, not even the fallback 6 returned by
            // getProtocolVersion.
            return false;
        }
        return interceptor.isSupportedProtocolVersion(version);
    }

    /**
     * Asks the broker to compute a start id from the device's client address info and
     * incrementCount. It returns -1 when the device manager holds no address info for the tag.
     */
    public int getDynamicInitTopicId(@NotNull String devTag, int incrementCount) {
        String clientAddrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(devTag);
        if (!StringUtil.isEmpty(clientAddrInfo)) {
            int topicId = XLinkLocalMqttBroker.getInstance().getInitTopicId(clientAddrInfo, incrementCount);
            XLog.i(logTag, "--------generate init topic id [" + topicId + "] for device : " + devTag);
            return topicId;
        }
        return -1;
    }

    @NotNull
    public Map<Integer, String> buildTopics(@NotNull Map<Integer, String> templateTopics, @NotNull String placeHolder, @Nullable String replace) {
        if (templateTopics.size() > 0 && !StringUtil.isEmpty(replace)) {
            Map<Integer, String> targetTopics = new HashMap<>(templateTopics.size());
            for (Map.Entry<Integer, String> entry : templateTopics.entrySet()) {
                targetTopics.put(entry.getKey(), entry.getValue().replace(placeHolder, replace));
            }
            return targetTopics;
        }
        return Collections.emptyMap();
    }

    /**
     * Unsubscribes every session topic range of the device. Each range's templates are filled with
     * the device's session id and removed for its client address; the range byte of each entry is
     * not used here. Nothing happens when there are no ranges or no session id, and the
     * lower-level call returns early when the client address info is empty.
     */
    public void localUnsubscribedDeviceSessionTopics(@NotNull String devTag) {
        String sessionId = CoreDeviceHelper.getSessionId(devTag);
        String clientAddrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(devTag);
        List<Map.Entry<Byte, Map<Integer, String>>> rangMap = ProtocolManager.getInstance().getPresubscribedSessionTopicsRanges(devTag);
        if (rangMap.size() > 0 && !StringUtil.isEmpty(sessionId)) {
            for (Map.Entry<Byte, Map<Integer, String>> entry : rangMap) {
                Map<Integer, String> sessionTopics = ProtocolManager.getInstance().buildTopics(entry.getValue(), "{session_id}", sessionId);
                ProtocolManager.getInstance().localUnsubscribedDynamicTopics(clientAddrInfo, sessionTopics.values());
            }
        }
    }

    /**
     * Only the pairing, client and client info types have a placeholder. Any other type, session
     * included, leaves placeHolder null and the method does nothing. The start id comes from
     * getInitTopicId with no device tag, which the core interceptor answers with 64535 for these
     * three types.
     */
    public void localSubscribedFixTopics(@Nullable String clientId, @NotNull String topicType, @Nullable String placeHolderValue) {
        String placeHolder = null;
        switch (topicType) {
            case "TOPIC_TYPE_PAIRING":
                placeHolder = "{pairing_session_id}";
                break;
            case "TOPIC_TYPE_CLIENT":
            case "TOPIC_TYPE_CLIENT_INFO":
                placeHolder = "{client_id}";
                break;
            default:
                break;
        }
        if (!StringUtil.isEmpty(placeHolder) && !StringUtil.isEmpty(placeHolderValue)) {
            Map<Integer, String> topicsMap = ProtocolManager.getInstance().getPresubscribedFixTopics(topicType);
            topicsMap = ProtocolManager.getInstance().buildTopics(topicsMap, placeHolder, placeHolderValue);
            int initTopicId = ProtocolManager.getInstance().getInitTopicId(topicType, null, 0);
            ProtocolManager.getInstance().localSubscribedDynamicTopics(clientId, initTopicId, topicsMap);
        }
    }

    /**
     * Uses the same placeholder choice as localSubscribedFixTopics but needs no start id, because
     * the broker call takes only topic names.
     */
    public void localUnsubscribedFixTopics(@Nullable String clientId, @NotNull String topicType, @Nullable String placeHolderValue) {
        String placeHolder = null;
        switch (topicType) {
            case "TOPIC_TYPE_PAIRING":
                placeHolder = "{pairing_session_id}";
                break;
            case "TOPIC_TYPE_CLIENT":
            case "TOPIC_TYPE_CLIENT_INFO":
                placeHolder = "{client_id}";
                break;
            default:
                break;
        }
        if (!StringUtil.isEmpty(placeHolder) && !StringUtil.isEmpty(placeHolderValue)) {
            Map<Integer, String> topicsMap = ProtocolManager.getInstance().getPresubscribedFixTopics(topicType);
            topicsMap = ProtocolManager.getInstance().buildTopics(topicsMap, placeHolder, placeHolderValue);
            ProtocolManager.getInstance().localUnsubscribedDynamicTopics(clientId, topicsMap.values());
        }
    }

    /**
     * Registers the id-to-topic map with the broker starting from initTopicId, then issues a local
     * subscribe for each topic name. An empty client address or an empty map skips both steps.
     */
    public void localSubscribedDynamicTopics(@Nullable String clientAddress, int initTopicId, @NotNull Map<Integer, String> topicsMap) {
        if (StringUtil.isEmpty(clientAddress) || topicsMap.size() <= 0) {
            return;
        }
        XLog.i(logTag, null, "--------------subscribe topic for ", clientAddress, "------------------");
        XLinkLocalMqttBroker.getInstance().subscribeDynamicTopics(clientAddress, initTopicId, topicsMap);

        for (String topic : topicsMap.values()) {
            XLinkLocalMqttBroker.getInstance().doLocalSubscribe(clientAddress, topic);
        }
    }

    /**
     * Removes the preset topics from the broker by name, then issues a local unsubscribe for each
     * one. An empty client address or an empty collection skips both steps.
     */
    public void localUnsubscribedDynamicTopics(@Nullable String clientAddress, @NotNull Collection<String> topics) {
        if (StringUtil.isEmpty(clientAddress) || topics.size() <= 0) {
            return;
        }
        XLog.i(logTag, null, "--------------unsubscribe topic for ", clientAddress, "------------------");
        XLinkLocalMqttBroker.getInstance().unsubscribePreTopicsByTopics(clientAddress, topics);

        for (String topic : topics) {
            XLinkLocalMqttBroker.getInstance().doLocalUnsubscribe(clientAddress, topic);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches Holder, and
     * class initialisation is thread-safe.
     */
    private static final class Holder {
        private static final ProtocolManager instance = new ProtocolManager();
    }
}
