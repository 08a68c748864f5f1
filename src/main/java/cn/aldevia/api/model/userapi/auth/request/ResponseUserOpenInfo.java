/*
 * Model of an int id together with nickname, avatar, phone and email strings.
 */
package cn.aldevia.api.model.userapi.auth.request;

public class ResponseUserOpenInfo {
    public int id;
    public String nickname;
    public String avatar;
    public String phone;
    public String email;
}
