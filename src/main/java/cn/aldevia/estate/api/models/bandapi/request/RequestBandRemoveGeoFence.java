/*
 * Gson body that removes geo-fences from a list of bands for one user, with a flag.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestBandRemoveGeoFence {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("band_imei")
    public List<String> bandImei;
    public int flag;
}
