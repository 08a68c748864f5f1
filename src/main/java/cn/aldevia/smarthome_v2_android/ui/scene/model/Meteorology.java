package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;

/**
 * A weather phenomenon: its code in the weather service and its name.
 */
public class Meteorology implements Serializable {

    private final int code;
    private final String value;

    public Meteorology(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
