package cn.aldevia.smarthome_v2_android.event;

/**
 * A member's remark (the name shown in the home) was changed.
 */
public class UpdateRemarkEvent {

    public String userId;
    public String remark;

    public UpdateRemarkEvent(String userId, String remark) {
        this.userId = userId;
        this.remark = remark;
    }
}
