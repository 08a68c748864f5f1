/*
 * Static helpers that turn gateway response packets (categories, sub-device lists, sub-device
 * tickets and triggers) into SDK model objects. They also keep per-device-tag cache entries for
 * device type, the sub-device-to-gateway mapping and hardware state in the
 * XLinkGatewayDeviceManager singleton. Parsing feeds that cache: parseDeviceInfo stores each
 * device's hardware-state byte and, when extended info is present, its type. parseSubDevicePacket
 * then maps the whole parsed batch to its gateway tag. getDeviceTypeByDevTag reads the cached type
 * first and falls back to the XLinkDeviceManager device record, and removeDeviceAllCache clears
 * all three entries for one tag.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoListWithIDFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryInfo;
import cn.aldevia.sdk.core.java.model.gateway.DeviceGatewayInfoResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.ExtendedDeviceInfoFrame;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerInfoFrame;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreSubDeviceTicketResult;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GatewayCoreDeviceHelper extends CoreDeviceHelper {
    private static final String TAG = "GatewayCoreDeviceHelper";


    /**
     * The communication flag is the second byte of the supported-flag array, so a null array or
     * one shorter than two bytes gives 0. Example: {0x05, 0x01} returns 0x01, while {0x05, 0x03}
     * returns 0.
     */
    public static byte getSupportedFlag4Communication(@Nullable byte[] supportedFlag) {
        byte rFlags = 0;
        if (supportedFlag != null && supportedFlag.length >= 2) {
            rFlags = supportedFlag[1];
        }
        // 只接受0或1，其余值按0处理
        switch (rFlags) {
            case 0x00:
            case 0x01:
                return rFlags;
            default:
                return 0;
        }
    }

    //region gateway relationship
    public static void removeDeviceAllCache(@NotNull String devTag) {
        // Clears the cached type, the gateway relationship and the hardware state for this tag,
        // each through the gateway device manager.
        XLog.d(TAG, "remove device cache :" + devTag);
        removeDeviceType(devTag);
        removeDeviceRelationship(devTag);
        removeDeviceHardwareState(devTag);
    }

    /**
     * getDeviceTypeByDevTag reads this cached entry before it tries any fallback.
     */
    public static void putDeviceType(String devTag, int devType) {
        XLinkGatewayDeviceManager.getInstance().put(devTag, devType);
    }

    public static void removeDeviceType(String devTag) {
        XLinkGatewayDeviceManager.getInstance().removeByKey(devTag);
    }

    /**
     * A cached type always wins, even a cached 0. Otherwise a known device with a non-zero gateway
     * id counts as a sub-device, then a device flagged as a gateway counts as a gateway, and an
     * unknown device or neither case gives 0.
     */
    public static int getDeviceTypeByDevTag(String devTag) {
        Integer type = XLinkGatewayDeviceManager.getInstance().get(devTag);
        if (type != null) {
            return type;
        }
        XLinkCoreDevice dev = XLinkDeviceManager.getInstance().getDevice(devTag);
        if (dev != null && dev.getGatewayId() != 0) {
            return ExtendedDeviceInfoFrame.DEVICE_TYPE_SUB_DEVICE;
        } else if (dev != null && dev.isGatewayDevice()) {
            return ExtendedDeviceInfoFrame.DEVICE_TYPE_GATEWAY;
        }
        return 0;
    }

    /**
     * 缓存子设备的产品状态字段
     *
     * @param devTag        子设备Tag
     * @param hardwareState 子设备的FLG字段值
     */
    public static void putSubDeviceHardwareState(@NotNull String devTag, byte hardwareState) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceHardwareState(devTag, hardwareState);
    }

    public static void removeDeviceHardwareState(@NotNull String subDevTag) {
        XLinkGatewayDeviceManager.getInstance().removeDeviceHardwareState(subDevTag);
    }

    /**
     * 获取指定子设备缓存的产品状态字段
     *
     * @param devTag 子设备Tag
     */
    public static byte getSubDeviceHardwareState(@NotNull String devTag) {
        return XLinkGatewayDeviceManager.getInstance().getSubDeviceHardwareState(devTag);
    }

    public static void putSubDeviceTagMapGateway(@NotNull String devTag, @NotNull String gatewayDevTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceTagMapGateway(devTag, gatewayDevTag);
    }

    public static void putSubDeviceTagsMapGateway(@NotNull Collection<String> devTags, @NotNull String gatewayDevTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceTagsMapGateway(devTags, gatewayDevTag);
    }

    public static void putSubDevicesMapGateway(@NotNull Collection<XLinkCoreDevice> devices, @NotNull String gatewayDevTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDevicesMapGateway(devices, gatewayDevTag);
    }

    public static void removeDeviceRelationship(@NotNull String devTag) {
        XLinkGatewayDeviceManager.getInstance().removeDeviceRelationship(devTag);
    }

    /**
     * 获取设备所属的网关Tag
     *
     * @param devTag the sub device tag
     * @return the tag string of the gateway or the device exists in
     */
    @Nullable
    public static String getGatewayDevTagBySubDevTag(String devTag) {
        return XLinkGatewayDeviceManager.getInstance().getGatewayDevTag(devTag);
    }

    /**
     * 获取网关设备下的所有设备Tag，结果保存在string集合
     *
     * @param gatewayDevTag device tag of the gateway
     */
    public static void getSubDeviceTagsFromGatewayTags(String gatewayDevTag, @NotNull Collection<String> storageCollection) {
        XLinkGatewayDeviceManager.getInstance().getSubDeviceTagsFromGateway(gatewayDevTag, storageCollection);
    }
    //endregion

    @NotNull
    public static List<XLinkCategory> parseXLinkCategoryPacket(@NotNull CategoryGetResponsePacket packet) {
        // An absent or empty category list returns an immutable empty list, and the device frames
        // are not examined.
        if (null != packet.categories && packet.categories.size() > 0) {
            // 解析分类信息包
            Map<Integer, XLinkCategory> categoryIdMapObject = new HashMap<>();
            // Categories are keyed by id, so a later frame with the same id replaces the earlier
            // one. The returned order follows HashMap iteration, not packet order.
            for (CategoryInfo categoryFrame : packet.categories) {
                // Child ids arrive as a byte array, are unpacked into ints by ByteUtil and are
                // then boxed into a list for the model.
                int[] childrenIds = ByteUtil.byteToIntArray(categoryFrame.childrenCategoryIdArray);
                List<Integer> childrenIdList = new ArrayList<>(childrenIds.length);
                for (int id : childrenIds) {
                    childrenIdList.add(id);
                }
                XLinkCategory category = new XLinkCategory()
                        .setCategoryId(categoryFrame.categoryId)
                        .setName(StringUtil.getStringEmptyDefault(categoryFrame.name))
                        .setExtendData(categoryFrame.extendData)
                        .setParentCategoryId(categoryFrame.parentCategoryId)
                        .setType(categoryFrame.categoryType)
                        .setChildrenCategoryId(childrenIdList);
                categoryIdMapObject.put(category.getCategoryId(), category);
            }
            // 将设备PID和MAC信息赋值到相应分类下
            if (packet.devFramesFrame != null && packet.devFramesFrame.deviceFrames != null && packet.devFramesFrame.deviceFrames.size() > 0) {
                for (CategoryDeviceInfoListWithIDFrame deviceFrame : packet.devFramesFrame.deviceFrames) {
                    // Device frames whose category id matches no parsed category are ignored.
                    XLinkCategory category = categoryIdMapObject.get(deviceFrame.categoryId);
                    if (category != null) {
                        // Each matching frame replaces the category's whole MAC-to-PID map, so two
                        // frames for the same category leave only the last one. MACs become
                        // hex-string keys, and a repeated MAC keeps its last PID.
                        HashMap<String, String> macPidMap = new HashMap<>();
                        for (DeviceIdentifier frame : deviceFrame.devices) {
                            macPidMap.put(ByteUtil.bytesToHex(frame.mac), StringUtil.getStringEmptyDefault(frame.pid));
                        }
                        category.setDeviceMacPidMap(macPidMap);
                    }
                }
            }
            return new ArrayList<>(categoryIdMapObject.values());
        } else {
            return Collections.emptyList();
        }
    }

    @NotNull
    public static List<XLinkCoreDevice> parseSubDevicePacket(@NotNull String gatewayDevTag, @Nullable List<DeviceGatewayInfoResponsePacket> packets) {
        // A null or empty list returns an immutable empty list and records no gateway mapping.
        if (packets != null && packets.size() > 0) {
            List<XLinkCoreDevice> devices = new ArrayList<>();
            for (DeviceGatewayInfoResponsePacket packet : packets) {
                // parseDeviceInfo also caches each device's hardware state and, when it is known,
                // its type as a side effect.
                XLinkCoreDevice device = parseDeviceInfo(packet);
                devices.add(device);
            }
            // The gateway mapping is written once, with the whole batch, after every packet has
            // been parsed.
            XLinkGatewayDeviceManager.getInstance().putSubDevicesMapGateway(devices, gatewayDevTag);
            return devices;
        } else {
            return Collections.emptyList();
        }
    }

    @NotNull
    public static List<XLinkCoreSubDeviceTicketResult> parseSubDeviceTicketPacket(@NotNull List<SubDeviceTicketInfo> infos) {
        // Null entries and entries without device info are skipped, so the result may be shorter
        // than the input. An empty input yields an empty mutable list.
        List<XLinkCoreSubDeviceTicketResult> returnList = new ArrayList<>();
        for (SubDeviceTicketInfo deviceTicketInfoFrame : infos) {
            if (deviceTicketInfoFrame != null && deviceTicketInfoFrame.deviceInfo != null) {
                XLinkCoreSubDeviceTicketResult ticketResult =
                        new XLinkCoreSubDeviceTicketResult(deviceTicketInfoFrame.deviceInfo.mac,
                                StringUtil.getStringEmptyDefault(deviceTicketInfoFrame.deviceInfo.pid),
                                deviceTicketInfoFrame.ticket);
                returnList.add(ticketResult);
            }
        }
        return returnList;
    }

    @NotNull
    public static XLinkCoreDevice parseDeviceInfo(@NotNull DeviceGatewayInfoResponsePacket packet) {
        XLinkCoreDevice device = new XLinkCoreDevice();

        // The low four bits of bound tell whether the device is bound, and the next eight bits
        // form the feature flag that is cached as hardware state. Example: bound 0x0231 gives
        // bounded 1 (true) and featureFlag 0x23.
        int bounded = packet.bound & 0x000F;
        byte featureFlag = (byte) ((packet.bound >>> 4) & 0x00FF);

        device.setBound(bounded != 0);
        device.setMac(packet.mac);
        device.setProductId(StringUtil.getStringEmptyDefault(packet.pid));
        device.setProtocolVersion(packet.protocolVersion);

        // The parameter length is converted from its packet bytes by ByteUtil.byteToShort, while
        // only the first byte of the encryption and key-exchange values is read.
        short maxKeyExchangeParamLength = ByteUtil.byteToShort(packet.keyExchangeMaxPParamLength.packetValue);
        device.setMaxKeyExchangeParamLength(maxKeyExchangeParamLength);

        byte supportedEncryptType = packet.encryptionMethod.packetValue[0];
        device.setSuppertedEncryptType(supportedEncryptType);

        byte devDhType = packet.keyExchangeMethod.packetValue[0];
        device.setDHType(devDhType);

        // The hardware state is stored under device.getDeviceTag(), which is read after the MAC
        // and product id have been set.
        XLinkGatewayDeviceManager.getInstance().putSubDeviceHardwareState(device.getDeviceTag(), featureFlag);

        //关联信息字段
        if (packet.extendedInfo != null) {
            ExtendedDeviceInfoFrame gatewayInfo = packet.extendedInfo;
            device.setDeviceId(gatewayInfo.deviceId);
            // Only the gateway and sub-device type values are kept and any other reported type
            // becomes 0. The type is cached under the device tag only on this branch, when
            // extended info exists.
            switch (gatewayInfo.deviceType) {
                case ExtendedDeviceInfoFrame.DEVICE_TYPE_GATEWAY:
                    device.setDeviceType(ExtendedDeviceInfoFrame.DEVICE_TYPE_GATEWAY);
                    break;
                case ExtendedDeviceInfoFrame.DEVICE_TYPE_SUB_DEVICE:
                    device.setDeviceType(ExtendedDeviceInfoFrame.DEVICE_TYPE_SUB_DEVICE);
                    break;
                default:
                    device.setDeviceType(0);
                    break;
            }
            putDeviceType(device.getDeviceTag(), device.getDeviceType());
        } else {
            // Without extended info no device id is set and no type is cached, so
            // getDeviceTypeByDevTag falls back to the device manager for this tag.
            device.setDeviceType(0);
        }
        //supported flags field
        if (packet.supportFlags != null) {
            device.setSupportedFlag(packet.supportFlags.packetValue);
        }
        return device;
    }

    @NotNull
    public static List<XLinkTrigger> parseXLinkTriggerPacket(@NotNull TriggerGetResponsePacket packet) {
        // An absent or empty trigger array returns an immutable empty list.
        if (packet.triggerArray != null && packet.triggerArray.size() > 0) {
            List<XLinkTrigger> retTriggers = new ArrayList<>();
            for (TriggerInfoFrame coreTrigger : packet.triggerArray) {
                XLinkTrigger newTrigger = new XLinkTrigger(coreTrigger.triggerId, coreTrigger.isEnable(), StringUtil.getStringEmptyDefault(coreTrigger.name), coreTrigger.extendData);
                // Conditions and actions are converted in separate try blocks. A failure in one is
                // printed and the trigger is still added with whatever the other part set.
                try {
                    newTrigger.setConditions(XLinkTriggerUtil.optionFramesToConditions(coreTrigger.conditions));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    newTrigger.setActions(XLinkTriggerUtil.optionFramsToActions(coreTrigger.actions));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retTriggers.add(newTrigger);
            }
            return retTriggers;
        } else {
            return Collections.emptyList();
        }
    }


}
