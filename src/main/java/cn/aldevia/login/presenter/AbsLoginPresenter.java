/*
 * Shared base for the login presenters: once a login call has produced a user id and tokens, it
 * fetches that user's info and then finishes the flow on the bound view. getUserInfo2MainPage
 * saves the login, opens the screen supplied by the registered ILoginActivityService and closes
 * the current activity. The deprecated getUserInfo does the same only when the password is
 * initialized, and otherwise hands the tokens to InitPasswordActivity. Callers show loading, and
 * these methods hide it when the outcome arrives.
 */
package cn.aldevia.login.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginModel;
import cn.aldevia.login.view.InitPasswordActivity;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

public class AbsLoginPresenter<V extends LoginContract.BaseLoginView> extends BasePresenter<V> {
    public AbsLoginPresenter(V view) {
        super(view);
    }


    /**
     * Called by subclasses after a successful authentication. The account may be null, because the
     * third-party and SMS callers pass null. The user id is sent as a string, so 1024 becomes
     * "1024".
     */
    public void getUserInfo2MainPage(final String account, final int userId, final String accessToken, final String refreshToken, final String authorize){
        UserInfoModel.getInstance().getUserInfo(getView().getActivity(), String.valueOf(userId), new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (!isViewValid()) {return;}


                //登录成功后保存用户信息
                LoginModel.getInstance().saveLogin(account, userId, accessToken, refreshToken, authorize);

                // The saved values are the tokens passed into this method, not fields of the
                // fetched UserInfo. If no ILoginActivityService is registered, nothing is
                // launched, but the activity is still finished.
                ILoginActivityService loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
                if (loginService != null) {
                    getView().getActivity().startActivity(loginService.getLoginToIntent());
                }

                getView().hideLoading();
                getView().getActivity().finish();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the tokens are not saved and the current screen stays open.
                if (!isViewValid()) {return;}
                getView().showTipMsg(errorMsg);
                getView().hideLoading();
            }
        });
    }



    @Deprecated
    public void getUserInfo(final String account, final int userId, final String accessToken, final String refreshToken, final String authorize){
        UserInfoModel.getInstance().getUserInfo(getView().getActivity(), String.valueOf(userId), new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (!isViewValid()) {return;}
                getView().hideLoading();

                // Without an initialized password the login is not saved here;
                // InitPasswordActivity receives the mobile number and tokens, and
                // InitPasswordPresenterImpl.submit saves them after the password is set.
                if(result.isPwdInitialized()){
                    //登录成功后保存用户信息
                    LoginModel.getInstance().saveLogin(account, userId, accessToken, refreshToken, authorize);
                    ILoginActivityService loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
                    if (loginService != null) {
                        getView().getActivity().startActivity(loginService.getLoginToIntent());
                    }
                    getView().getActivity().finish();
                }
                else {//初始化密码界面
                    getView().getActivity().startActivity(InitPasswordActivity.buildIntent(getView().getActivity(), result.getMobile(), userId, accessToken, refreshToken, authorize));
                    getView().getActivity().finish();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {return;}
                getView().showTipMsg(errorMsg);
                getView().hideLoading();
            }
        });
    }
}
