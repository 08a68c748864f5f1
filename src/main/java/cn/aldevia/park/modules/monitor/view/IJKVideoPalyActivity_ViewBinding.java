/*
 * Binds the top_toolbar view to the activity's toolBar field, searching the window's decor view
 * when no source view is given; unbind clears the field.
 */
package cn.aldevia.park.modules.monitor.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class IJKVideoPalyActivity_ViewBinding implements Unbinder {
  private IJKVideoPalyActivity target;

  @UiThread
  public IJKVideoPalyActivity_ViewBinding(IJKVideoPalyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IJKVideoPalyActivity_ViewBinding(IJKVideoPalyActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IJKVideoPalyActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
  }
}
