/*
 * Request body for a password change, serialized as old_password and new_password; the no-argument
 * constructor leaves both null for Gson or for filling field by field.
 */
package cn.aldevia.api.model.userapi.user.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserPasswordReset {
    @SerializedName("old_password")
    public String oldPassword;
    @SerializedName("new_password")
    public String newPassword;

    public RequestUserPasswordReset() {
    }

    public RequestUserPasswordReset(@NonNull String oldPassword, @NonNull String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
