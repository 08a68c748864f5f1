/*
 * Wires AddDeviceBySnFragment's annotated fields and its click handler to views in the layout, and
 * clears them again in unbind. The constructor looks up each view by id, and ButterKnife's
 * required lookups throw if a view is missing or has the wrong type. The add button's view is kept
 * in addGatewayView so that unbind can detach its listener.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class AddDeviceBySnFragment_ViewBinding implements Unbinder {
  private AddDeviceBySnFragment target;

  private View addGatewayView;

  @UiThread
  public AddDeviceBySnFragment_ViewBinding(final AddDeviceBySnFragment target, View source) {
    this.target = target;

    target.mEtDeviceSn = Utils.findRequiredViewAsType(source, R.id.et_add_device_sn, "field 'mEtDeviceSn'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add_device_add_gateway, "field 'mBtnAddGateway' and method 'onViewClicked'");
    target.mBtnAddGateway = Utils.castView(view, R.id.btn_add_device_add_gateway, "field 'mBtnAddGateway'", Button.class);
    addGatewayView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, then forwards to onViewClicked.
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
    AddDeviceBySnFragment target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDeviceSn = null;
    target.mToolbar = null;
    target.mBtnAddGateway = null;
    // Removing the listener means a click after unbind cannot reach the fragment whose fields are
    // now null.
    addGatewayView.setOnClickListener(null);
    addGatewayView = null;
  }
}
