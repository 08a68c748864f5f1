package cn.aldevia.smarthome_v2_android.event;

/**
 * The user was invited into a home (scanned from an invitation QR code).
 */
public class InvitedHomeMemberEvent {

    public String homeId;
    public String homeName;
    public String inviteId;

    public InvitedHomeMemberEvent(String homeId, String homeName, String inviteId) {
        this.homeId = homeId;
        this.homeName = homeName;
        this.inviteId = inviteId;
    }
}
