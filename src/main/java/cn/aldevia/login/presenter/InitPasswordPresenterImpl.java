/*
 * Sets the first password for a user who authenticated without one, then completes the login.
 * submit sends the password read from the activity for the given user id. Only on success are the
 * carried account and tokens saved and the next screen opened, after which the activity finishes.
 * The view is the activity itself, so it starts and finishes screens directly.
 */
package cn.aldevia.login.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginModel;
import cn.aldevia.login.view.InitPasswordActivity;

public class InitPasswordPresenterImpl extends BasePresenter<InitPasswordActivity> implements LoginContract.InitPasswordPresenter {
    public InitPasswordPresenterImpl(InitPasswordActivity view) {
        super(view);
    }

    @Override
    public void submit(final String account, final int userId, final String accessToken, final String refreshToken, final String authorize) {
        // The password is read at submit time; the tokens passed in are used only after the server
        // accepts it.
        LoginModel.getInstance().initPassword(userId, getView().getPassword(), new OnResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isViewValid()) {
                    return;
                }
                getView().hideLoading();

                //密码初始化成功后自动登录
                LoginModel.getInstance().saveLogin(account, userId, accessToken, refreshToken, authorize);

                ILoginActivityService loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
                if (loginService != null) {
                    getView().startActivity(loginService.getLoginToIntent());
                }

                getView().finish();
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
