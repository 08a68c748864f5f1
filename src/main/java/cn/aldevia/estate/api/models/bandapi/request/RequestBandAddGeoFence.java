/*
 * Gson body that adds a geo-fence to one or more bands at once, because band_imei is a list; data
 * carries the fence points.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import cn.aldevia.estate.api.models.bandapi.GeoFenceData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestBandAddGeoFence {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("band_imei")
    public List<String> bandImei;
    public int type;
    public int flag;
    public GeoFenceData data;
}
