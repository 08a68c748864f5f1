/*
 * Pairs each presenter load method with a view callback that receives its data: user info,
 * identity, certified houses, owned houses and newly linked owner houses. The presenter requests,
 * and results come back through MineView.
 */
package cn.aldevia.mine.minepage.contract;

import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.house.HouseBean;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.user.UserInfo;

import java.util.List;

/**
 * 我的页面
 */
public interface MineContract {

    /**
     * Callbacks only display data; the presenter decides when each one is called.
     */
    interface MineView extends BaseContract.BaseView {
        void showUserInfo(UserInfo userInfo);

        void showIdentity(Identity identity);

        /**
         * @param houseIdentifyList 已认证通过的房屋
         */
        void showHouseIdentify(List<HouseIdentify> houseIdentifyList);

        /**
         * @param houseList 用户名下的房屋
         */
        void showHouseIdentifyState(@Nullable List<HouseBean> houseList);

        /**
         * @param result 新关联房屋（户主身份）的地址
         */
        void getOwnerNewHouseListResult(Result<List<String>> result);
    }

    /**
     * Each load method answers through the matching MineView method. isFirstTimeLogin is the only
     * method that returns its answer directly.
     */
    interface MinePresenter extends BaseContract.BasePresenter {
        void getUserInfo();

        void getIdentity();

        void getHouseIdentify();

        void getOwnerHouseList();

        void getOwnerNewHouseList();

        /**
         * 当前用户是否首次登录（调用后即记录为已登录过）
         */
        boolean isFirstTimeLogin();
    }
}
