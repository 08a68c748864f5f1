/*
 * Declares the view and presenter for reading and switching the user's cloud intercom setting.
 */
package cn.aldevia.mine.setting.contract;

import cn.aldevia.base.contract.BaseContract;

public interface IntercomStateContract {

    interface View extends BaseContract.BaseView {
        void showIntercomState(boolean isOn);
        void setIntercomStateSuccess();
    }

    interface Presenter extends BaseContract.BasePresenter {
        void getTalkBackState();
        void setTalkBackState(boolean isOn);
    }
}
