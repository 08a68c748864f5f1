/*
 * Singleton model that sends a password change with the old and new password and relays the
 * outcome to a callback. The JVM initializes Holder once, on first access, so every getInstance
 * call returns the same object without locking.
 */
package cn.aldevia.mine.setting.model;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.userapi.user.request.RequestUserPasswordReset;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;

public class ChangePwdModel extends BaseModel {

    /**
     * Private so only Holder creates the instance.
     */
    private ChangePwdModel() {
    }

    public static ChangePwdModel getInstance() {
        return Holder.sInstance;
    }

    public void changePassword(@NonNull String oldPassword, @NonNull String newPassword,
                               @NonNull final OnResponseCallback<String> callback) {
        RequestUserPasswordReset param = new RequestUserPasswordReset(oldPassword, newPassword);
        EstateUserRepository.getInstance().putUserPasswordReset(param)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        // Failures are not passed straight to the callback; they go through the
                        // inherited onCommonError with the error code and message.
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }

    private static class Holder {
        private static final ChangePwdModel sInstance = new ChangePwdModel();
    }
}
