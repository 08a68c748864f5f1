/*
 * Gson model of one information item; JSON keys map onto fields with other names, for example
 * information_id to messageId and summary to messageIntro.
 */
package cn.aldevia.estate.api.models.informationapi;

import com.google.gson.annotations.SerializedName;

public class Information {

    @SerializedName("content_source")
    public int contentSource;
    /**
     * Primitive, so it reads as false when the key is missing.
     */
    @SerializedName("is_read")
    public boolean isRead;
    @SerializedName("information_id")
    public String messageId;
    @SerializedName("content")
    public String messageContent;
    @SerializedName("title")
    public String messageTitle;
    @SerializedName("summary")
    public String messageIntro;
    @SerializedName("main_picture")
    public String messageImg;
    @SerializedName("release_time")
    public String time;
    public String creator;
}
