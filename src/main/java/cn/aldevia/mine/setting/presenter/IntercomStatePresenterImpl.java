/*
 * Reads and switches the cloud intercom flag of the current user. getTalkBackState uses the stored
 * user when there is one and otherwise fetches it through UserInfoModel; setTalkBackState changes
 * the flag on the stored user and sends it through updateUserInfo, reporting success or the error
 * message.
 */
package cn.aldevia.mine.setting.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.setting.contract.IntercomStateContract;
import cn.aldevia.mine.setting.view.IntercomStateFragment;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

public class IntercomStatePresenterImpl extends BasePresenter<IntercomStateFragment> implements IntercomStateContract.Presenter {

    public IntercomStatePresenterImpl(IntercomStateFragment t) {
        super(t);
    }

    @Override
    public void getTalkBackState() {
        UserInfo userInfo = UserInfo.getCurrentUserInfo();
        // With no stored user, the state is fetched from the server before it can be shown.
        if (userInfo == null) {
            UserInfoModel.getInstance().getUserInfo(getContext(), new OnResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    if (getView() != null) {
                        getView().showIntercomState(result.isCloudIntercomOn());
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {

                }
            });
        } else {
            if (getView() != null) {
                getView().showIntercomState(userInfo.isCloudIntercomOn());
            }
        }
    }

    @Override
    public void setTalkBackState(boolean isOn) {
        UserInfo userInfo = UserInfo.getCurrentUserInfo();
        // With no stored user the request is dropped and the view gets no callback at all.
        if (userInfo != null) {
            // The user read here is a copy of the stored one; only a successful update stores the
            // new state.
            userInfo.setCloudIntercomOn(isOn);
            UserInfoModel.getInstance().updateUserInfo(userInfo, new OnResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (getView() != null) {
                        // Only a confirmation reaches the view; the new state is the one it
                        // already asked for.
                        getView().setIntercomStateSuccess();
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    if (getView() != null) {
                        getView().showTipMsg(errorMsg);
                    }
                }
            });
        }
    }
}
