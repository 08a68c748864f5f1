/*
 * Holds one property of a thing model as public fields with getters: its key, name, type, access,
 * and its default, bounds and unit. The default value and the bounds stay strings.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;

/**
 * A property of a thing model; bounds and default come as text.
 */
public class SHThingModelAttribute implements Serializable {

    public String field;
    public SHThingModelName fieldName;
    public SHThingModelType type;
    public String access;
    public String defaultValue;
    /**
     * Like max and defaultValue, it is kept as text, so callers must parse it before using it as a
     * number.
     */
    public String min;
    public String max;
    public String symbol;

    public String getField() {
        return field;
    }

    public SHThingModelName getFieldName() {
        return fieldName;
    }

    public SHThingModelType getType() {
        return type;
    }

    public String getAccess() {
        return access;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getSymbol() {
        return symbol;
    }

}
