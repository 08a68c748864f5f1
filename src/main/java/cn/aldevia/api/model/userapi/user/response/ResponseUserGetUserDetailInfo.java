/*
 * Response body for a user's full profile, with snake_case JSON keys mapped through
 * SerializedName. Gender arrives as an int code, birth_date stays a raw string, and each open-id
 * field is kept as a plain string. A missing pwd_initialized reads as false, and a missing id or
 * gender reads as 0.
 */
package cn.aldevia.api.model.userapi.user.response;

import com.google.gson.annotations.SerializedName;

public class ResponseUserGetUserDetailInfo {
    public int id;
    public String nickname;
    public String avatar;
    public int gender;
    @SerializedName("birth_date")
    public String birthDate;
    public String phone;
    public String email;
    @SerializedName("authorize_code")
    public String authorizeCode;
    @SerializedName("pwd_initialized")
    public boolean pwdInitialized;
    @SerializedName("wx_open_id")
    public String wxOpenId;
    @SerializedName("qq_open_id")
    public String qqOpenId;
    @SerializedName("wb_open_id")
    public String wbOpenId;
    @SerializedName("other_open_id")
    public String otherOpenId;
}
