/*
 * Registration request keyed by email, with optional profile and identity fields that Gson writes
 * under snake_case names.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Model - RequestUserEmailRegister
 */
public class RequestUserEmailRegister {

    public String nickname;
    @SerializedName("corp_id")
    public String corpId;
    public String password;
    public String email;
    @SerializedName("birth_date")
    public String birthDate;
    @SerializedName("certificate_no")
    public String certificateNo;
    @SerializedName("certificate_type")
    public String certificateType;
    public int source;
    @SerializedName("local_lang")
    public String localLang;
    @SerializedName("plugin_id")
    public String pluginId;

    /**
     * Leaves every field null and source at 0.
     */
    public RequestUserEmailRegister() {
        // do nothing
    }

    /**
     * Fills only the four required values; nickname, birth date, certificate, language and plugin
     * id stay null until assigned.
     */
    public RequestUserEmailRegister(@NonNull String email, @NonNull String corpId, @NonNull String password, int userSource) {
        this.email = email;
        this.corpId = corpId;
        this.password = password;
        this.source = userSource;
    }

}
