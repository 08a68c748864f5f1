/*
 * Binds no fields of AddGatewaySucFragment. It only looks up three required views in source and
 * gives each a debounced listener calling onViewClicked. unbind, allowed once, removes the three
 * listeners and drops the binder's references.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;

/**
 * Routes the back item, the done text and the add-device button to onViewClicked, which finishes the activity.
 */
public class AddGatewaySucFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; null marks that unbind has run.
   */
  private AddGatewaySucFragment target;

  private View toolbarLeftItemView;

  private View devSettingNameView;

  private View btnAddDeviceView;

  @UiThread
  public AddGatewaySucFragment_ViewBinding(final AddGatewaySucFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks this id; the same holds for the two ids
    // below, so every layout used with this fragment must contain all three.
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The handler learns which of the three views was tapped only through the view passed to it.
    view = Utils.findRequiredView(source, R.id.dev_setting_name, "method 'onViewClicked'");
    devSettingNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_device, "method 'onViewClicked'");
    btnAddDeviceView = view;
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
    AddGatewaySucFragment target = this.target;
    // Stops a second unbind from working on references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Without these calls the listeners would keep the fragment reachable through target.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    devSettingNameView.setOnClickListener(null);
    devSettingNameView = null;
    btnAddDeviceView.setOnClickListener(null);
    btnAddDeviceView = null;
  }
}
