package cn.aldevia.estate.api.models.bandapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestBandSetBandAlarmRead {
    @SerializedName("user_id")
    public String userId;
    /**
     * 1 marks every unread alarm of the user read; otherwise only alertsIds.
     */
    @SerializedName("set_total")
    public int setTotal;
    @SerializedName("alerts_ids")
    public List<String> alertsIds;
}
