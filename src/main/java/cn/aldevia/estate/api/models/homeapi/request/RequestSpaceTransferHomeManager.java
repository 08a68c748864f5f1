/*
 * Home manager transfer request; mode is a primitive int, while the boxed user id may be null.
 */
package cn.aldevia.estate.api.models.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestSpaceTransferHomeManager {
    public String account;
    @SerializedName("user_id")
    public Integer userId;
    public int mode;
}
