/*
 * Splash screen's MVP pair: the presenter tries signing in with saved credentials, and the view
 * takes a success flag that picks the next screen.
 */
package cn.aldevia.shell.splash.contract;

import cn.aldevia.base.contract.BaseContract;

/**
 * 启动页的MVP契约
 */
public interface SplashContract {

    interface View extends BaseContract.BaseView {
        /**
         * 自动登录的结果：成功进入首页，失败进入登录页
         */
        void showAutoLogin(boolean isSuccess);
    }

    interface Presenter extends BaseContract.BasePresenter {
        /**
         * 使用保存的凭证自动登录
         */
        void autoLogin();
    }
}
