package cn.aldevia.smarthome_v2_android.event;

import com.google.gson.annotations.SerializedName;

/**
 * The admin of a home handed it to another member; built locally or parsed from the server push.
 */
public class TransferAdminEvent {

    @SerializedName(value = "from_id", alternate = {"fromId"})
    public String fromId;
    @SerializedName(value = "from_name", alternate = {"fromName"})
    public String fromName;
    @SerializedName(value = "home_id", alternate = {"homeId"})
    public String homeId;
    @SerializedName(value = "home_name", alternate = {"homeName"})
    public String homeName;
    @SerializedName(value = "user_id", alternate = {"userId"})
    public String userId;
    @SerializedName(value = "user_name", alternate = {"userName"})
    public String userName;
    /**
     * True when the sender already reloaded the home, so receivers need not.
     */
    public boolean alreadyRefreshHome;
}
