/*
 * Monitor device with an int id, a name, a MAC string and an is_online flag.
 */
package cn.aldevia.estate.api.models.monitorapi;

import com.google.gson.annotations.SerializedName;

public class MonitorDevice {
    public int id;
    public String name;
    public String mac;
    @SerializedName("is_online")
    public boolean isOnline;
}
