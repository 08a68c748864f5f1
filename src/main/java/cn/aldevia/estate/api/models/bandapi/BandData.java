/*
 * Gson model of one band: snake_case JSON keys map to camelCase fields through SerializedName, and
 * info holds the nested position.
 */
package cn.aldevia.estate.api.models.bandapi;

import com.google.gson.annotations.SerializedName;

public class BandData {
    public String imei;
    public String name;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("user_id")
    public String userId;
    /**
     * If the key is absent, Gson leaves it false.
     */
    @SerializedName("fence_open")
    public boolean fenceOpen;
    public BandLocation info;

    /**
     * Last reported position of the band.
     */
    public static class BandLocation {
        public double latitude;
        public double longtitude;
        public String time;
    }
}
