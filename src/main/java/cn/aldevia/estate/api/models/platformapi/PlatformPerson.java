/*
 * Platform person record with a project id and a boxed user id that stays null when absent.
 */
package cn.aldevia.estate.api.models.platformapi;

import com.google.gson.annotations.SerializedName;

public class PlatformPerson {
    public String id;
    public String name;
    public String phone;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("user_id")
    public Integer userId;
}
