package cn.aldevia.smarthome_v2_android.event;

import com.google.gson.annotations.SerializedName;

/**
 * A home was moved to another house owner (server push), parsed from its JSON.
 */
public class TransferHouseEvent {

    @SerializedName(value = "home_id", alternate = {"homeId"})
    public String homeId;
    @SerializedName(value = "home_name", alternate = {"homeName"})
    public String homeName;
    @SerializedName(value = "from_id", alternate = {"fromId"})
    public String fromId;
    @SerializedName(value = "from_name", alternate = {"fromName"})
    public String fromName;
}
