/*
 * Records which gateway each sub-device tag belongs to, and a hardware-state byte per sub-device
 * tag, in two independent maps. Each map is locked on itself for every read and write. A
 * sub-device maps to at most one gateway, while a gateway is found for all of its sub-devices by
 * scanning the whole map.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 维护子设备与网关设备的映射关系及子设备的硬件状态
 */
public class XLinkGatewayDeviceManager extends AbsManager<String, Integer> {

    private static final String TAG = "XLinkGatewayDeviceManager";

    /**
     * Key is the sub-device tag and value is the gateway tag. A later put for the same sub-device
     * overwrites the earlier gateway.
     */
    private final Map<String, String> mSubDeviceMapGateway = new HashMap<>(32);
    /**
     * Key is the sub-device tag and value is its hardware-state byte. An unknown tag reads as 0.
     */
    private final Map<String, Byte> mSubDeviceMapHardwareState = new HashMap<>(32);

    private static final class Holder {
        private static final XLinkGatewayDeviceManager INSTANCE = new XLinkGatewayDeviceManager();
    }

    public static XLinkGatewayDeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    private XLinkGatewayDeviceManager() {
    }

    public void putSubDeviceHardwareState(@NotNull String devTag, byte hardwareState) {
        synchronized (mSubDeviceMapHardwareState) {
            mSubDeviceMapHardwareState.put(devTag, hardwareState);
        }
    }

    public void removeDeviceHardwareState(@NotNull String subDevTag) {
        synchronized (mSubDeviceMapHardwareState) {
            mSubDeviceMapHardwareState.remove(subDevTag);
        }
    }

    /**
     * An unknown tag yields 0. Reads and writes both hold the map.
     */
    public byte getSubDeviceHardwareState(@NotNull String devTag) {
        Byte hardwareState;
        synchronized (mSubDeviceMapHardwareState) {
            hardwareState = mSubDeviceMapHardwareState.get(devTag);
        }
        return hardwareState != null ? hardwareState : 0;
    }

    public void putSubDeviceTagMapGateway(@NotNull String subDevTag, @NotNull String gatewayTag) {
        synchronized (mSubDeviceMapGateway) {
            mSubDeviceMapGateway.put(subDevTag, gatewayTag);
        }
    }

    /**
     * The whole batch is written under one lock, so a reader sees none or all of it.
     */
    public void putSubDeviceTagsMapGateway(@NotNull Collection<String> subDevTags, @NotNull String gatewayTag) {
        synchronized (mSubDeviceMapGateway) {
            for (String subDeviceTag : subDevTags) {
                mSubDeviceMapGateway.put(subDeviceTag, gatewayTag);
            }
        }
    }

    public void putSubDevicesMapGateway(@NotNull Collection<XLinkCoreDevice> devs, @NotNull String gatewayTag) {
        synchronized (mSubDeviceMapGateway) {
            for (XLinkCoreDevice subDevice : devs) {
                // Null entries in the collection are skipped rather than failing the batch.
                if (subDevice != null) {
                    mSubDeviceMapGateway.put(subDevice.getDeviceTag(), gatewayTag);
                }
            }
        }
    }

    public void removeDeviceRelationship(@NotNull String devTag) {
        synchronized (mSubDeviceMapGateway) {
            mSubDeviceMapGateway.remove(devTag);
        }
    }

    @Nullable
    public String getGatewayDevTag(String subDevTag) {
        synchronized (mSubDeviceMapGateway) {
            // A null tag returns null without touching the map.
            return subDevTag != null ? mSubDeviceMapGateway.get(subDevTag) : null;
        }
    }

    /**
     * Appends to the caller's collection without clearing it, scanning every entry. Example: with
     * a→G, b→H and c→G, the tag G adds a and c. An empty or null gateway tag adds nothing.
     */
    public void getSubDeviceTagsFromGateway(String gatewayTag, @NotNull Collection<String> storageCollection) {
        if (StringUtil.isEmpty(gatewayTag)) {
            return;
        }
        synchronized (mSubDeviceMapGateway) {
            for (Map.Entry<String, String> entry : mSubDeviceMapGateway.entrySet()) {
                if (gatewayTag.equals(entry.getValue())) {
                    storageCollection.add(entry.getKey());
                }
            }
        }
    }

}
