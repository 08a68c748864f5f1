/*
 * Binds the four views of AssistantInstallStatusFragment by id and type when constructed, and sets
 * them back to null in unbind. A missing id or a view of the wrong type makes the constructor
 * throw, and the message names the field. Calling unbind a second time throws
 * IllegalStateException because the first call has already cleared target.
 */
package cn.aldevia.mine.assistant.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class AssistantInstallStatusFragment_ViewBinding implements Unbinder {
  private AssistantInstallStatusFragment target;

  @UiThread
  public AssistantInstallStatusFragment_ViewBinding(AssistantInstallStatusFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolbar'", CustomerToolBar.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name_small, "field 'tvProjectName'", TextView.class);
    target.tvProjectAddress = Utils.findRequiredViewAsType(source, R.id.tv_project_address_small, "field 'tvProjectAddress'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'emptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantInstallStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.toolbar = null;
    target.tvProjectName = null;
    target.tvProjectAddress = null;
    target.emptyView = null;
  }
}
