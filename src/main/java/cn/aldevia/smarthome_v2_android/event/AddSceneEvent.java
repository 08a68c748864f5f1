package cn.aldevia.smarthome_v2_android.event;

/**
 * Asks the scene list to open the editor for a new scene; type 1 automatic, 2 manual.
 */
public class AddSceneEvent {

    private final int type;

    public AddSceneEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
