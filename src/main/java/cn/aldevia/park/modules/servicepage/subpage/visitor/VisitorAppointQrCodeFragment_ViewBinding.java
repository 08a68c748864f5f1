/*
 * Binds the QR-code fragment's toolbar, image, three text views and share button into its fields,
 * and routes share-button clicks to onViewClicked through a debouncing listener. unbind nulls
 * those fields and removes the listener, and it may run once; a second call throws
 * IllegalStateException.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class VisitorAppointQrCodeFragment_ViewBinding implements Unbinder {
  private VisitorAppointQrCodeFragment target;

  /**
   * Kept so unbind can remove the share button's listener after the fragment's field has been
   * cleared.
   */
  private View viewBtnShare;

  @UiThread
  public VisitorAppointQrCodeFragment_ViewBinding(final VisitorAppointQrCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
    target.mTvHouseAddress = Utils.findRequiredViewAsType(source, R.id.tv_house_address, "field 'mTvHouseAddress'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_share_code, "field 'mBtnShare' and method 'onViewClicked'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share_code, "field 'mBtnShare'", Button.class);
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since onViewClicked takes no arguments and only opens
        // the share dialog.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorAppointQrCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mIvQrCode = null;
    target.mTvHouseAddress = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mBtnShare = null;

    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
  }
}
