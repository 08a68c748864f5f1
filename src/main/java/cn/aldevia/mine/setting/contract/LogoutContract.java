/*
 * Declares only a presenter with logout(); no view interface exists here.
 */
package cn.aldevia.mine.setting.contract;

import cn.aldevia.base.contract.BaseContract;

/**
 * 退出登录
 */
public interface LogoutContract {

    interface LogoutPresenter extends BaseContract.BasePresenter {
        void logout();
    }
}
