/*
 * Gson body that switches the geo-fence of several bands at once, because band_imei is a list.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestBandSwitchGeoFence {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("band_imei")
    public List<String> bandImei;
    /**
     * 1 switches the fence on, 0 off.
     */
    public int flag;
}
