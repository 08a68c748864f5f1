/*
 * Binds the four views that DeviceAlarmActivity marks with @BindView into its fields by id, and
 * clears them again on unbind. The one-argument constructor uses the activity's window decor view
 * as the root to search.
 */
package cn.aldevia.message.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R;

public class DeviceAlarmActivity_ViewBinding implements Unbinder {
  private DeviceAlarmActivity target;

  @UiThread
  public DeviceAlarmActivity_ViewBinding(DeviceAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAlarmActivity_ViewBinding(DeviceAlarmActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // name identifies it in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.message_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mRefreshMessage = Utils.findRequiredViewAsType(source, R.id.refresh_message, "field 'mRefreshMessage'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.type_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.view_common_empty, "field 'mViewEmpty'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAlarmActivity target = this.target;
    // unbind may run only once per binding; a second call throws because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRefreshMessage = null;
    target.mRecycler = null;
    target.mViewEmpty = null;
  }
}
