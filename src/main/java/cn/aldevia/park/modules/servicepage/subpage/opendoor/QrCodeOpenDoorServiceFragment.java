/*
 * Shows the resident's door-opening QR code. A request is sent as soon as the view is set up and
 * again on each tap of the generate button. The presenter answers through
 * setGetOpenDoorQrCodeResult or onFail. Both clear the loading indicator, then show either the
 * rendered code with a usage tip or an error image with a failure text.
 */
package cn.aldevia.park.modules.servicepage.subpage.opendoor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;
import cn.aldevia.park.R2;

import com.zxing.qrcode.produce.QRCodeUtils;

public class QrCodeOpenDoorServiceFragment extends BaseFragment<QrCodeOpenDoorPresenter>
        implements QrCodeOpenDoorConstract.QrCodeOpenDoorView {

    @BindView(R2.id.toolbar)
    CustomerToolBar toolBar;
    @BindView(R2.id.iv_qr_code_business_open_door)
    ImageView ivQrCode;
    @BindView(R2.id.tv_business_qrcode_open_door_generate)
    TextView tvQrCode;

    public QrCodeOpenDoorServiceFragment() {
    }

    public static QrCodeOpenDoorServiceFragment newInstance() {
        return new QrCodeOpenDoorServiceFragment();
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        // Reuses the click handler so the first code is requested without a tap; the handler
        // ignores the view it is given.
        this.onViewClicked(parent);
    }

    @Nullable
    @Override
    protected QrCodeOpenDoorPresenter createPresenter() {
        return new QrCodeOpenDoorPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_qrcode_open_door;
    }

    @Override
    public void showTipMsg(String tipMessage) {
    }

    @Override
    public void setGetOpenDoorQrCodeResult(String qrCode) {
        hideLoading();
        // QRCodeUtils renders the string with a size argument of 500. A null bitmap is treated as
        // a render failure and shows the same error state as onFail.
        Bitmap bmp = QRCodeUtils.createQRCode(qrCode, 500);
        if (null != bmp) {
            ivQrCode.setImageBitmap(bmp);
            tvQrCode.setText(R.string.open_door_usage_tip);
        } else {
            ivQrCode.setImageResource(R.drawable.icon_error_qrcode);
            tvQrCode.setText(R.string.open_door_generate_qrcode_fail);
        }
    }

    @Override
    public void onFail(int errorCode, String error) {
        hideLoading();
        showTipMsg(error);
        ivQrCode.setImageResource(R.drawable.icon_error_qrcode);
        tvQrCode.setText(R.string.open_door_generate_qrcode_fail);
    }

    @OnClick(R2.id.btn_business_qrcode_open_door_generate)
    public void onViewClicked(View view) {
        // Each tap reads the user id again and issues a new request, which the presenter gives a
        // fresh validity window.
        String userId = XLinkAgent.getInstance().getUserManager().getUserId();
        showLoading();
        mPresenter.getResidentOpenDoorQrCode(userId);
    }
}
