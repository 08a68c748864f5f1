/*
 * Holds the codes a thing-model service answers with, as a map.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;
import java.util.Map;

/**
 * Codes a thing-model service answers with.
 */
public class SHThingModelCode implements Serializable {

    /**
     * Null when no specs were given.
     */
    public Map<String, Object> specs;

    public Map<String, Object> getSpecs() {
        return specs;
    }

}
