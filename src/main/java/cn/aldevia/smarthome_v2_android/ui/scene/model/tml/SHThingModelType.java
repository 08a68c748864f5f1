package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;
import java.util.Map;

/**
 * Data type of a thing-model item ("bool", "int32", "float"...) and its specs, e.g. the label of each enumerated value.
 */
public class SHThingModelType implements Serializable {

    public String type;
    public Map<String, Object> specs;

    public String getType() {
        return type;
    }

    public Map<String, Object> getSpecs() {
        return specs;
    }

}
