/*
 * Links AssignRoomFragment to its layout. The constructor fills six view fields from source, two
 * of them untyped containers, then wires two click-only views that have no fragment fields. The
 * binder keeps those two views so unbind can detach their listeners. unbind nulls all six fields
 * and may run only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the room-assignment views; the skip text and the back item both go to onViewClicked.
 */
public class AssignRoomFragment_ViewBinding implements Unbinder {
  private AssignRoomFragment target;

  private View tvSkipView;

  private View toolbarLeftItemView;

  @UiThread
  public AssignRoomFragment_ViewBinding(final AssignRoomFragment target, View source) {
    this.target = target;

    View view;
    // Typed lookups throw IllegalStateException when the id is missing or the view has a different
    // class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_assign_room_icon, "field 'mIvIcon'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_assign_room, "field 'mRecyclerView'", RecyclerView.class);
    // The two containers are bound as plain View, so any view type in the layout fits, but the
    // fragment sees only View methods such as setVisibility without a cast.
    target.groupAssignRoomContainer = Utils.findRequiredView(source, R.id.group_assign_room_container, "field 'groupAssignRoomContainer'");
    target.groupInstallContainer = Utils.findRequiredView(source, R.id.group_install_container, "field 'groupInstallContainer'");
    target.ivAssignRoomInstall = Utils.findRequiredViewAsType(source, R.id.iv_assign_room_install, "field 'ivAssignRoomInstall'", ImageView.class);
    // tv_skip has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    tvSkipView = view;
    // Debounced, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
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
    AssignRoomFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvIcon = null;
    target.mRecyclerView = null;
    target.groupAssignRoomContainer = null;
    target.groupInstallContainer = null;
    target.ivAssignRoomInstall = null;

    // Clearing the listeners ends their reference to the fragment through target.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
  }
}
