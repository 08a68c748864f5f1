package cn.aldevia.smarthome_v2_android.event;

/**
 * The current house, or with isHouseList the user's list of houses, has changed.
 */
public class ChangeHouseEvent {

    public boolean isHouseList;

    public ChangeHouseEvent(boolean isHouseList) {
        this.isHouseList = isHouseList;
    }
}
