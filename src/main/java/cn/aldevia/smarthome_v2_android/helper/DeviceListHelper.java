/*
 * Sorts a device list into four shared buckets by the category id that each device's product id
 * maps to in ProductConfigHelper. A single lazily created instance owns the lists. Each
 * saveDeviceList call clears all four first, so the buckets reflect only the latest list. Devices
 * whose product id has no category are dropped. The listed control and sensor categories go to
 * their own lists, the gateway category goes to mOthers, and any other category lands in mUnKnows.
 */
package cn.aldevia.smarthome_v2_android.helper;

import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DeviceListHelper {

    public List<SHBaseDevice> mSensors;
    public List<SHBaseDevice> mControls;
    public List<SHBaseDevice> mOthers;
    public List<SHBaseDevice> mUnKnows;

    private DeviceListHelper(){
        mSensors =  new ArrayList<>();
        mControls = new ArrayList<>();
        mOthers = new ArrayList<>();
        mUnKnows = new ArrayList<>();
    }


    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and only once, under the JVM's class initialisation lock.
     */
    private static  class SingletonHolder {

        private static final DeviceListHelper INSTANCE = new DeviceListHelper();
    }

    public static DeviceListHelper getInstance() {
        return DeviceListHelper.SingletonHolder.INSTANCE;
    }

    /**
     * The public lists are cleared and refilled in place, so any reference a caller already holds
     * to them sees the new contents. The method is not synchronized.
     */
    public void saveDeviceList(List<SHBaseDevice> data){
        clear();
        for (SHBaseDevice device: data) {
            String productId = device.getProductId();
            String categoryId = ProductConfigHelper.getInstance().getCategoryIdByProductId(productId);
            if (categoryId == null) {
                // 对应的 productId 没有配置
                continue;
            }
            // String cases are matched with equals, so a category id must match exactly, including
            // case, to reach a known bucket.
            switch (categoryId) {
                case "smart_switch":
                case "smart_light":
                case "curtain":
                case "smart_lock":
                case "socket":
                case "scene_switch":
                case "air_condition":
                case "air_purifier":
                case "fan_coil_controller":
                case "floor_heating_controller":
                case "on_off_meter":
                case "fresh_air_control":
                    mControls.add(device);
                    break;
                case "water_sensor":
                case "infrared_sensor":
                case "door_sensor":
                case "smoke_sensor":
                case "gas_sensor":
                case "air_detector":
                case "air_sensor":
                case "wireless_emergency_button":
                    mSensors.add(device);
                    break;
                case "gateway":
                    mOthers.add(device);
                    break;
                default:
                    mUnKnows.add(device);
                    break;
            }
        }
    }

    public void clear(){
        mSensors.clear();
        mControls.clear();
        mOthers.clear();
        mUnKnows.clear();
    }

}
