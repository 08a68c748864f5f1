/*
 * Connects RenameDeviceFragment to its layout by looking up the name field and the toolbar by id.
 * unbind clears both fields and throws if called a second time.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class RenameDeviceFragment_ViewBinding implements Unbinder {
  private RenameDeviceFragment target;

  @UiThread
  public RenameDeviceFragment_ViewBinding(RenameDeviceFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view type does not match.
    target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'mEtDeviceName'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDeviceName = null;
    target.mToolbar = null;
  }
}
