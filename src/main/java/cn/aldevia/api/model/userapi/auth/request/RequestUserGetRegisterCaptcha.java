/*
 * Gson payload of corp_id, phone, phone_zone and plugin_id, built either empty or from a corp id
 * and phone.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserGetRegisterCaptcha {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    @SerializedName("plugin_id")
    public String pluginId;

    public RequestUserGetRegisterCaptcha() {
    }

    /**
     * Only corpId and phone are set; phoneZone and pluginId stay null until they are assigned.
     */
    public RequestUserGetRegisterCaptcha(@NonNull String corpId, @NonNull String phone) {
        this.corpId = corpId;
        this.phone = phone;
    }
}
