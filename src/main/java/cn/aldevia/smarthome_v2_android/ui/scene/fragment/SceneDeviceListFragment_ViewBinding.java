/*
 * Connects a SceneDeviceListFragment to its layout. The constructor fills the list, empty view,
 * group and toolbar fields. It also sends clicks on the back icon to onViewClicked. unbind nulls
 * them and detaches the listener, and it throws on a second call.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of SceneDeviceListFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class SceneDeviceListFragment_ViewBinding implements Unbinder {
  private SceneDeviceListFragment target;

  private View ivBackView;

  @UiThread
  public SceneDeviceListFragment_ViewBinding(final SceneDeviceListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // mEmptyView and mGroupDeviceList are bound as separate views, so the fragment can show either
    // the empty state or the device group.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    target.mGroupDeviceList = Utils.findRequiredViewAsType(source, R.id.group_device_list, "field 'mGroupDeviceList'", Group.class);
    // The toolbar here has the id ctb_tool, not toolbar as on the other scene screens.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.ctb_tool, "field 'mToolbar'", CustomerToolBar.class);
    // The click target is iv_back, an icon, rather than a toolbar item id.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneDeviceListFragment target = this.target;
    // The first unbind clears target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mGroupDeviceList = null;
    target.mToolbar = null;

    // Clearing the listener releases the reference the anonymous class keeps to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
