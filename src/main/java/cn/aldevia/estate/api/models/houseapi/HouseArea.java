/*
 * Gson model of an area: its id, name, a parent id and the owning project id.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseArea {
    public String id;
    public String name;
    @SerializedName("parent_id")
    public String parentId;
    @SerializedName("project_id")
    public String projectId;
}
