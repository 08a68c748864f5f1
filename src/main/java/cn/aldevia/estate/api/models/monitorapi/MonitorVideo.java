/*
 * Gson model holding RTMP and HLS stream addresses for a monitor video, each in a plain form and a
 * _public form.
 */
package cn.aldevia.estate.api.models.monitorapi;

import com.google.gson.annotations.SerializedName;

public class MonitorVideo {
    @SerializedName("video_rtmp_url")
    public String rtmpUrl;
    @SerializedName("video_hls_url")
    public String hlsUrl;
    @SerializedName("video_rtmp_url_public")
    public String rtmpUrlPublic;
    @SerializedName("video_hls_url_public")
    public String hlsUrlPublic;
}
