/*
 * Declares the visitor-appointment contract: the presenter takes the visitor's name, phone,
 * validity window and address, and the view gets back either the appointment id and QR code string
 * or an error code and message.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;

import java.util.Date;

public interface VisitorAppointmentContract {
    interface VisitorAppointmentView extends BaseContract.BaseView {

        void setApplyVisitorAppointResult(String id, String qrCodeStr);

        void onFail(int code, String msg);

    }

    interface VisitorAppointmentPresenter extends BaseContract.BasePresenter {

        void applyVisitorAppointment(@NonNull String name, @NonNull String phone, @NonNull Date beginDate, @NonNull Date expiredDate, @NonNull String addr);
    }
}
