/*
 * Restores a saved login at startup by exchanging the stored refresh token, authorization string
 * and user id for new tokens through an XLink refresh task, then fetching the user's profile. The
 * result goes to the view through showAutoLogin: true only when both the refresh and the profile
 * request succeed, false otherwise. The view may be detached while the requests run, so each
 * result is reported only if it is still attached. The failure paths after the SDK was started
 * also call XLinkSDK.logoutAndStop.
 */
package cn.aldevia.shell.splash.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.http.XLinkRefreshTokenTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.splash.contract.SplashContract;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

public class SplashPresenterImpl extends BasePresenter<SplashContract.View> implements SplashContract.Presenter{

    public SplashPresenterImpl(SplashContract.View view) {
        super(view);
    }

    @Override
    public void autoLogin() {
        String token = XLinkAgent.getInstance().getUserManager().getRefreshToken();
        String auth = XLinkAgent.getInstance().getUserManager().getAuthorize();
        String userid = XLinkAgent.getInstance().getUserManager().getUserId();
        // An empty user id becomes 0 so the check below rejects it; a non-numeric id makes
        // Integer.valueOf throw NumberFormatException out of autoLogin.
        int uid = TextUtils.isEmpty(userid) ? 0 : Integer.valueOf(userid);
        // A refresh is only attempted when token and auth are both non-empty and the id is
        // positive, e.g. a stored userid of "0" falls to the else branch.
        if(!(TextUtils.isEmpty(token) || TextUtils.isEmpty(auth) || uid <= 0)){
            // The SDK is initialised here, before the task is handed to XLinkSDK.startTask, and
            // only on this branch.
            ShellApplication.getInstance().initXLinkSDK();
            // The task has a 5000 ms timeout, and its listener receives the outcome after
            // startTask has returned.
            XLinkRefreshTokenTask xLinkRefreshTokenTask = XLinkRefreshTokenTask.newBuilder()
                    .setRefreshToken(token)
                    .setAuthString(auth)
                    .setUserId(uid)
                    .setTimeout(5000)
                    .setListener(new XLinkTaskListener<UserApi.TokenRefreshResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(@NonNull XLinkCoreException error) {
                            // The SDK is stopped whether or not a view is still attached to hear
                            // about the failure.
                            if(getView()!=null){
                                getView().showAutoLogin(false);
                            }
                            XLinkSDK.logoutAndStop();
                        }

                        @Override
                        public void onComplete(UserApi.TokenRefreshResponse response) {
                            // The new tokens are stored before the profile is fetched; auto-login
                            // only counts as successful once getUserInfo also succeeds.
                            XLinkAgent.getInstance().getUserManager().setToken(response.accessToken);
                            XLinkAgent.getInstance().getUserManager().setRefreshToken(response.refreshToken);
                            UserInfoModel.getInstance().getUserInfo(null, new OnResponseCallback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo response) {
                                    if(getView()!=null){
                                        getView().showAutoLogin(true);
                                    }
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    if(getView()!=null){
                                        getView().showAutoLogin(false);
                                    }
                                    // Unlike the refresh-error path, a profile failure also calls
                                    // XLinkAgent logout in addition to stopping the SDK.
                                    XLinkSDK.logoutAndStop();
                                    XLinkAgent.getInstance().logout();
                                }
                            });
                        }
                    }).build();

            XLinkSDK.startTask(xLinkRefreshTokenTask);
        }else {
            // Missing credentials fail at once, without initialising the SDK or starting any task.
            if (isViewValid()) {
                getView().showAutoLogin(false);
            }
        }
    }
}
