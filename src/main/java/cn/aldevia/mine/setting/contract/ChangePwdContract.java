/*
 * Contract between the password change screen and its presenter: the view exposes the old, new and
 * confirmation passwords, and receives the outcome as a Result<Boolean> in changePwdResult.
 */
package cn.aldevia.mine.setting.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

/**
 * 修改密码
 */
public interface ChangePwdContract {

    interface ChangePwdView extends BaseContract.BaseView {
        String getOldPassWord();

        String getNewPassWord();

        String getNewPassWordConfirm();

        void changePwdResult(Result<Boolean> result);
    }

    interface ChangePwdPresenter extends BaseContract.BasePresenter {
        /**
         * 以界面上的旧密码和新密码修改密码
         */
        void changePwd();
    }
}
