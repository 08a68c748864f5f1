/*
 * Binds the refresh layout and the monitor RecyclerView of PublicMonitorActivity to their fields
 * by id, using the window's decor view when no source view is passed; unbind sets both fields to
 * null.
 */
package cn.aldevia.park.modules.monitor.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class PublicMonitorActivity_ViewBinding implements Unbinder {
  private PublicMonitorActivity target;

  @UiThread
  public PublicMonitorActivity_ViewBinding(PublicMonitorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicMonitorActivity_ViewBinding(PublicMonitorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has a different type, and it
    // names the field in the message.
    target.mRefreshMonitor = Utils.findRequiredViewAsType(source, R.id.refresh_monitor, "field 'mRefreshMonitor'", SwipeRefreshLayout.class);
    target.mRvMonitor = Utils.findRequiredViewAsType(source, R.id.rv_monitor, "field 'mRvMonitor'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicMonitorActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshMonitor = null;
    target.mRvMonitor = null;
  }
}
