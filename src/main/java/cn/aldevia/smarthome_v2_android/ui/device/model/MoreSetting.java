/*
 * Public-field holder for one settings row: a name, a value string and an int icon value, all set
 * once in the constructor.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

public class MoreSetting {

    public String settingName;
    public String settingValue;
    public int resIcon;

    public MoreSetting(String name, String value, int icon) {
        settingName = name;
        settingValue = value;
        resIcon = icon;
    }
}
