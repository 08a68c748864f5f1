package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import java.io.Serializable;
import java.util.List;

/**
 * An event of a thing model and the fields it reports.
 */
public class SHThingModelEvent implements Serializable {

    public String event;
    public SHThingModelName eventName;
    public List<SHThingModelField> extras;

    public String getEvent() {
        return event;
    }

    public SHThingModelName getEventName() {
        return eventName;
    }

    public List<SHThingModelField> getExtras() {
        return extras;
    }

}
