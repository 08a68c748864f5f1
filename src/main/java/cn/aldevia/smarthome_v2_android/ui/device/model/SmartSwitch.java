/*
 * Keeps the on/off state of a wall switch with one, two or three channels and moves that state
 * between device properties and a property map. The constructor picks the channel count once from
 * the product id. Every other method branches on that switch type. initPropertyState fills one
 * channel from an incoming property, setDevicePropertiesWithValue writes channel states into a
 * map, and resetPropertiesAfterEndTransaction restores them from a cached map. The whole-switch
 * accessors read and write only the channels the type has.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SmartSwitch extends AbsDeviceModel {

    /**
     * Every switch on switchType compares against these three values; a value set through
     * setSwitchType that matches none of them makes those methods write nothing and report false.
     */
    public final static String TYPE_ONE_SWITCH = "switch_one_key";
    public final static String TYPE_TWO_SWITCH = "switch_two_keys";
    public final static String TYPE_THREE_SWITCH = "switch_three_keys";

    // 智能开关属性
    public static final String PROPERTY_ONE_SWITCH = "PowerSwitch_1";
    public static final String PROPERTY_TWO_SWITCH = "PowerSwitch_2";
    public static final String PROPERTY_THREE_SWITCH = "PowerSwitch_3";

    private boolean oneSwitchOn;
    private boolean twoSwitchOn;
    private boolean threeSwitchOn;
    private boolean isAllOpen;

    /**
     * Set in the constructor from the product id; it decides how many channels the map, reset and
     * whole-switch methods touch.
     */
    private String switchType;
    public SmartSwitch(@NonNull SHBaseDevice device) {
        super(device);
        // A product id in neither list, including a null id, falls through to a one-channel
        // switch.
        List<String> switchPidTwo = Arrays.asList("a1HgZ54nf8I", "167729badb672d80e69c05e6e061c3aa");
        List<String> switchPidThree = Arrays.asList("a157QrNtkMw");
        String pid = device.getProductId();

        if (switchPidTwo.contains(pid)) {
            setSwitchType(TYPE_TWO_SWITCH);
        } else if (switchPidThree.contains(pid)) {
            setSwitchType(TYPE_THREE_SWITCH);
        } else {
            setSwitchType(TYPE_ONE_SWITCH);
        }
    }

    /**
     * Delegates to updatePropertyWithName, so productType is not used; a property whose name
     * matches no channel leaves the state unchanged.
     */
    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty property) {
        updatePropertyWithName(property);
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> devicePropertyMap, @Nullable String[] properties) {
        // With no explicit list, the names default to the channels of this type, for example
        // PowerSwitch_1 and PowerSwitch_2 for a two-key switch; a switchType outside the three
        // constants leaves properties null, so nothing is written.
        if (properties == null) switch (switchType) {
            case TYPE_ONE_SWITCH:
                properties = new String[] {PROPERTY_ONE_SWITCH};
                break;
            case TYPE_TWO_SWITCH:
                properties = new String[] {PROPERTY_ONE_SWITCH, PROPERTY_TWO_SWITCH};
                break;
            case TYPE_THREE_SWITCH:
                properties = new String[] {PROPERTY_ONE_SWITCH, PROPERTY_TWO_SWITCH, PROPERTY_THREE_SWITCH};
                break;
        }

        if (properties != null) {
            for (String property : properties) {
                // Names other than the three channel properties are skipped, and a requested
                // channel is written even if this switch type does not have it.
                switch (property) {
                    case PROPERTY_ONE_SWITCH:
                        devicePropertyMap.put(PROPERTY_ONE_SWITCH, isOneSwitchOn());
                        break;
                    case PROPERTY_TWO_SWITCH:
                        devicePropertyMap.put(PROPERTY_TWO_SWITCH, isTwoSwitchOn());
                        break;
                    case PROPERTY_THREE_SWITCH:
                        devicePropertyMap.put(PROPERTY_THREE_SWITCH, isThreeSwitchOn());
                        break;
                }
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache) {
        Object oneParam = originalCache.get(PROPERTY_ONE_SWITCH);
        Object twoParam = originalCache.get(PROPERTY_TWO_SWITCH);
        Object threeParam = originalCache.get(PROPERTY_THREE_SWITCH);

        // Restores only when every channel of the type has a Boolean in the cache; for a two-key
        // switch whose cache holds just PowerSwitch_1 = true, neither channel changes.
        switch (switchType) {
            case TYPE_ONE_SWITCH:
                if (oneParam instanceof Boolean) {
                    setOneSwitchOn((Boolean) oneParam);
                }
                break;
            case TYPE_TWO_SWITCH:
                if (oneParam instanceof Boolean && twoParam instanceof Boolean) {
                    setOneSwitchOn((Boolean) oneParam);
                    setTwoSwitchOn((Boolean) twoParam);
                }
                break;
            case TYPE_THREE_SWITCH:
                if (oneParam instanceof Boolean && twoParam instanceof Boolean && threeParam instanceof Boolean) {
                    setOneSwitchOn((Boolean) oneParam);
                    setTwoSwitchOn((Boolean) twoParam);
                    setThreeSwitchOn((Boolean) threeParam);
                }
                break;
        }
    }

    /**
     * The value is cast to Boolean and unboxed, so a non-Boolean value throws ClassCastException
     * and a null value throws NullPointerException.
     */
    private void updatePropertyWithName(XGDeviceProperty property) {
        if (TextUtils.equals(property.getName(), PROPERTY_ONE_SWITCH)) {
            setOneSwitchOn((Boolean) property.getValue());
        } else if (TextUtils.equals(property.getName(), PROPERTY_TWO_SWITCH)) {
            setTwoSwitchOn((Boolean) property.getValue());
        } else if (TextUtils.equals(property.getName(), PROPERTY_THREE_SWITCH)) {
            setThreeSwitchOn((Boolean) property.getValue());
        }
    }

    public boolean isOneSwitchOn() {
        return oneSwitchOn;
    }

    public void setOneSwitchOn(boolean oneSwitchOn) {
        this.oneSwitchOn = oneSwitchOn;
    }

    public boolean isTwoSwitchOn() {
        return twoSwitchOn;
    }

    public void setTwoSwitchOn(boolean twoSwitchOn) {
        this.twoSwitchOn = twoSwitchOn;
    }

    public boolean isThreeSwitchOn() {
        return threeSwitchOn;
    }

    public void setThreeSwitchOn(boolean threeSwitchOn) {
        this.threeSwitchOn = threeSwitchOn;
    }

    /**
     * Returns true when at least one channel of this type is on: a two-key switch with channel 1
     * off and channel 2 on gives true. An unknown type gives false.
     */
    public boolean isAllOpen() {
        switch (switchType) {
            case TYPE_ONE_SWITCH:
                return isOneSwitchOn();
            case TYPE_TWO_SWITCH:
                return isOneSwitchOn() || isTwoSwitchOn();
            case TYPE_THREE_SWITCH:
                return isOneSwitchOn() || isTwoSwitchOn() || isThreeSwitchOn();
            default:
                return false;
        }
    }

    /**
     * Sets every channel the type has to the same value and leaves higher channels untouched; an
     * unknown type changes nothing.
     */
    public void setAllOpen(boolean allOpen) {
        switch (switchType) {
            case TYPE_ONE_SWITCH:
                setOneSwitchOn(allOpen);
                break;
            case TYPE_TWO_SWITCH:
                setOneSwitchOn(allOpen);
                setTwoSwitchOn(allOpen);
                break;
            case TYPE_THREE_SWITCH:
                setOneSwitchOn(allOpen);
                setTwoSwitchOn(allOpen);
                setThreeSwitchOn(allOpen);
                break;
        }
    }

    /**
     * Changing the type after construction changes which channels the map, reset and whole-switch
     * methods use.
     */
    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public String getSwitchType() {
        return switchType;
    }
}
