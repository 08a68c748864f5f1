/*
 * Sends the installer's house status change to the estate API. It reports Result(true) or the API
 * error to the view, but only while the view is still valid.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyInstallerHouseStatus;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.smarthome_v2_android.ui.assistant.contact.AssistantHomeInstallContact;

/**
 *     安装师--首页
 */
public class AssistantHomeInstallPresenterImpl extends BasePresenter<AssistantHomeInstallContact.View>
        implements AssistantHomeInstallContact.Presenter {
    public AssistantHomeInstallPresenterImpl(AssistantHomeInstallContact.View view) {
        super(view);
    }

    @Override
    public void getInstallerDevicePoints(@NonNull String companyId) {
    }

    @Override
    public void changeInstallerHouseStatus(@NonNull String companyId, int status) {
        RequestHouseModifyInstallerHouseStatus request = new RequestHouseModifyInstallerHouseStatus();
        // status is passed through without any check, and it is the only field set on the request.
        request.status = status;
        EstateApiRepository.getInstance().putHouseModifyInstallerHouseStatus(companyId, request)
                .subscribe(new DefaultApiObserver<BaseStatusResponse>() {
                    @Override
                    public void onSuccess(BaseStatusResponse baseStatusResponse) {
                        if (isViewValid()) {
                            // The response body is not inspected; reaching onSuccess alone counts
                            // as success.
                            getView().changeInstallerHouseStatusResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // The API error is wrapped in a Result so the view gets success and
                        // failure through one callback.
                        if (isViewValid()) {
                            getView().changeInstallerHouseStatusResult(new Result<Boolean>(error));
                        }
                    }
                });
    }
}
