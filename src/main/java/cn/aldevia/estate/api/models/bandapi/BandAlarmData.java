package cn.aldevia.estate.api.models.bandapi;

import com.google.gson.annotations.SerializedName;

public class BandAlarmData {
    public String id;
    public String imei;
    public String name;
    public String info;
    public String time;
    @SerializedName("project_id")
    public String projectId;
    /**
     * isExpand is UI state of the alarm list (expanded text), not sent by the server.
     */
    public transient boolean isExpand;
}
