/*
 * Describes one property row of a device in the scene editor, or one option of such a row, with
 * its label, data type, property name and current selection. curValue is an Object so one class
 * can hold a number, boolean or text value. childState maps raw option values to their labels and
 * is null until set. checked and showChecked are separate flags for the selection itself and for
 * whether a check mark is shown.
 */
package cn.aldevia.smarthome_v2_android.entity.scene;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of a device's scene properties (or one option of such a property): label, data type,
 * current label and value, compare type and, for enumerations, the options (value to label).
 */
public class SceneConditionAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc;
    private String type;
    private String propertyName;
    private String curState;
    /**
     * Untyped, so readers must check the runtime type, for example Integer against Double, before
     * casting.
     */
    private Object curValue;
    /**
     * Stored as text; no values are checked here.
     */
    private String compareType;
    private Map<String, Object> childState;
    /**
     * min and max are ints, so a range with fractions cannot be held exactly. Both default to 0,
     * so an unset range reads as 0 to 0.
     */
    private int min;
    private int max;
    private boolean checked;
    private boolean showChecked;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getCurState() {
        return curState;
    }

    public void setCurState(String curState) {
        this.curState = curState;
    }

    public Object getCurValue() {
        return curValue;
    }

    public void setCurValue(Object curValue) {
        this.curValue = curValue;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public Map<String, Object> getChildState() {
        return childState;
    }

    public void setChildState(Map<String, Object> childState) {
        this.childState = childState;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowChecked() {
        return showChecked;
    }

    public void setShowChecked(boolean showChecked) {
        this.showChecked = showChecked;
    }

    public SceneConditionAction() {
    }
    /**
     * Builds an entry with only its label. Every other field stays null, 0 or false until set.
     */
    public SceneConditionAction(String desc) {
        this.desc = desc;
    }
}
