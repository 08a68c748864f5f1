/*
 * String identifiers for device categories, compared by exact string equality, as in
 * OwnerHomeAdapter's switch that picks a native detail page for a category. A value that no case
 * matches gets no page.
 */
package cn.aldevia.smarthome_v2_android.configs.constants;

public interface CategoryId {
    String SMART_LIGHT = "smart_light";
    String SMART_SWITCH = "smart_switch";
    String SOCKET = "socket";
    String DOOR_SENSOR = "door_sensor";
    String WATER_SENSOR = "water_sensor";
    String GAS_SENSOR = "gas_sensor";
    String SMOKE_SENSOR = "smoke_sensor";
    String INFRARED_SENSOR = "infrared_sensor";
    String SMART_LOCK = "smart_lock";
    String WIRELESS_EMERGENCY_BUTTON = "wireless_emergency_button";
    String AIR_SENSOR = "air_sensor";
    String AIR_DETECTOR = "air_detector";
    String GATEWAY = "gateway";
    String FLOOR_HEATING_CONTROLLER = "floor_heating_controller";
    String FAN_COIL_CONTROLLER = "fan_coil_controller";
    String SCENE_SWITCH = "scene_switch";

    /**
     * CURTAIN, AIR_CONDITION and FRESH_AIR_CONTROL are among the values OwnerHomeAdapter maps to
     * detail fragments.
     */
    String CURTAIN = "curtain";
    String ON_OFF_METER = "on_off_meter";
    String AIR_CONDITION = "air_condition";
    String AIR_PURIFIER = "air_purifier";
    String FRESH_AIR_CONTROL = "fresh_air_control";
}
