/*
 * Response body carrying the url returned after an avatar upload.
 */
package cn.aldevia.api.model.userapi.user.response;

public class ResponseUserAvatarUpload {
    public String url;
}
