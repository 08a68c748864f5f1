/*
 * Wires the air-conditioner detail panel's views into the fragment's fields and routes six
 * controls to one click method. The constructor runs the base bindings first, then looks up each
 * view by id; findRequiredView and findRequiredViewAsType throw if the id is absent or, for typed
 * lookups, the view has another class. Every clickable view is also kept in a private field so
 * that unbind can detach its listener after the fragment's fields are cleared. unbind may run only
 * once per binding.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

/**
 * Binds AirConditionDetailFragment's panel views on top of the base bindings; the controls go to its click handler.
 */
public class AirConditionDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  /**
   * Non-null from construction until unbind, which also uses it to detect a repeated call.
   */
  private AirConditionDetailFragment target;

  /**
   * Kept apart from target.mIvTempReduce because unbind nulls the fragment's field before it
   * removes the listeners.
   */
  private View ivTempReduceView;

  private View ivTempAddView;

  private View ivDeviceOnView;

  private View ivDeviceOffView;

  private View tvModeView;

  private View tvWindSpeedView;

  @UiThread
  public AirConditionDetailFragment_ViewBinding(final AirConditionDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSbTemp = Utils.findRequiredViewAsType(source, R.id.sb_temp, "field 'mSbTemp'", SeekBar.class);
    target.mIvWindIcon = Utils.findRequiredViewAsType(source, R.id.iv_wind_icon, "field 'mIvWindIcon'", ImageView.class);
    target.mIvModeIcon = Utils.findRequiredViewAsType(source, R.id.iv_mode_icon, "field 'mIvModeIcon'", ImageView.class);
    target.mTvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'mTvTemp'", TextView.class);
    target.mVStateContainer = Utils.findRequiredView(source, R.id.v_state_container, "field 'mVStateContainer'");
    // One lookup serves both the field and the listener, so the description names both uses in any
    // error it reports.
    view = Utils.findRequiredView(source, R.id.iv_temp_reduce, "field 'mIvTempReduce' and method 'onViewClicked'");
    target.mIvTempReduce = Utils.castView(view, R.id.iv_temp_reduce, "field 'mIvTempReduce'", ImageView.class);
    ivTempReduceView = view;
    // Each control gets its own debouncing listener, but all six call the same onViewClicked,
    // which receives the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_add, "method 'onViewClicked'");
    ivTempAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device_on, "method 'onViewClicked'");
    ivDeviceOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device_off, "method 'onViewClicked'");
    ivDeviceOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode, "method 'onViewClicked'");
    tvModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wind_speed, "method 'onViewClicked'");
    tvWindSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AirConditionDetailFragment target = this.target;
    // A second unbind throws here instead of dereferencing the listener fields that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbTemp = null;
    target.mIvWindIcon = null;
    target.mIvModeIcon = null;
    target.mTvTemp = null;
    target.mVStateContainer = null;
    target.mIvTempReduce = null;

    ivTempReduceView.setOnClickListener(null);
    ivTempReduceView = null;
    ivTempAddView.setOnClickListener(null);
    ivTempAddView = null;
    ivDeviceOnView.setOnClickListener(null);
    ivDeviceOnView = null;
    ivDeviceOffView.setOnClickListener(null);
    ivDeviceOffView = null;
    tvModeView.setOnClickListener(null);
    tvModeView = null;
    tvWindSpeedView.setOnClickListener(null);
    tvWindSpeedView = null;

    // The base cleanup runs last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
