/*
 * Gson model of a room background with an id, a name and a background_url.
 */
package cn.aldevia.api.model.homeapi;

import com.google.gson.annotations.SerializedName;

public class HomeRoomBackground {
    public String id;
    public String name;
    @SerializedName("background_url")
    public String backgroundUrl;
}
