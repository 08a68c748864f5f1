/*
 * Gson model of one monitor entry; is_online maps to isOnline, and the other keys match the field
 * names.
 */
package cn.aldevia.estate.api.models.bandapi;

import com.google.gson.annotations.SerializedName;

public class BandMonitor {
    public int id;
    public String name;
    public String mac;
    @SerializedName("is_online")
    public boolean isOnline;
    public double lat;
    public double log;
}
