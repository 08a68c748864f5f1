/*
 * Creates a visitor appointment and then fetches its door-opening QR code, using two chained API
 * calls for the current house's project. The first response supplies the appointment id that the
 * second request needs. The view gets the id and code string only when both calls succeed, and a
 * failure at either step reaches its onFail with the server's error code and message. Either
 * result is dropped if the view has gone away by then.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import androidx.annotation.NonNull;

import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessApplyVisitorAppointment;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessApplyVisitorAppointment;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.HouseBean;

import java.util.Date;

public class VisitorAppointmentPresenterImpl extends BasePresenter<VisitorAppointmentContract.VisitorAppointmentView> implements VisitorAppointmentContract.VisitorAppointmentPresenter {
    public VisitorAppointmentPresenterImpl(VisitorAppointmentContract.VisitorAppointmentView t) {
        super(t);
    }

    @Override
    public void applyVisitorAppointment(@NonNull String name, @NonNull String phone, @NonNull Date beginDate, @NonNull Date expiredDate, @NonNull String addr) {
        // Read once at call time and captured for both requests, so switching house between the
        // two calls does not change the project.
        String projectId = HouseBean.getCurrentHouseBean().getProjectId();
        // Both times are formatted once and reused by the second request, so the QR code covers
        // the same window as the appointment.
        final String effectiveTime = DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, beginDate.getTime());
        final String expiredTime = DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, expiredDate.getTime());
        RequestSmartAccessApplyVisitorAppointment request = new RequestSmartAccessApplyVisitorAppointment(
                name,
                phone,
                effectiveTime,
                expiredTime,
                addr
        );
        request.authExpiredTime = 1;
        EstateApiRepository.getInstance().postSmartAccessApplyVisitorAppointment(projectId, request)
                .subscribe(new DefaultApiObserver<ResponseSmartAccessApplyVisitorAppointment>() {
                    @Override
                    public void onSuccess(ResponseSmartAccessApplyVisitorAppointment result) {
                        // The new appointment's id is captured as final so the nested callback can
                        // pass it to the view together with the code.
                        final String id = result.data.id;
                        // Reuses the same two formatted strings, with the expiry passed first and
                        // the start second.
                        final RequestSmartAccessGetVisitorOpenDoorQrCode request = new RequestSmartAccessGetVisitorOpenDoorQrCode(expiredTime, effectiveTime);
                        EstateApiRepository.getInstance().postSmartAccessGetVisitorOpenDoorQrCode(projectId, id, request)
                                .subscribe(new DefaultApiObserver<ResponseSmartAccessGetVisitorOpenDoorQrCode>() {
                                    @Override
                                    public void onSuccess(ResponseSmartAccessGetVisitorOpenDoorQrCode result) {
                                        // The network answer may arrive after the view is
                                        // detached; the null check skips the callback in that
                                        // case.
                                        if (getView() != null) {
                                            getView().setApplyVisitorAppointResult(id, result.data.qrCode);
                                        }
                                    }

                                    @Override
                                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                                        if (getView() != null) {
                                            getView().onFail(error.code, error.msg);
                                        }
                                    }
                                });
                    }

                    // A failure here means the QR-code request is never sent.
                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (getView() != null) {
                            getView().onFail(error.code, error.msg);
                        }
                    }
                });
    }
}
