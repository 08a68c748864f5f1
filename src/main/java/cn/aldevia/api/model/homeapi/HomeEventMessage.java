/*
 * Holds one home event message read from JSON, with Gson mapping the snake_case and read keys onto
 * these fields.
 */
package cn.aldevia.api.model.homeapi;

import com.google.gson.annotations.SerializedName;

/**
 * HomeEventMessage.
 */
public class HomeEventMessage {

    public String id;
    public String content;
    @SerializedName("home_id")
    public String homeId;
    public int type;
    @SerializedName("read")
    public boolean isRead;
    public String title;
    @SerializedName("create_time")
    public String createTime;

}
