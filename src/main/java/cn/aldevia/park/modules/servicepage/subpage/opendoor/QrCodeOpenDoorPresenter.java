/*
 * Asks the estate API for a door-opening QR code for the signed-in resident or for a visitor, and
 * hands the code string or the error to the attached view. Both calls read the project id from the
 * current house and build a request. Each then subscribes a DefaultApiObserver and checks
 * isViewValid() before touching the view, because the response can arrive after the view is gone.
 * The resident request carries a validity window computed here, while the visitor request takes
 * its start and expiry strings from the caller.
 */
package cn.aldevia.park.modules.servicepage.subpage.opendoor;

import androidx.annotation.NonNull;

import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessExtendInfo;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetResidentOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetResidentOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.HouseBean;

import java.util.Calendar;

public class QrCodeOpenDoorPresenter extends BasePresenter<QrCodeOpenDoorConstract.QrCodeOpenDoorView>
        implements QrCodeOpenDoorConstract.QrCodeOpenDoorPresenter {

    public QrCodeOpenDoorPresenter(QrCodeOpenDoorConstract.QrCodeOpenDoorView qrCodeOpenDoorView) {
        super(qrCodeOpenDoorView);
    }

    @Override
    public void getResidentOpenDoorQrCode(@NonNull String userId) {
        // The project id comes from the currently selected house, so the code is scoped to that
        // house's project.
        String projectId = HouseBean.getCurrentHouseBean().getProjectId();
        RequestSmartAccessGetResidentOpenDoorQrCode request =
                new RequestSmartAccessGetResidentOpenDoorQrCode();
        request.extendInfo = new SmartAccessExtendInfo();
        // One Calendar supplies both ends of the window. It is formatted as now for effectiveTime,
        // then advanced and formatted again. For example, a call at 09:00:00 gives an effective
        // time of 09:00:00 and an expiry of 09:10:00.
        Calendar c = Calendar.getInstance();
        request.extendInfo.effectiveTime =
                DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, c.getTimeInMillis());
        // the resident QR code stays valid for ten minutes
        c.add(Calendar.MINUTE, 10);
        // This must be formatted after the add above; formatting it earlier would make it equal to
        // effectiveTime.
        request.extendInfo.expiredTime =
                DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, c.getTimeInMillis());

        EstateApiRepository.getInstance()
                .postSmartAccessGetResidentOpenDoorQrCode(projectId, userId, request)
                .subscribe(new DefaultApiObserver<ResponseSmartAccessGetResidentOpenDoorQrCode>() {
                    @Override
                    public void onSuccess(ResponseSmartAccessGetResidentOpenDoorQrCode response) {
                        // The view may have been detached while the request was in flight; this
                        // check drops the result instead of calling into it.
                        if (isViewValid()) {
                            // response.data is read as SmartAccessOpenDoorQrCode; any other
                            // payload type throws ClassCastException here.
                            getView().setGetOpenDoorQrCodeResult(response.data.qrCode);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            // Only the code and message of the API error reach the view; the
                            // Throwable is not passed on.
                            getView().onFail(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    public void getVisitorOpenDoorQrCode(@NonNull String visitorId, @NonNull String startDate,
                                         @NonNull String expiredDate) {
        String projectId = HouseBean.getCurrentHouseBean().getProjectId();
        // The constructor takes the expiry first and the start second, the reverse of this
        // method's parameter order.
        RequestSmartAccessGetVisitorOpenDoorQrCode request =
                new RequestSmartAccessGetVisitorOpenDoorQrCode(expiredDate, startDate);
        EstateApiRepository.getInstance()
                .postSmartAccessGetVisitorOpenDoorQrCode(projectId, visitorId, request)
                .subscribe(new DefaultApiObserver<ResponseSmartAccessGetVisitorOpenDoorQrCode>() {
                    @Override
                    public void onSuccess(ResponseSmartAccessGetVisitorOpenDoorQrCode response) {
                        if (isViewValid()) {
                            // As in the resident call, the view receives only the qrCode string.
                            getView().setGetOpenDoorQrCodeResult(response.data.qrCode);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFail(error.code, error.msg);
                        }
                    }
                });
    }
}
