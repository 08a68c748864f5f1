/*
 * View and presenter pair for other certificates: the presenter reads name, type name and number
 * from the view and answers with success or failure.
 */
package cn.aldevia.mine.identity.contract;

import cn.aldevia.base.contract.BaseContract;

/**
 * 其他证件实名认证
 */
public interface OtherIdentityContract {

    interface View extends BaseContract.BaseView {
        String getUserName();

        /**
         * 证件类型名称，如 "护照"
         */
        String getIdentityType();

        String getIdentityNumber();

        void showApplyIdentitySuccess();

        void showApplyIdentityFailed(String errorMsg);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void submit();
    }
}
