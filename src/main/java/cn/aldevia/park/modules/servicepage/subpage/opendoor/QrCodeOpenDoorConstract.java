/*
 * Declares the contract for fetching a door-opening QR code: the presenter takes a resident or
 * visitor id, and the view gets back either the code string or an error code with its message.
 */
package cn.aldevia.park.modules.servicepage.subpage.opendoor;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;

public interface QrCodeOpenDoorConstract {

    interface QrCodeOpenDoorView extends BaseContract.BaseView {
        void setGetOpenDoorQrCodeResult(String qrCode);

        void onFail(int errorCode, String error);
    }

    interface QrCodeOpenDoorPresenter extends BaseContract.BasePresenter {
        void getResidentOpenDoorQrCode(@NonNull String userId);

        void getVisitorOpenDoorQrCode(@NonNull String visitorId, String startDate, String expiredDate);
    }
}
