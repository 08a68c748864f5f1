/*
 * Binds HouseIdentifyListActivity's four view fields to the views found by id, and clears them on
 * unbind. The one-argument constructor searches the window's decor view. Every lookup is required,
 * so a missing id fails at bind time with the field name in its message.
 */
package cn.aldevia.mine.house.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class HouseIdentifyListActivity_ViewBinding implements Unbinder {
  private HouseIdentifyListActivity target;

  @UiThread
  public HouseIdentifyListActivity_ViewBinding(HouseIdentifyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseIdentifyListActivity_ViewBinding(HouseIdentifyListActivity target, View source) {
    this.target = target;

    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.mRefreshIdentifyHouse = Utils.findRequiredViewAsType(source, R.id.srf_identify_house, "field 'mRefreshIdentifyHouse'", SwipeRefreshLayout.class);
    target.mRvIdentifyHouse = Utils.findRequiredViewAsType(source, R.id.rv_identify_house, "field 'mRvIdentifyHouse'", RecyclerView.class);
    target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseIdentifyListActivity target = this.target;
    // unbind runs only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds its views after unbinding.
    target.mTopToolbar = null;
    target.mRefreshIdentifyHouse = null;
    target.mRvIdentifyHouse = null;
    target.mViewEmpty = null;
  }
}
