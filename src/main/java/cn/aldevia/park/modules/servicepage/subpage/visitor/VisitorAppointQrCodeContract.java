/*
 * Declares the QR-code screen's contract: the presenter renders a string into a QR bitmap of a
 * given size and hands it to the view.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.graphics.Bitmap;

import cn.aldevia.base.contract.BaseContract;

public interface VisitorAppointQrCodeContract {
    interface View extends BaseContract.BaseView {

        void showQrCode(Bitmap bitmap);

        void showShareDialog();
    }

    interface Presenter extends BaseContract.BasePresenter {
        void generateQRImage(String content, int width, int height);
    }
}
