/*
 * Gson model of a home with a String id, an int creator and version, and nested rooms and members;
 * zones is a plain list of strings.
 */
package cn.aldevia.api.model.homeapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Home {
    public String id;
    public String name;
    public int creator;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    public int version;
    public List<String> zones;
    public List<HomeRoom> rooms;
    @SerializedName("user_list")
    public List<HomeMember> userList;
}
