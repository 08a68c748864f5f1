/*
 * Gson model of nickname, avatar, an int gender code and a birth_date string.
 */
package cn.aldevia.api.model.userapi;

import com.google.gson.annotations.SerializedName;

public class UserBaseInfo {
    public String nickname;
    public String avatar;
    public int gender;
    @SerializedName("birth_date")
    public String birthDate;
}
