/*
 * Fills DeviceInfoFragment's icon, text, tip and next-button fields from source and routes the
 * back item to the click handler. The next button gets two listeners: a debounced click and an
 * undebounced long-press. unbind clears the four fields, detaches all three listeners, and may be
 * called only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the product guide; a click on next goes to onViewClicked and a long press to onViewLongClicked (debug entry by SN).
 */
public class DeviceInfoFragment_ViewBinding implements Unbinder {
  private DeviceInfoFragment target;

  private View toolbarLeftItemView;

  private View btnNextView;

  @UiThread
  public DeviceInfoFragment_ViewBinding(final DeviceInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws IllegalStateException if the id is absent or the view is of another
    // class.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A single lookup serves the field, the click and the long-press, so all three refer to one
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext', method 'onViewClicked', and method 'onViewLongClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The long-press is not debounced, and Android receives the boolean from onViewLongClicked:
    // true consumes the press so no click follows it, false lets the click fire as well.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After the first unbind target is null, so a repeat call throws.
    this.target = null;

    target.mIvIcon = null;
    target.mTvText = null;
    target.mBtnNext = null;
    target.mTvTip = null;

    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    // Both listeners on this view must be removed, or the long-press one would still hold the
    // fragment.
    btnNextView.setOnClickListener(null);
    btnNextView.setOnLongClickListener(null);
    btnNextView = null;
  }
}
