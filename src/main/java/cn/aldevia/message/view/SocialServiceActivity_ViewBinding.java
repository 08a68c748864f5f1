/*
 * Connects SocialServiceActivity's toolbar, swipe layout, list and empty view fields to the views
 * found by id, and clears them on unbind.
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

public class SocialServiceActivity_ViewBinding implements Unbinder {
  private SocialServiceActivity target;

  @UiThread
  public SocialServiceActivity_ViewBinding(SocialServiceActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, which
    // holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialServiceActivity_ViewBinding(SocialServiceActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.message_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mRefreshMessage = Utils.findRequiredViewAsType(source, R.id.refresh_message, "field 'mRefreshMessage'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.type_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.view_common_empty, "field 'mViewEmpty'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialServiceActivity target = this.target;
    // Unbinding twice throws; target is cleared before the fields so this guard sees it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRefreshMessage = null;
    target.mRecycler = null;
    target.mViewEmpty = null;
  }
}
