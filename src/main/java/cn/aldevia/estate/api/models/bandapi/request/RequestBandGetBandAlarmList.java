/*
 * Gson body for a user's alarm list, paged by offset and limit.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestBandGetBandAlarmList {
    @SerializedName("user_id")
    public String userId;
    public int type;
    public int offset;
    public int limit;
}
