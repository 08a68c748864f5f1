/*
 * Extends the base device protocol with gateway topics: three more cloud templates, a second
 * session range for gateways whose communication flag is 1, and two more monitored session topics
 * for gateways. A device's role is looked up from its tag. For a sub device, the flag is read from
 * its parent gateway's record.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.gateway.ExtendedDeviceInfoFrame;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayProtocolInterceptor extends XLinkCoreProtocolInterceptor {

    /**
     * Keys 0x00 to 0x06 repeat keys of the base session map. They are handed out as a separate
     * entry under range byte 2 rather than merged into it.
     */
    private final Map<Integer, String> gatewaySessionTopicsMap = new HashMap<>();

    public XLinkGatewayProtocolInterceptor() {
        super();
        gatewaySessionTopicsMap.put(0x00 , "$xlink/gateway/{session_id}/module");
        gatewaySessionTopicsMap.put(0x01 , "$xlink/gateway/session/{session_id}/result");
        gatewaySessionTopicsMap.put(0x02 , "$xlink/gateway/{session_id}/event");
        gatewaySessionTopicsMap.put(0x03 , "$xlink/gateway/{session_id}/subdevice");
        gatewaySessionTopicsMap.put(0x04 , "$xlink/gateway/{session_id}/subdevice/operation");
        gatewaySessionTopicsMap.put(0x05 , "$xlink/gateway/{session_id}/subdevice/operation/result");
        gatewaySessionTopicsMap.put(0x06 , "$xlink/gateway/{session_id}/subdevice/sync");
    }

    @NotNull
    @Override
    public Set<String> getPresubscribedCloudTopics() {
        Set<String> cloudTopics = super.getPresubscribedCloudTopics();
        // Adds to the same set object the parent holds, so these entries stay in it for every
        // later caller. Because it is a set, repeated calls add nothing further.
        cloudTopics.add("$q/{device_id}");
        cloudTopics.add("$s/{device_id}");
        cloudTopics.add("$r/{device_id}");
        return cloudTopics;
    }

    @NotNull
    @Override
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        // Starts from the parent's fresh list, which holds range 1.
        List<Map.Entry<Byte, Map<Integer,String>>> rangeList = super.getPresubscribedSessionTopicsRanges(devTag);

        int devType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag);
        // 1: gateway device, 2: sub device
        if (devType == ExtendedDeviceInfoFrame.DEVICE_TYPE_GATEWAY) {
            XLinkCoreDevice coreDevice = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(devTag);
            // A missing device record passes a null flag array to the helper.
            byte[] supportedFlag = coreDevice != null ? coreDevice.getSupportedFlag() : null;
            byte flag = GatewayCoreDeviceHelper.getSupportedFlag4Communication(supportedFlag);
            // Only when the helper reports 1 does a gateway get range 2, giving two entries;
            // otherwise it keeps just range 1.
            if (flag == 1) {
                rangeList.add(new AbstractMap.SimpleEntry<Byte, Map<Integer,String>>((byte)2, this.gatewaySessionTopicsMap));
            }
        } else if (devType == ExtendedDeviceInfoFrame.DEVICE_TYPE_SUB_DEVICE) {
            String parentDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(devTag);
            if (parentDevTag != null) {
                XLinkCoreDevice coreDevice = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(parentDevTag);
                byte[] supportedFlag = coreDevice != null ? coreDevice.getSupportedFlag() : null;
                byte flag = GatewayCoreDeviceHelper.getSupportedFlag4Communication(supportedFlag);
                // A sub device whose parent gateway reports 1 gets no session ranges, so
                // ProtocolManager unsubscribes nothing for it. With no parent tag or any other
                // flag, it keeps range 1.
                if (flag == 1) {
                    return Collections.emptyList();
                }
            }
        }

        return rangeList;
    }

    @NotNull
    @Override
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        // The parent returns a new list, so appending here leaves other callers' results
        // unchanged.
        List<String> topics = super.getLocalMonitorSessionTopics(devTag);
        int devType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag);
        // Gateways additionally monitor the session result and event topics taken from the gateway
        // map.
        if (devType == ExtendedDeviceInfoFrame.DEVICE_TYPE_GATEWAY) {
            topics.add("$xlink/gateway/session/{session_id}/result");
            topics.add("$xlink/gateway/{session_id}/event");
        }

        return topics;
    }
}
