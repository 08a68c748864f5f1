/*
 * Gson payload with an id string and a primitive public_read flag.
 */
package cn.aldevia.api.model.otherapi;

import com.google.gson.annotations.SerializedName;

public class RequestXFileModifyInformation {
    public String id;
    @SerializedName("public_read")
    public boolean publicRead;
}
