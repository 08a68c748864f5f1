/*
 * Drives login with a third-party open id and access token. onClickThirdParty first asks the
 * server whether that identity is registered. If so, thirdPartyLogin exchanges it for user tokens
 * and continues through getUserInfo2MainPage. If not, the identity is passed to
 * LoginWithVerifyActivity to bind a phone number. A failure at either request shows the message
 * and closes this activity.
 */
package cn.aldevia.login.presenter;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginModel;
import cn.aldevia.login.view.LoginWithVerifyActivity;

public class LoginThirdPartyPresenter extends AbsLoginPresenter<LoginContract.LoginThirdPartyView> implements LoginContract.LoginThirdPartyPresenter {
    public LoginThirdPartyPresenter(LoginContract.LoginThirdPartyView view) {
        super(view);
    }


    @Override
    public void onClickThirdParty(final String openId, final String accessToken, final int source) {
        getView().showLoading();

        LoginModel.getInstance().checkThirdHasRegister(openId, accessToken, source, new OnResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasRegistered) {
                //已注册第三方帐号，直接登录
                if(hasRegistered){
                    // Loading stays on across the second request; its failure callback or
                    // getUserInfo2MainPage hides it.
                    thirdPartyLogin(openId, accessToken, source);
                }
                //验证手机号
                else{
                    if (!isViewValid()) {return;}
                    // openId, accessToken and source are carried to the verify screen, whose
                    // presenter accepts the same three values in onClickLoginWithBindPhone.
                    getView().getActivity().startActivity(LoginWithVerifyActivity.buildIntent(getView().getActivity(), openId, accessToken, source));
                    getView().hideLoading();
                    getView().getActivity().finish();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {return;}
                getView().showTipMsg(errorMsg);
                getView().hideLoading();
                getView().getActivity().finish();
            }
        });
    }

    private void thirdPartyLogin(final String openId, final String accessToken, final int source){
        LoginModel.getInstance().thirdPartyLogin(openId, accessToken, source, new OnResponseCallback<ResponseUserAuth>() {
            @Override
            public void onSuccess(ResponseUserAuth result) {
                if (!isViewValid()) {return;}
                // A third-party login has no account name here, so null is passed as the saved
                // account.
                getUserInfo2MainPage(null,result.userId,result.accessToken,result.refreshToken,result.authorize);

            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {return;}
                getView().showTipMsg(errorMsg);
                getView().hideLoading();
                getView().getActivity().finish();
            }
        });
    }
}
