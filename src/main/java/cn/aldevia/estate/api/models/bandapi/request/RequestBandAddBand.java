/*
 * Gson body for adding a band: user, band imei, name and project, with snake_case keys set through
 * SerializedName.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestBandAddBand {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("band_imei")
    public String bandImei;
    public String name;
    @SerializedName("project_id")
    public String projectId;
}
