/*
 * Sends the initial login password of the current user to the third-party init endpoint and
 * reports Result true on success or a Result built from the server error. Unlike the other
 * presenters here, it shows no loading indicator.
 */
package cn.aldevia.mine.setting.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyInitPwd;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.mine.setting.contract.InitializePasswordContract;
import cn.aldevia.user.UserInfo;

public class InitializePasswordPresenterImpl extends BasePresenter<InitializePasswordContract.View> implements InitializePasswordContract.Presenter {

    public InitializePasswordPresenterImpl(InitializePasswordContract.View t) {
        super(t);
    }

    @Override
    public void initializePassword(@NonNull String loginPwd) {
        // The user id is read at call time, so a user must be signed in.
        String userId = UserInfo.getCurrentUserId();
        RequestThirdPartyInitPwd request = new RequestThirdPartyInitPwd(loginPwd);
        EstateUserRepository.getInstance().postThirdPartyInitPwd(userId, request)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isViewValid()) {
                            // If the view has gone, the outcome is dropped without notice.
                            getView().initializePasswordResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if(isViewValid()){
                            getView().initializePasswordResult(new Result<>(error));
                        }
                    }
                });
    }
}
