/*
 * Fills QrCodeOpenDoorServiceFragment's toolbar, QR image and QR text fields from the given root
 * and routes clicks on the generate button to its onViewClicked handler. The button has no
 * fragment field, so this object holds it until unbind() removes the listener.
 */
package cn.aldevia.park.modules.servicepage.subpage.opendoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

/**
 * Binds QrCodeOpenDoorServiceFragment's annotated views and routes their clicks. unbind() undoes this and may run only once.
 */
public class QrCodeOpenDoorServiceFragment_ViewBinding implements Unbinder {
  private QrCodeOpenDoorServiceFragment target;

  private View viewBtnBusinessQrcodeOpenDoorGenerate;

  @UiThread
  public QrCodeOpenDoorServiceFragment_ViewBinding(final QrCodeOpenDoorServiceFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_business_open_door, "field 'ivQrCode'", ImageView.class);
    target.tvQrCode = Utils.findRequiredViewAsType(source, R.id.tv_business_qrcode_open_door_generate, "field 'tvQrCode'", TextView.class);
    View view;
    // The message names only the method because no field receives this view; a missing id throws
    // here.
    view = Utils.findRequiredView(source, R.id.btn_business_qrcode_open_door_generate, "method 'onViewClicked'");
    viewBtnBusinessQrcodeOpenDoorGenerate = view;
    // The debouncing base filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeOpenDoorServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind() throws at the check above.
    this.target = null;

    target.toolBar = null;
    target.ivQrCode = null;
    target.tvQrCode = null;

    viewBtnBusinessQrcodeOpenDoorGenerate.setOnClickListener(null);
    viewBtnBusinessQrcodeOpenDoorGenerate = null;
  }
}
