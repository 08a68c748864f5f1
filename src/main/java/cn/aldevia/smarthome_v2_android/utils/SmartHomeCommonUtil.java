/*
 * Extends CommonUtil with home-level helpers: current home id, home-mode flags, scene
 * completeness, device display names, role avatars, room lookups and error wrapping. A device's
 * display name is its own name, or else its product name plus the last four MAC characters, taking
 * the MAC of the device its install id points to when there is one. Room lookups ask the room
 * cache by device id first. Otherwise they follow the install link from install device id to
 * device point, then to the installer room, and for names on to the real room.
 */
package cn.aldevia.smarthome_v2_android.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.cache.Filterable;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

public class SmartHomeCommonUtil extends CommonUtil {

    public static String getHomeId() {
        return HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
    }

    /**
     * 是否是独立的家庭模式
     */
    public static boolean isHomeModeIndependent() {

        // True when the home flag contains 4; isHomeModeInstall below tests 64 the same way.
        return CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 4);
    }

    /**
     * 是否是施工的家庭模式
     */
    public static boolean isHomeModeInstall() {
        return CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 64);
    }

    /**
     * 判断情景是否不完整
     */
    public static boolean isIncompleteScene(@Nullable SHScene scene) {
        // A scene counts as incomplete only when it carries a non-empty incomplete scene id; a
        // null scene is never incomplete.
        return scene != null && !TextUtils.isEmpty(scene.getIncompleteSceneId());
    }

    /**
     * 获取设备的截断名称
     */
    @NonNull
    public static String getDeviceName(@NonNull SHBaseDevice device) {
        String devName = getDeviceNameWithoutEllipsis(device);
        // Names longer than four characters are cut to four plus "...", so "Living Room Lamp"
        // becomes "Livi...". Names of four characters or fewer are returned unchanged.
        if (devName.length() > 4) {
            devName = devName.substring(0, 4) + "...";
        }
        return devName;
    }

    /**
     * 获取设备的原始全名
     *
     * @return 获取不到名称时返回空字符串。
     */
    @NonNull
    public static String getDeviceNameWithoutEllipsis(@Nullable SHBaseDevice device) {
        String finalName = "";
        if (device != null) {
            String devName = device.getDeviceName();
            String productId = device.getProductId();
            String mac = device.getMac();
            // When the device has an install device id and that device is cached, its MAC replaces
            // this device's MAC for the fallback name.
            if (!TextUtils.isEmpty(device.getInstallDeviceId())) {
                SHBaseDevice realDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(device.getInstallDeviceId());
                mac = realDevice != null ? realDevice.getMac() : mac;
            }
            finalName = getDeviceNameWithoutEllipsis(devName, productId, mac);
            if (finalName == null) {
                finalName = "";
            }
        }
        return finalName;
    }

    /**
     * 获取设备名称，如果没有设备名称，返回产品名。
     * 拼接MAC地址时，取最后四位。
     *
     * @param defaultName 设备名称。如果设备名称为空，则使用产品名称或产品名称拼MAC地址
     * @return 可能返回null。
     */
    @Nullable
    public static String getDeviceNameWithoutEllipsis(@Nullable String defaultName, @Nullable String productId, @Nullable String mac) {
        String devName = defaultName;
        // The product name is used only when defaultName is empty and a product id or MAC exists.
        // With product name "Switch" and MAC "AABBCCDD1122" the result is "Switch1122". With no
        // config and defaultName "", the result is "1122". A null defaultName with no config stays
        // null.
        if (TextUtils.isEmpty(defaultName) && (!TextUtils.isEmpty(productId) || !TextUtils.isEmpty(mac))) {
            ProductConfig products = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            devName = products != null ? products.getName() : devName;
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.length() >= 4 ? mac.substring(mac.length() - 4) : mac;
                devName = devName != null ? devName.concat(mac) : devName;
            }
        }
        return devName;
    }

    public static void setHouseRoleImageAvatar(int type, @NonNull ImageView ivAvatar) {
        SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
        // Types 1, 2 and 3 select the owner, relative and tenant icons through the config adapter.
        // Any other type leaves the image view untouched.
        switch (type) {
            case 1:
                ivAvatar.setImageResource(adapter.getResourceId("RES_ICON_HOUSE_ROLE_OWNER"));
                break;
            case 2:
                ivAvatar.setImageResource(adapter.getResourceId("RES_ICON_HOUSE_ROLE_RELATIVE"));
                break;
            case 3:
                ivAvatar.setImageResource(adapter.getResourceId("RES_ICON_HOUSE_ROLE_TENANT"));
                break;
        }
    }

    @Nullable
    public static SHBaseDevice getDevicePointByInstallDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // Returns the first installer device point whose install device id equals deviceId, or
        // null when none matches.
        return DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().filterFirstValueByValue(new Filterable<SHBaseDevice>() {
            @Override
            public boolean isMatch(@Nullable SHBaseDevice value) {
                return value != null && TextUtils.equals(deviceId, value.getInstallDeviceId());
            }
        });
    }

    /**
     * 根据施工DeviceId，获取匹配设备点的ID
     *
     * @param deviceId 施工设备ID
     * @return 如果不存在，返回null
     */
    @Nullable
    public static String getDevicePointIdByInstallDeviceId(String deviceId) {
        SHBaseDevice device = getDevicePointByInstallDeviceId(deviceId);
        return device != null ? device.getDeviceId() : null;
    }

    /**
     * 根据设备点ID，获取设备点所属的(施工侧)房间
     *
     * @param devicePointId 设备点ID
     * @return 如果不存在，返回空字符串
     */
    @NonNull
    public static String getDevicePointBelongRoomId(String devicePointId) {
        SHRoom installRoom = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getRoomByDeviceId(devicePointId, false);
        return installRoom != null ? installRoom.getId() : "";
    }

    /**
     * 根据设备点ID，获取设备点所属(施工侧)房间对应的房间名称
     *
     * @param devicePointId 设备点ID
     * @return 如果房间不存在，返回空字符串
     */
    @NonNull
    public static String getDevicePointBelongRoomName(String devicePointId) {
        SHRoom installRoom = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getRoomByDeviceId(devicePointId, false);
        // Two hops: the installer room that holds the point gives an install room id, and that id
        // is looked up in the normal room cache for the name.
        String roomId = installRoom != null ? installRoom.getInstallRoomId() : null;
        SHRoom realRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getSourceDataByKey(roomId);
        return realRoom != null ? realRoom.getName() : "";
    }

    /**
     * 根据设备ID获取所在房间ID，优先取设备所在房间的ID，找不到时获取设备点的所属房间。
     *
     * @param deviceId 设备ID
     * @return 如果不存在，返回空字符串
     */
    @NonNull
    public static String getDeviceBelongRoomId(@NonNull String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            SHRoom belongRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getRoomByDeviceId(deviceId, false);
            if (belongRoom == null) {
                // The fallback returns the installer-side room id of the device point. The name
                // variant below maps on to the real room instead.
                String devPointId = getDevicePointIdByInstallDeviceId(deviceId);
                return getDevicePointBelongRoomId(devPointId);
            } else {
                return belongRoom.getId();
            }
        }
        return "";
    }

    /**
     * 根据设备ID获取所在的房间名称，优先取设备所在房间的名称，找不到时取设备点所属房间的名称。
     *
     * @param deviceId 设备ID
     * @return 如果不存在，返回空字符串
     */
    @NonNull
    public static String getDeviceBelongRoomName(@NonNull String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            SHRoom belongRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getRoomByDeviceId(deviceId, false);
            if (belongRoom == null) {
                String devPointId = getDevicePointIdByInstallDeviceId(deviceId);
                return getDevicePointBelongRoomName(devPointId);
            } else {
                return belongRoom.getName();
            }
        }
        return "";
    }

    /**
     * Joins the room name and the device name, falling back to the last four MAC characters when
     * the device has no name. For room "Kitchen" and MAC ending "1122" this gives "Kitchen1122".
     * If either part is empty, it returns null.
     */
    private static String getName(SHBaseDevice device) {
        String roomName;
        String deviceName;
        SHRoom room = RoomCacheManager.getInstance().getRoomCacheHelper().getRoomByDeviceId(device.getDeviceId(), false);
        if (room != null) {
            roomName = room.getName();
        } else {
            roomName = "";
        }
        deviceName = device.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            String mac = device.getMac();
            if (!TextUtils.isEmpty(mac) && mac.length() >= 4) {
                deviceName = mac.substring(mac.length() - 4, mac.length());
            }
        }

        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(deviceName)) {
            return roomName + deviceName;
        }
        return null;
    }

    /**
     * 将Task的异常包装成中间对象
     */
    @NonNull
    public static cn.aldevia.api.model.common.Error wrapTaskException2Error(@Nullable Throwable thr) {
        // Core SDK exceptions keep their own description and error code. Every other throwable,
        // including null, is handed to ApiErrorHandler.parseError.
        if (thr instanceof XLinkCoreException) {
            XLinkCoreException ex = (XLinkCoreException) thr;
            return new cn.aldevia.api.model.common.Error(ex.getErrorDescStr(), ex.getErrorCode(), ex);
        }
        return ApiErrorHandler.parseError(thr);
    }

}
