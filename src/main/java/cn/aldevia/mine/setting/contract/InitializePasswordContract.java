/*
 * Declares the view and presenter for setting an initial login password, with success or the
 * server error reported through one Result.
 */
package cn.aldevia.mine.setting.contract;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

/**
 * 初始化密码
 */
public interface InitializePasswordContract {

    interface View extends BaseContract.BaseView{
        void initializePasswordResult(Result<Boolean> result);
    }

    interface Presenter extends BaseContract.BasePresenter{
        void initializePassword(@NonNull String loginPwd);
    }
}
