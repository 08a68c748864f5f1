/*
 * Gson payload of corp_id, phone and phone_zone; the two-argument constructor sets only corp_id
 * and phone.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserGetLoginSmsCaptcha {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;

    public RequestUserGetLoginSmsCaptcha() {
    }

    /**
     * phoneZone stays null here, so assign it afterwards when a zone is needed.
     */
    public RequestUserGetLoginSmsCaptcha(@NonNull String corpId, @NonNull String phone) {
        this.corpId = corpId;
        this.phone = phone;
    }
}
