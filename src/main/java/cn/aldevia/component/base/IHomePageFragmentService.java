/*
 * Callbacks the home page fragment exposes for house identification, house list refresh, message
 * state changes, user info updates and the SIP listening state.
 */
package cn.aldevia.component.base;

import androidx.annotation.Nullable;

public interface IHomePageFragmentService extends IFragmentService {

    void onIdentifyNewHouse(String houseId);
    void onExitHouseIdentify(String houseId);
    void onRefreshHouseList(int newIdentifyHouseCount);

    /**
     * 消息中心返回的状态改变
     * @param messageType type
     * @param tag messageTag
     */
    void onMessageStateRefresh(int messageType, String tag);

    void onUpdateUserInfo(String nicknameType, @Nullable String nickname);

    void onRefreshPjSipServiceListenState(boolean isListen);
}
