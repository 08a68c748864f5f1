/*
 * Event carrying the updated UserInfo to subscribers.
 */
package cn.aldevia.mine.event;

import cn.aldevia.user.UserInfo;

/**
 * 用户信息已更新
 */
public class UpdateUserInfoEvent {
    public UserInfo userInfo;

    public UpdateUserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
