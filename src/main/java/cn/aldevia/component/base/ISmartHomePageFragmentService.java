/*
 * Contract for the smart home page fragment. It takes pushed updates of user and house info and
 * answers two queries: a device display name, and an Observable that yields the name of a scene's
 * last log.
 */
package cn.aldevia.component.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

public interface ISmartHomePageFragmentService extends IFragmentService {

    void onUpdateUserInfo(@Nullable String nicknameType, @Nullable String nickname, @Nullable String avatar, @Nullable String avatarKey);

    void onUpdateHouseList();

    void onUpdateHouseInfo(@Nullable String houseId, @Nullable String houseName, boolean isShare, @Nullable String devsign);

    String getDeviceNameOrDefaultMac(@Nullable String deviceName, @Nullable String deviceTag, @Nullable String macAddress);

    Observable<String> getLastSceneLogName(@NonNull String sceneId);
}
