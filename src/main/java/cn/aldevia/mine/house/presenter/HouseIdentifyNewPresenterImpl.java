/*
 * Presenter that submits a business house certificate application: it builds a request from the
 * house id, the name, a fixed 1, the certificate id and a certificate type mapped by Identity,
 * posts it through the estate API, and reports pass or failure with the error message to
 * BusinessHouseIdentifyActivity.
 */
package cn.aldevia.mine.house.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseApplyBusinessCertificate;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseApplyBusinessCertificate;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.house.contract.HouseIdentifyNewContract;
import cn.aldevia.mine.house.view.BusinessHouseIdentifyActivity;
import cn.aldevia.mine.identity.model.Identity;

/**
 * Bound to the concrete BusinessHouseIdentifyActivity rather than the contract's view interface,
 * so getView() returns that activity type.
 */
public class HouseIdentifyNewPresenterImpl extends BasePresenter<BusinessHouseIdentifyActivity> implements HouseIdentifyNewContract.HouseIdentifyPresenter {

    public HouseIdentifyNewPresenterImpl(BusinessHouseIdentifyActivity view) {
        super(view);
    }

    @Override
    public void submitHouseIdentify(@Nullable String certificateId,  @Nullable String certificateType, @NonNull String name, @NonNull String houseId) {
        // The third constructor argument is the fixed value 1 on every submission.
        RequestHouseApplyBusinessCertificate requestHouseApplyBusinessCertificate = new RequestHouseApplyBusinessCertificate(houseId, name, 1);
        requestHouseApplyBusinessCertificate.certificateId = certificateId;
        // The raw certificate type string is mapped through Identity.getCertificateType before
        // sending, while certificateId is copied as given, null included.
        requestHouseApplyBusinessCertificate.certificateType = Identity.getCertificateType(certificateType);

        EstateApiRepository.getInstance().postHouseApplyBusinessCertificate(requestHouseApplyBusinessCertificate)
                .subscribe(new DefaultApiObserver<ResponseHouseApplyBusinessCertificate>(){
                    @Override
                    public void onSuccess(ResponseHouseApplyBusinessCertificate responseHouseApplyBusinessCertificate) {
                        // Both results hide loading only while the view is still valid; a result
                        // arriving for a gone view is dropped.
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().submitHouseIdentifyResult(true, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, @Nullable Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().submitHouseIdentifyResult(false, error.msg);
                        }
                    }
                });
    }

}
