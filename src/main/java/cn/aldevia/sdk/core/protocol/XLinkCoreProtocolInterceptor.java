/*
 * Supplies the topic tables of the base device protocol. Session templates are keyed by positive
 * ids; client, client info and pairing templates are keyed by negative ids; cloud templates carry
 * a {device_id} placeholder. ProtocolManager reads these tables, fills the placeholders and passes
 * the ids and names to the local broker. Start ids are a constant for the client, pairing and
 * client info types and are computed per device through ProtocolManager for sessions. It reports
 * protocol version 6 and accepts 5 and 6.
 */
package cn.aldevia.sdk.core.protocol;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCoreProtocolInterceptor implements ProtocolInterceptor {

    private static final String logTag = "XLinkCoreProtocolInterceptor";

    /**
     * Filled once in the constructor and returned directly by the getters, not copied, so every
     * caller shares these same map objects.
     */
    private final Map<Integer, String> sessionTopics = new HashMap<>();
    private final Map<Integer, String> clientTopics = new HashMap<>();
    private final Map<Integer, String> pairingTopics = new HashMap<>();
    private final Map<Integer, String> clientInfoTopics = new HashMap<>();
    private final Set<String> cloudTopics = new HashSet<>();

    public XLinkCoreProtocolInterceptor() {
        //presubscribed device topics.
        sessionTopics.put(0x04 , "$xlink/device/{session_id}/datapoint/get");
        sessionTopics.put(0x03 , "$xlink/device/{session_id}/datapoint/set");
        sessionTopics.put(0x02 , "$xlink/device/{session_id}/datapoint/sync");
        sessionTopics.put(0x01 , "$xlink/device/{session_id}/reset");
        sessionTopics.put(0x06 , "$xlink/device/{session_id}/session/result");
        sessionTopics.put(0x05 , "$xlink/device/{session_id}/ticket/get");
        sessionTopics.put(0x07 , "$xlink/device/{session_id}/datapoint/set/result");
        sessionTopics.put(0x08 , "$xlink/device/{session_id}/datapoint/get/result");
        sessionTopics.put(0x09 , "$xlink/device/{session_id}/ticket/get/result");
        sessionTopics.put(0x0A , "$xlink/device/{session_id}/probe");
        sessionTopics.put(0x0B , "$xlink/device/{session_id}/probe/result");
        sessionTopics.put(0x0C , "$xlink/device/{session_id}/app/event");
        sessionTopics.put(0x0D , "$xlink/device/{session_id}/device/event");
        // Client, client info and pairing topics use negative ids, so they never share an id with
        // the session ids 0x01 to 0x0D.
        clientTopics.put(-3 , "$xlink/device/{client_id}/pairing/handshake");
        clientTopics.put(-8 , "$xlink/device/{client_id}/session/handshake");
        clientTopics.put(-7 , "$xlink/device/{client_id}/disconnect");
        clientTopics.put(-4 , "$xlink/device/{client_id}/pairing/handshake/result");
        clientTopics.put(-9 , "$xlink/device/{client_id}/session/handshake/result");
        clientTopics.put(-127 , "$xlink/device/{client_id}/production/test");
        clientInfoTopics.put(-1, "$xlink/device/{client_id}/info/get");
        clientInfoTopics.put(-2, "$xlink/device/{client_id}/info/get/result");
        pairingTopics.put(-5, "$xlink/device/{pairing_session_id}/pairing");
        pairingTopics.put(-6, "$xlink/device/{pairing_session_id}/pairing/result");

        //presubscribed cloud topics
        cloudTopics.add("$6/{device_id}");
        cloudTopics.add("$8/{device_id}");
        cloudTopics.add("$a/{device_id}");
        cloudTopics.add("$l/{device_id}");
        cloudTopics.add("$m/{device_id}");
        cloudTopics.add("$y/{device_id}");
    }

    @NotNull
    @Override
    public Set<String> getPresubscribedCloudTopics() {
        // Returns the live set; XLinkGatewayProtocolInterceptor adds its own entries to this same
        // object.
        return cloudTopics;
    }

    @Override
    public int getInitTopicId(@NotNull String topicType, @Nullable String devTag, int incrementCount) {
        int topicId = -1;
        switch ( topicType) {
            case "TOPIC_TYPE_CLIENT":
            case "TOPIC_TYPE_PAIRING":
            case "TOPIC_TYPE_CLIENT_INFO": {
                // Evaluates to 64535 for all three of these types.
                topicId = 65535 - 1000;
                break;
            }
            case "TOPIC_TYPE_SESSION": {
                // A session start id needs a device, so a null devTag leaves the result at -1.
                if (devTag != null) {
                    topicId = ProtocolManager.getInstance().getDynamicInitTopicId(devTag, incrementCount);
                }
                break;
            }
            default:
                break;
        }
        return topicId;
    }

    @NotNull
    @Override
    public Map<Integer, String> getPresubscribedFixTopics(@NotNull String topicType) {
        switch (topicType) {
            case "TOPIC_TYPE_CLIENT": return clientTopics;
            case "TOPIC_TYPE_PAIRING": return pairingTopics;
            case "TOPIC_TYPE_CLIENT_INFO": return clientInfoTopics;
            case "TOPIC_TYPE_SESSION": return sessionTopics;
            default: break;
        }
        return Collections.emptyMap();
    }

    @NotNull
    @Override
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        // Builds a new list on each call, so subclasses can append ranges without touching other
        // callers' results. The single entry tags the shared session map with range byte 1
        // whatever devTag is.
        List<Map.Entry<Byte, Map<Integer,String>>> rangeList = new ArrayList<>();
        rangeList.add(new AbstractMap.SimpleEntry<Byte, Map<Integer,String>>((byte)1, this.sessionTopics));
        return rangeList;
    }

    @NotNull
    @Override
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        // Returns a fresh list each call. Only the sync and device event templates of the session
        // map are monitored, still holding their {session_id} placeholder.
        List<String> topics = new ArrayList<>();
        topics.add("$xlink/device/{session_id}/datapoint/sync");
        topics.add("$xlink/device/{session_id}/device/event");
        return topics;
    }

    @Override
    public byte getProtocolVersion() {
        return (byte)6;
    }

    @Override
    public boolean isSupportedProtocolVersion(byte version) {
        // Accepts 5 as well as the reported version 6; any other byte is rejected.
        return version == (byte) 5 || version == (byte) 6;
    }
}
