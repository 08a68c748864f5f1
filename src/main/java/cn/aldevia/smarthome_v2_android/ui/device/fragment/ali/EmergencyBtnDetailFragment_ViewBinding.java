/*
 * Attaches the emergency button fragment's toolbar, empty view and ripple view by id from the
 * inflated layout; unbind nulls them and throws if called a second time.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.RippleSpreadView;
import cn.aldevia.smarthome_v2_android.R;

public class EmergencyBtnDetailFragment_ViewBinding implements Unbinder {
  private EmergencyBtnDetailFragment target;

  @UiThread
  public EmergencyBtnDetailFragment_ViewBinding(EmergencyBtnDetailFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    // findRequiredView does no type cast, because this field is a plain View.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    target.mRsEmergencyBtn = Utils.findRequiredViewAsType(source, R.id.rippleSpread, "field 'mRsEmergencyBtn'", RippleSpreadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyBtnDetailFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEmptyView = null;
    target.mRsEmergencyBtn = null;
  }
}
