/*
 * Connects home-page calls from other components to the EventBus and to locally stored user and
 * house data. getFragment creates one HomePageFragment on first use and caches it. newFragment
 * adds that cached instance, so getFragment must run before newFragment. Most callbacks only post
 * an event. onUpdateUserInfo and onExitHouseIdentify first update the stored user or house and
 * then post, so subscribers read the updated data.
 */
package cn.aldevia.park.modules.homepage.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.common.eventbus.IdentifyNewHouseEvent;
import cn.aldevia.park.common.eventbus.PjSipInitCompleteEvent;
import cn.aldevia.park.common.eventbus.RefreshHouseListEvent;
import cn.aldevia.park.common.eventbus.RefreshMessageEvent;
import cn.aldevia.park.common.eventbus.UnregisterSipEvent;
import cn.aldevia.park.common.eventbus.UpdateUserInfoEvent;
import cn.aldevia.park.modules.homepage.view.HomePageFragment;
import cn.aldevia.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class HomePageFragmentService implements IHomePageFragmentService {

    /**
     * The one fragment shared by getFragment and newFragment. It stays null until getFragment
     * first runs.
     */
    private HomePageFragment mHomePageFragment;

    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getFragment(String tag) {
        // Every call returns the same fragment; the tag argument plays no part in choosing it.
        if (mHomePageFragment == null) {
            mHomePageFragment = new HomePageFragment();
        }
        return mHomePageFragment;
    }

    @Override
    public void newFragment(Activity activity, int container, FragmentManager fragmentManager, Bundle bundle, String tag) {
        // commit() schedules the transaction, so the fragment is attached after this method
        // returns, not during it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container, mHomePageFragment, tag);
        transaction.commit();
    }

    /**
     * 编辑个人资料成功
     */
    @Override
    public void onUpdateUserInfo(String currentUserInfo, @Nullable String oldUserInfo) {
        // If parsing yields null, nothing is saved, no birthday reset happens and no event is
        // posted.
        UserInfo userInfo = JSONHelper.fromJson(currentUserInfo, UserInfo.class);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(oldUserInfo)) {
                UserInfo oldUser = JSONHelper.fromJson(oldUserInfo, UserInfo.class);
                // An old record that cannot be parsed counts as a null birthday. With that, a
                // non-null new birthday differs and triggers the reset, while null against null is
                // equal and does not.
                String oldUserBirth = oldUser != null ? oldUser.getBirthday() : null;
                if (!TextUtils.equals(oldUserBirth, userInfo.getBirthday())) {
                    //修改了生日，重置生日提醒间隔时间
                    UserInfo.saveBirthdayAlertTimeStamp(0L);
                }
            }

            // The user is saved before the event is posted, so subscribers that read the stored
            // user see the new data.
            UserInfo.saveCurrentUserInfo(userInfo);
            EventBus.getDefault().post(new UpdateUserInfoEvent(userInfo));
        }
    }

    @Override
    public void onIdentifyNewHouse(String houseId) {
        IdentifyNewHouseEvent event = new IdentifyNewHouseEvent(houseId);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRefreshHouseList(int userType) {
        EventBus.getDefault().post(new RefreshHouseListEvent(userType));
    }

    @Override
    public void onExitHouseIdentify(String houseId) {
        // The stored current house is cleared only when it is the one being exited; leaving any
        // other house keeps it.
        HouseBean bean = HouseBean.getCurrentHouseBean();
        if (bean != null && TextUtils.equals(houseId, bean.getId())) {
            //清除当前住址的身份信息
            HouseBean.removeCurrentHouseBean();
        }

        // The list refresh is posted whether or not the current house was cleared.
        EventBus.getDefault().post(new RefreshHouseListEvent(-1));
    }

    @Override
    public void onRefreshPjSipServiceListenState(boolean open) {
        // true tells subscribers SIP is ready to listen; false asks them to unregister.
        if (open) {
            EventBus.getDefault().post(new PjSipInitCompleteEvent());
        } else {
            EventBus.getDefault().post(new UnregisterSipEvent());
        }
    }

    @Override
    public void onMessageStateRefresh(int type, String sourceId) {
        EventBus.getDefault().post(new RefreshMessageEvent(type, sourceId));
    }
}
