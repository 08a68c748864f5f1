/*
 * Plain payload of three flags: notice, sound and vibrate.
 */
package cn.aldevia.api.model.userapi.message.request;

public class RequestUserSetMessageSetting {
    public boolean notice;
    public boolean sound;
    public boolean vibrate;
}
