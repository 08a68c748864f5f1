/*
 * Serializable data holder whose public fields are returned unchanged by plain getters, so the
 * lists a caller reads are the same list objects that were assigned, with no validation or copying
 * along the way.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;
import java.util.List;

/**
 * A service of a thing model with its input and output fields.
 */
public class SHThingModelService implements Serializable {

    public String service;
    public SHThingModelName serviceName;
    public SHThingModelCode code;
    public List<SHThingModelField> inputs;
    public List<SHThingModelField> outputs;

    public String getService() {
        return service;
    }

    public SHThingModelName getServiceName() {
        return serviceName;
    }

    public SHThingModelCode getCode() {
        return code;
    }

    public List<SHThingModelField> getInputs() {
        return inputs;
    }

    public List<SHThingModelField> getOutputs() {
        return outputs;
    }

}
