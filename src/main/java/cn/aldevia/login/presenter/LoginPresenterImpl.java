/*
 * Handles account-and-password login: reads both from the view, authenticates through LoginModel
 * and, on success, passes the returned user id and tokens to getUserInfo2MainPage, which fetches
 * the profile and finishes the screen.
 */
package cn.aldevia.login.presenter;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginModel;

public class LoginPresenterImpl extends AbsLoginPresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {


    public LoginPresenterImpl(LoginContract.LoginView view) {
        super(view);
    }

    @Override
    public void onClickLogin() {

        getView().showLoading();
        // Captured as finals so the callback saves the account that was actually submitted, even
        // if the field changes while the request runs.
        final String account = getView().getAccount();
        final String psd = getView().getPassword();

        LoginModel.getInstance().login(account, psd, new OnResponseCallback<ResponseUserAuth>() {
            @Override
            public void onSuccess(final ResponseUserAuth result) {
                if (getView() == null) return;

                // Loading stays visible here; getUserInfo2MainPage hides it when the profile
                // request ends.
                getUserInfo2MainPage(account,result.userId,result.accessToken,result.refreshToken,result.authorize);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {
                    return;
                }
                getView().hideLoading();
                getView().showTipMsg(errorMsg);
            }
        });
    }
}
