/*
 * Gson model of a looked-up band: the same fields as BandData without userId, reusing its
 * BandLocation for info.
 */
package cn.aldevia.estate.api.models.bandapi;

import com.google.gson.annotations.SerializedName;

public class TargetBandInfo {
    public String imei;
    public String name;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("fence_open")
    public boolean fenceOpen;
    public BandData.BandLocation info;
}
