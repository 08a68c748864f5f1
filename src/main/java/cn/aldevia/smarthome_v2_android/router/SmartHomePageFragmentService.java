/*
 * Lets other components push user and house changes into the home page, and read data back from
 * it. Updates are written to HomeCacheManager and the DataSource cache, then broadcast as
 * ChangeHouseEvent on EventBus. The local-SDK flag also switches the application's Wi-Fi broadcast
 * receiver on or off. Reads wrap the latest scene-log name in an Observable and format device
 * names through SmartHomeCommonUtil.
 */
package cn.aldevia.smarthome_v2_android.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.message.model.SHSceneLogDetail;
import cn.aldevia.smarthome_v2_android.event.ChangeHouseEvent;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SceneLogModel;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartHomePageFragmentService implements ISmartHomePageFragmentService {

    @Override
    public Fragment getFragment(String args) {
        return HomeFragment.getInstance();
    }

    @Override
    public void newFragment(Activity context, int container, FragmentManager fragmentManager, Bundle bundle, String args) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onUpdateUserInfo(@Nullable String extra, @Nullable String userId, @Nullable String nickName, @Nullable String avatar) {
        // The member is edited only when userId is in the current home's member cache, but the
        // current user id is stored in either case.
        HomeUser user = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeMember(userId);
        if (user != null) {
            user.setNickname(nickName);
            user.setAvatar(avatar);
            HomeCacheManager.getInstance().getHomeCacheHelper().updateCurrentHomeMember(user);
        }
        HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentUserId(userId);
        DataSource.getInstance().putCache("DATA_KEY_USER_ID", userId);
    }

    @Override
    public void onUpdateHouseInfo(@Nullable String homeId, @Nullable String address, boolean openLocalSdk, @Nullable String extra) {
        // The values are cached before ChangeHouseEvent is posted, so subscribers reading
        // DataSource see the new home.
        DataSource.getInstance()
                .putCache("DATA_KEY_HOME_ID", homeId)
                .putCache("DATA_KEY_HOME_ADDR", address)
                .putCache("DATA_KEY_REQUEST_LOCAL_CONNECTION", openLocalSdk)
                .putCache("DATA_KEY_PRODUCT_TARGET_FILTER", extra);
        //广播家庭变更的信息
        EventBus.getDefault().post(new ChangeHouseEvent(false));
        // The Wi-Fi broadcast receiver follows openLocalSdk on every house update, so switching to
        // a home without local connection unregisters it.
        if (openLocalSdk) {
            BaseApplication.getInstance().registerWifiBroadcast();
        } else {
            BaseApplication.getInstance().unregisterWifiBroadcast();
        }
    }

    @Override
    public void onUpdateHouseList() {
        // The true flag marks a house-list refresh; onUpdateHouseInfo posts false for a change of
        // house details.
        EventBus.getDefault().post(new ChangeHouseEvent(true));
    }

    /**
     * app里获取最新的日志的数据
     */
    @Override
    public Observable<String> getLastSceneLogName(@NonNull final String homeId) {
        // Each subscription makes a new request, since the call runs inside subscribe.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Called with 0 and 1, and only the first returned entry's name is used; the
                // emitter gets onNext or onError but no onComplete.
                SceneLogModel.getInstance().getSceneLogList(homeId, 0, 1, new OnResponseCallback<List<SHSceneLogDetail>>() {
                    @Override
                    public void onSuccess(List<SHSceneLogDetail> result) {
                        if (!result.isEmpty()) {
                            emitter.onNext(result.get(0).getName());
                        } else {
                            emitter.onNext(""); //日志为空，填充为空字符串
                        }
                    }

                    @Override
                    public void onFailed(int failedCode, String errorMessage) {
                        // The failure code and message are carried in the error passed to
                        // subscribers.
                        emitter.onError(new cn.aldevia.api.model.common.Error(errorMessage, failedCode));
                    }
                });
            }
        });
    }

    @Override
    public String getDeviceNameOrDefaultMac(@Nullable String name, @Nullable String productKey, @Nullable String mac) {
        // Delegates entirely, so naming rules and the fallback to mac live in
        // getDeviceNameWithoutEllipsis.
        return SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(name, productKey, mac);
    }


}
