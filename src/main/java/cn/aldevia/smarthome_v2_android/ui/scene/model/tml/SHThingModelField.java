/*
 * Holds one field of a thing-model event or service: its key, name, type, integer bounds, whether
 * it is required, and extra settings.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;
import java.util.Map;

/**
 * A field carried by a thing-model event or service.
 */
public class SHThingModelField implements Serializable {

    public String field;
    public SHThingModelName fieldName;
    public SHThingModelType type;
    /**
     * Unlike the text bounds of an attribute, these bounds are ints and both default to 0 when
     * unset.
     */
    public int min;
    public int max;
    public boolean require;
    /**
     * Null when the field has no extra settings.
     */
    public Map<String, Object> extend;

    public String getField() {
        return field;
    }

    public SHThingModelName getFieldName() {
        return fieldName;
    }

    public SHThingModelType getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isRequire() {
        return require;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }

}
