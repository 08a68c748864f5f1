/*
 * Gson model of a time range: clock_begin, clock_end and week, all kept as strings.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneTimeRangeParams {
    @SerializedName("clock_begin")
    public String clockBegin;
    @SerializedName("clock_end")
    public String clockEnd;
    public String week;
}
