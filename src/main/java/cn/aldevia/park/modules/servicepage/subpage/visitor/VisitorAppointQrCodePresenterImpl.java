/*
 * Renders the QR bitmap on the calling thread and passes the result, possibly null, straight to
 * the fragment's showQrCode.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.graphics.Bitmap;

import cn.aldevia.base.presenter.BasePresenter;

import com.zxing.qrcode.produce.GenerateQrCodeHelp;

public class VisitorAppointQrCodePresenterImpl extends BasePresenter<VisitorAppointQrCodeFragment> implements VisitorAppointQrCodeContract.Presenter {
    public VisitorAppointQrCodePresenterImpl(VisitorAppointQrCodeFragment v) {
        super(v);
    }

    @Override
    public void generateQRImage(String content, int width, int height) {
        Bitmap bitmap = GenerateQrCodeHelp.generateQRImage(content, width, height);
        // Runs from initView while the view is attached; a null bitmap makes showQrCode show the
        // error image.
        getView().showQrCode(bitmap);
    }
}
