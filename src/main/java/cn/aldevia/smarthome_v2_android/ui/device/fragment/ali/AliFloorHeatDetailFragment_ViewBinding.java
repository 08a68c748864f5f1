/*
 * Attaches the floor-heating control page's views to an AliFloorHeatDetailFragment. Six views go
 * into fields. Four image buttons (power on, power off, temperature up and temperature down) all
 * call the single onViewClicked handler, which receives the clicked view and can tell them apart
 * by it. The button views are remembered only so unbind can strip their listeners; unbind nulls
 * the fields and the buttons and throws if called twice.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.utils.widgets.VerticalSeekBar;

/**
 * Binds the floor-heating page; power and the temperature steps go to onViewClicked.
 */
public class AliFloorHeatDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks that unbind has already run.
   */
  private AliFloorHeatDetailFragment target;

  private View ivDeviceOnView;

  private View ivDeviceOffView;

  private View ivTempAddView;

  private View ivTempReduceView;

  @UiThread
  public AliFloorHeatDetailFragment_ViewBinding(final AliFloorHeatDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    // Bound as a plain View, so no type check is made for the empty-state layout.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    // Typed as the custom VerticalSeekBar, so the layout must use that class at sb_temp_show or
    // binding throws.
    target.mSbTempShow = Utils.findRequiredViewAsType(source, R.id.sb_temp_show, "field 'mSbTempShow'", VerticalSeekBar.class);
    target.mSbTem = Utils.findRequiredViewAsType(source, R.id.sb_temp, "field 'mSbTem'", SeekBar.class);
    target.mTvHeatTemp = Utils.findRequiredViewAsType(source, R.id.tv_heat_temp, "field 'mTvHeatTemp'", TextView.class);
    // A ConstraintLayout Group, which lets the fragment show or hide all its referenced views at
    // once.
    target.mGpControl = Utils.findRequiredViewAsType(source, R.id.gp_control, "field 'mGpControl'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_device_on, "method 'onViewClicked'");
    ivDeviceOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The local view variable is reused for each button, and each value is saved to its own field
    // before being overwritten.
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
  @CallSuper
  public void unbind() {
    AliFloorHeatDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views of a torn-down layout.
    target.mToolbar = null;
    target.mEmptyView = null;
    target.mSbTempShow = null;
    target.mSbTem = null;
    target.mTvHeatTemp = null;
    target.mGpControl = null;

    // Listeners are removed because each one captures the fragment.
    ivDeviceOnView.setOnClickListener(null);
    ivDeviceOnView = null;
    ivDeviceOffView.setOnClickListener(null);
    ivDeviceOffView = null;
    ivTempAddView.setOnClickListener(null);
    ivTempAddView = null;
    ivTempReduceView.setOnClickListener(null);
    ivTempReduceView = null;
  }
}
