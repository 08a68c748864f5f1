/*
 * Holds one comparison on a device field: the field, the value to compare against and the compare
 * operator. All three are plain strings with setters, and the class itself checks none of them.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;

/**
 * One comparison on a device field, e.g. field "CurrentTemperature", compare type ">" and compare
 * value "26".
 */
public class SHConditionField implements Serializable {

    private String field;
    private String compareValue;
    private String compareType;

    /**
     * Leaves all three fields null for filling through setters.
     */
    public SHConditionField() {
    }

    /**
     * The compare value comes before the compare type, e.g. new
     * SHConditionField("CurrentTemperature", "26", ">").
     */
    public SHConditionField(String field, String compareValue, String compareType) {
        this.field = field;
        this.compareValue = compareValue;
        this.compareType = compareType;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }
}
