/*
 * Links a presenter whose getUserInfo is the request with a view that receives the user info in
 * showUserInfo.
 */
package cn.aldevia.mine.setting.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.user.UserInfo;

/**
 * 账号与安全
 */
public interface AccountSecurityContract {

    interface View extends BaseContract.BaseView {
        void showUserInfo(UserInfo userInfo);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void getUserInfo();
    }
}
