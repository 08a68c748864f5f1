/*
 * Gson payload of language, machine_name and operate_system strings.
 */
package cn.aldevia.api.model.userapi.user.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserClientInfoUpload {
    public String language;
    @SerializedName("machine_name")
    public String machineName;
    @SerializedName("operate_system")
    public String operateSystem;
}
