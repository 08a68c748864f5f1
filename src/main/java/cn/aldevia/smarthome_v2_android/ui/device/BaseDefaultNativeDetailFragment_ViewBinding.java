/*
 * Binds BaseDefaultNativeDetailFragment's four annotated view fields against a root view and
 * clears them again on unbind. The constructor looks each field up by id, and the required lookups
 * fail when a view is missing or of the wrong type. unbind may run only once per binding.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class BaseDefaultNativeDetailFragment_ViewBinding implements Unbinder {
  private BaseDefaultNativeDetailFragment target;

  @UiThread
  public BaseDefaultNativeDetailFragment_ViewBinding(BaseDefaultNativeDetailFragment target,
      View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'toolBar'", CustomerToolBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'emptyView'");
    target.flBottomContainer = Utils.findRequiredViewAsType(source, R.id.fl_detail_device_bottom_container, "field 'flBottomContainer'", FrameLayout.class);
    target.flMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_detail_device_main_container, "field 'flMainContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDefaultNativeDetailFragment target = this.target;
    // A second unbind throws, which is why the fragment nulls its Unbinder after calling it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no references to the destroyed view tree.
    target.toolBar = null;
    target.emptyView = null;
    target.flBottomContainer = null;
    target.flMainContainer = null;
  }
}
