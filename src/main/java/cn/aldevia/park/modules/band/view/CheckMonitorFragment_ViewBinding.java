/*
 * Fills CheckMonitorFragment's four view fields by id from the given root view, and unbind clears
 * them again. Each lookup throws an exception naming the field if the view is missing, or, for the
 * typed lookups, if it has another type. unbind may run only once; a second call throws because
 * the target was already set to null.
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class CheckMonitorFragment_ViewBinding implements Unbinder {
  private CheckMonitorFragment target;

  @UiThread
  public CheckMonitorFragment_ViewBinding(CheckMonitorFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mRefreshMonitor = Utils.findRequiredViewAsType(source, R.id.refresh_monitor, "field 'mRefreshMonitor'", SwipeRefreshLayout.class);
    target.mRvMonitor = Utils.findRequiredViewAsType(source, R.id.rv_monitor, "field 'mRvMonitor'", RecyclerView.class);
    // mViewEmpty is held as a plain View, so this lookup does no type check.
    target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckMonitorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRefreshMonitor = null;
    target.mRvMonitor = null;
    target.mViewEmpty = null;
  }
}
