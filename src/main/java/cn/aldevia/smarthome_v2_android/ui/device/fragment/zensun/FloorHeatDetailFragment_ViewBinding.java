/*
 * Binds the floor-heating panel. Two temperature bars, a temperature label and a control bar
 * become fragment fields, and four controls (power on, power off, temperature up and down) share
 * one debounced click method. Base bindings run first; after that, each lookup throws if its id is
 * missing or its view is of the wrong type. mSbTempShow must be the project's VerticalSeekBar,
 * while mSbTem only needs to be a SeekBar. unbind clears the four fields, detaches all four
 * listeners through the stored views, then hands off to the base unbind.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;
import cn.aldevia.smarthome_v2_android.utils.widgets.VerticalSeekBar;

/**
 * Binds FloorHeatDetailFragment's panel views on top of the base bindings; the controls go to its click handler.
 */
public class FloorHeatDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private FloorHeatDetailFragment target;

  /**
   * The four stored views exist only for unbind, because the fragment has no field for any of
   * these controls.
   */
  private View ivDeviceOnView;

  private View ivDeviceOffView;

  private View ivTempAddView;

  private View ivTempReduceView;

  @UiThread
  public FloorHeatDetailFragment_ViewBinding(final FloorHeatDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSbTem = Utils.findRequiredViewAsType(source, R.id.sb_tem, "field 'mSbTem'", SeekBar.class);
    target.mSbTempShow = Utils.findRequiredViewAsType(source, R.id.sb_temp_show, "field 'mSbTempShow'", VerticalSeekBar.class);
    target.mTvHeatTemp = Utils.findRequiredViewAsType(source, R.id.tv_heat_temp, "field 'mTvHeatTemp'", TextView.class);
    // This is an untyped lookup, so any View class satisfies it and no cast check happens.
    target.mVControlBar = Utils.findRequiredView(source, R.id.v_control_bar, "field 'mVControlBar'");
    view = Utils.findRequiredView(source, R.id.iv_device_on, "method 'onViewClicked'");
    ivDeviceOnView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicking after the previous one.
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
    view = Utils.findRequiredView(source, R.id.iv_temp_add, "method 'onViewClicked'");
    ivTempAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_reduce, "method 'onViewClicked'");
    ivTempReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FloorHeatDetailFragment target = this.target;
    // Calling unbind twice throws here rather than failing on the views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbTem = null;
    target.mSbTempShow = null;
    target.mTvHeatTemp = null;
    target.mVControlBar = null;

    ivDeviceOnView.setOnClickListener(null);
    ivDeviceOnView = null;
    ivDeviceOffView.setOnClickListener(null);
    ivDeviceOffView = null;
    ivTempAddView.setOnClickListener(null);
    ivTempAddView = null;
    ivTempReduceView.setOnClickListener(null);
    ivTempReduceView = null;

    super.unbind();
  }
}
