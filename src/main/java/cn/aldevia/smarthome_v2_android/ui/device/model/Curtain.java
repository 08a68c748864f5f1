/*
 * Holds a curtain's operation code and position percentage as plain ints and moves them between
 * three forms. They are read from single device properties, written into a name-to-value map, and
 * restored from a map of earlier values after a transaction ends. The two name constants are the
 * map keys in every one of these paths.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class Curtain extends AbsDeviceModel {

    public static final String CURTAIN_OPERATION = "CurtainOperation"; // 操作
    public static final String CURTAIN_POSITION = "CurtainPosition"; // 占比

    /**
     * Default list used when a caller passes no property names; its order sets the order in which
     * keys are put.
     */
    private final String[] ALL_PROPERTIES = {CURTAIN_OPERATION, CURTAIN_POSITION};

    private int operation;
    private int posPercent;

    public Curtain(@NonNull SHBaseDevice baseDevice) {
        super(baseDevice);
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        switch (property.getName()) {
            case CURTAIN_OPERATION:
                // The cast expects an Integer: any other value type throws ClassCastException, and
                // a null value throws NullPointerException when unboxed for the int setter.
                setOperation((Integer) property.getValue());
                break;
            case CURTAIN_POSITION:
                setPosPercent((Integer) property.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> propertyPairs, @Nullable String[] properties) {
        // Only null selects all properties; an empty array writes nothing to the map.
        if (properties == null) {
            properties = ALL_PROPERTIES;
        }
        // Unknown names are skipped without error, and a duplicated name just puts the same key
        // twice with the same current value.
        for (final String property : properties) {
            switch (property) {
                case CURTAIN_OPERATION:
                    propertyPairs.put(CURTAIN_OPERATION, getOperation());
                    break;
                case CURTAIN_POSITION:
                    propertyPairs.put(CURTAIN_POSITION, getPosPercent());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object operationValue = originalData.get(CURTAIN_OPERATION);
        Object positionValue = originalData.get(CURTAIN_POSITION);
        // The instanceof checks skip keys that are absent or hold another type, leaving that
        // field's current value unchanged.
        if (operationValue instanceof Integer) {
            setOperation((Integer) operationValue);
        }
        if (positionValue instanceof Integer) {
            setPosPercent((Integer) positionValue);
        }
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getPosPercent() {
        return posPercent;
    }

    public void setPosPercent(int posPercent) {
        this.posPercent = posPercent;
    }
}
