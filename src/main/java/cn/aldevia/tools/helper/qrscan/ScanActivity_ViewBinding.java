/*
 * Connects ScanActivity's annotated fields to views in its layout and routes clicks on the torch
 * text and the album button to clickTab. Each required id is looked up under the given root, and
 * Utils fails when a view is missing or has the wrong type. unbind nulls every field and removes
 * both click listeners. It may run only once.
 */
package cn.aldevia.tools.helper.qrscan;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.tools.R;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses that null to detect a second call.
   */
  private ScanActivity target;

  /**
   * The two clickable views are held here so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View tvLightView;
  private View btnOpenAlbumView;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Searches the whole window, so this constructor must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceview = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'mSurfaceview'", SurfaceView.class);
    target.mCaptureScanLine = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'mCaptureScanLine'", ImageView.class);
    target.mCaptureCropLayout = Utils.findRequiredViewAsType(source, R.id.capture_crop_layout, "field 'mCaptureCropLayout'", RelativeLayout.class);
    target.mCaptureContainter = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mCaptureContainter'", RelativeLayout.class);
    target.top_toolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'top_toolbar'", CustomerToolBar.class);
    view = Utils.findRequiredView(source, R.id.tv_light, "field 'tvLight' and method 'clickTab'");
    target.tvLight = Utils.castView(view, R.id.tv_light, "field 'tvLight'", TextView.class);
    tvLightView = view;
    // Both listeners forward to the same clickTab, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.mTvScanTips = Utils.findRequiredViewAsType(source, R.id.tv_scan_tips, "field 'mTvScanTips'", TextView.class);
    target.mTvOpenAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvOpenAlbum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_open_album, "field 'mBtnOpenAlbum' and method 'clickTab'");
    target.mBtnOpenAlbum = Utils.castView(view, R.id.btn_open_album, "field 'mBtnOpenAlbum'", Button.class);
    btnOpenAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceview = null;
    target.mCaptureScanLine = null;
    target.mCaptureCropLayout = null;
    target.mCaptureContainter = null;
    target.top_toolbar = null;
    target.tvLight = null;
    target.mTvScanTips = null;
    target.mTvOpenAlbum = null;
    target.mBtnOpenAlbum = null;

    tvLightView.setOnClickListener(null);
    tvLightView = null;
    btnOpenAlbumView.setOnClickListener(null);
    btnOpenAlbumView = null;
  }
}
