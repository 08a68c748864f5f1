/*
 * Gson payload with a room name and a background_url string.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeRoomModifyRoom {
    public String name;
    @SerializedName("background_url")
    public String backgroundUrl;
}
