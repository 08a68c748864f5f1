/*
 * Runs the password change: it checks the view is still attached, shows loading, hands the view's
 * old and new passwords to ChangePwdModel, and in either callback hides loading before reporting a
 * Result to the view. Success carries true; failure carries the code and message.
 */
package cn.aldevia.mine.setting.presenter;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.setting.contract.ChangePwdContract;
import cn.aldevia.mine.setting.model.ChangePwdModel;
import cn.aldevia.mine.setting.view.ChangePwdFragment;

/**
 * Sends the old and new password from the view. Success is reported through changePwdResult; a
 * failure shows the server's message and reports the error result.
 */
public class ChangePwdPresenterImpl extends BasePresenter<ChangePwdContract.ChangePwdView> implements ChangePwdContract.ChangePwdPresenter {

    public ChangePwdPresenterImpl(ChangePwdFragment view) {
        super(view);
    }

    @Override
    public void changePwd() {
        // Returns without starting a request when isViewValid reports false, so no loading state
        // is shown on a released view.
        if (!isViewValid()) {
            return;
        }
        getView().showLoading();
        ChangePwdModel.getInstance().changePassword(getView().getOldPassWord(), getView().getNewPassWord(),
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Rechecked because the view can be released between sending the request
                        // and this callback; without it the callback would call into a detached
                        // view.
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().changePwdResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().showTipMsg(msg);
                            // The same message already shown as a tip is also packed into the
                            // Result with its code.
                            getView().changePwdResult(new Result<Boolean>(code, msg));
                        }
                    }
                });
    }
}
