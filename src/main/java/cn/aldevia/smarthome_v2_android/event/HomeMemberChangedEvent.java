package cn.aldevia.smarthome_v2_android.event;

/**
 * Home member change pushed by the server (home_member_change, home deleted): type "add",
 * "remove" or "delete", the home, the member concerned and who made the change. Field names
 * follow the pushed JSON.
 */
public class HomeMemberChangedEvent {

    public String type;
    public String home_id;
    public String home_name;
    public long user_id;
    public long from_id;
    public String from_name;
}
