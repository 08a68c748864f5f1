/*
 * Fills the fragment's toolbar, text and retry-button fields from source when constructed, then
 * attaches two debounced click listeners. unbind reverses all of this and may be called once; a
 * second call throws IllegalStateException.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the failure page's toolbar, tip text and retry button; back and retry both go to onViewClicked.
 */
public class AddDeviceFailFragment_ViewBinding implements Unbinder {
  private AddDeviceFailFragment target;

  /**
   * The left item has no fragment field, so this reference is the only way unbind can reach it.
   */
  private View toolbarLeftItemView;

  private View btnRetryView;

  @UiThread
  public AddDeviceFailFragment_ViewBinding(final AddDeviceFailFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_pair_device_fail_text, "field 'mTvText'", TextView.class);
    // Required lookup: a layout without toolbar_left_item makes construction throw before the
    // retry button is bound.
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // One lookup serves both the field and the listener, so mBtnRetry and the clicked view are the
    // same object.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'mBtnRetry' and method 'onViewClicked'");
    target.mBtnRetry = Utils.castView(view, R.id.btn_retry, "field 'mBtnRetry'", Button.class);
    btnRetryView = view;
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
    AddDeviceFailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBtnRetry = null;
    target.mTvText = null;

    // Removing the listeners drops their captured reference to the fragment.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
