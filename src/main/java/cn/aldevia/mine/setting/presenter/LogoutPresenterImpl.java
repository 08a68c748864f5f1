/*
 * Logs out by first unregistering push for the app id and, only if that succeeds, stopping the
 * SDK. On failure the SDK keeps running, the view shows the failure text with the server message,
 * and the error is logged.
 */
package cn.aldevia.mine.setting.presenter;

import android.util.Log;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.setting.contract.LogoutContract;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.user.UserInfoModel;

public class LogoutPresenterImpl extends BasePresenter<BaseContract.BaseView> implements LogoutContract.LogoutPresenter {

    public LogoutPresenterImpl(BaseContract.BaseView t) {
        super(t);
    }

    @Override
    public void logout() {
        getView().showLoading();
        UserInfoModel.getInstance().unregisterPush(MineApplication.getMineConfig().getAppId(),new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(isViewValid()){
                    getView().hideLoading();
                }

                // Runs outside the view check, so logout completes even if the screen has closed.
                XLinkSDK.logoutAndStop();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if(isViewValid()){
                    getView().hideLoading();
                    getView().showTipMsg("退出失败"+ ":" + errorMsg);
                }
                // Logged whether or not the view is still attached.
                Log.d("unregisterAlipush", "onFailure: "+errorMsg);
            }
        });
    }
}
