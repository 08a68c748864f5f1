/*
 * Connects the four view fields of AssistantInstallStatusFragment to views found by id under the
 * given root view, and sets them back to null on unbind.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class AssistantInstallStatusFragment_ViewBinding implements Unbinder {
  private AssistantInstallStatusFragment target;

  @UiThread
  public AssistantInstallStatusFragment_ViewBinding(AssistantInstallStatusFragment target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. The quoted field name is
    // used in the error raised if the view is missing or has the wrong type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name_small, "field 'tvProjectName'", TextView.class);
    target.tvProjectAddress = Utils.findRequiredViewAsType(source, R.id.tv_project_address_small, "field 'tvProjectAddress'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'emptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantInstallStatusFragment target = this.target;
    // The target is cleared before the fields are released, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tvProjectName = null;
    target.tvProjectAddress = null;
    target.emptyView = null;
  }
}
