/*
 * Gson payload of a not_disturb flag, with begin_time and end_time given as strings.
 */
package cn.aldevia.api.model.userapi.message.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserSetMessageNotDistrub {
    @SerializedName("not_disturb")
    public boolean notDisturb;
    @SerializedName("begin_time")
    public String beginTime;
    @SerializedName("end_time")
    public String endTime;
}
