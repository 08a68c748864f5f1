/*
 * Holds an int value, a resource id and a resource name in public, mutable fields.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

public class ControlItem {
    public int value;
    public int resId;
    public String resName;


    public ControlItem(int value, int resId, String resName) {
        this.value = value;
        this.resId = resId;
        this.resName = resName;
    }
}
