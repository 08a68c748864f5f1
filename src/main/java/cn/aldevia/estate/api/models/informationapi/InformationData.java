/*
 * Information payload holding count, unread_count and the item list; both counts read 0 if absent.
 */
package cn.aldevia.estate.api.models.informationapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformationData {
    public int count;
    @SerializedName("unread_count")
    public int unreadCount;
    public List<Information> list;
}
