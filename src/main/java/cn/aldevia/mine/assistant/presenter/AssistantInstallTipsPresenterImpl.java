/*
 * Sends one house's new install status to the server and reports the outcome to the view as a
 * Result: true on success, or the Error on failure. The view is told only while isViewValid holds,
 * so a closed screen gets no callback.
 */
package cn.aldevia.mine.assistant.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyInstallerHouseStatus;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.assistant.contract.AssistantHouseInstallContact;

public class AssistantInstallTipsPresenterImpl extends BasePresenter<AssistantHouseInstallContact.View> implements AssistantHouseInstallContact.Presenter {

    public AssistantInstallTipsPresenterImpl(AssistantHouseInstallContact.View view) {
        super(view);
    }

    @Override
    public void changeInstallerHouseStatus(@NonNull String houseId, int status) {
        // Only the status travels in the request body. The house is selected by houseId, which is
        // passed as a separate argument.
        RequestHouseModifyInstallerHouseStatus request = new RequestHouseModifyInstallerHouseStatus();
        request.status = status;
        EstateApiRepository.getInstance().putHouseModifyInstallerHouseStatus(houseId, request)
                .subscribe(new DefaultApiObserver<BaseStatusResponse>() {
                    @Override
                    public void onSuccess(BaseStatusResponse result) {
                        // The server's response content is not read, and any success is reported
                        // as true.
                        if (isViewValid()) {
                            getView().changeInstallerHouseStatusResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            // The failure result carries the Error itself, so the view can show or
                            // inspect it instead of getting a bare false flag.
                            getView().changeInstallerHouseStatusResult(new Result<>(error));
                        }
                    }
                });
    }
}
