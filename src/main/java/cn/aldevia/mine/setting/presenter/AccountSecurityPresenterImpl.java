/*
 * Loads the current user's info for the account security screen through UserInfoModel and shows it
 * in the fragment, or shows the error message.
 */
package cn.aldevia.mine.setting.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.setting.contract.AccountSecurityContract;
import cn.aldevia.mine.setting.view.AccountSecurityFragment;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

public class AccountSecurityPresenterImpl extends BasePresenter<AccountSecurityFragment> implements AccountSecurityContract.Presenter {

    public AccountSecurityPresenterImpl(AccountSecurityFragment t) {
        super(t);
    }

    @Override
    public void getUserInfo() {
        UserInfoModel.getInstance().getUserInfo(getContext(), new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (getView() != null) {
                    // Both outcomes hide the loading indicator, though this method does not show
                    // it itself.
                    getView().hideLoading();
                    getView().showUserInfo(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Only the message is shown; the error code is not used.
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }
}
