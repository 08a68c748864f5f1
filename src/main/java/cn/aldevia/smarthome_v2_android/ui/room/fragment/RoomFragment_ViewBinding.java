/*
 * Attaches RoomFragment to its layout. Six fields receive views, and three views send taps to
 * onViewClicked: the background-name text and the toolbar's left and right items. The
 * background-name text is both a field and a click source, so it is found once, cast, stored and
 * wired in that order. unbind sets all six fields to null and then removes the three listeners
 * whose views it kept.
 */
package cn.aldevia.smarthome_v2_android.ui.room.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of RoomFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class RoomFragment_ViewBinding implements Unbinder {
  private RoomFragment target;

  private View tvRoomBgNameView;

  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public RoomFragment_ViewBinding(final RoomFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mEtRoomName = Utils.findRequiredViewAsType(source, R.id.et_room_name, "field 'mEtRoomName'", EditText.class);
    // Found as a plain View first, so the same object can be cast for the field and kept for the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_room_bg_name, "field 'mTvRoomBgName' and method 'onViewClicked'");
    target.mTvRoomBgName = Utils.castView(view, R.id.tv_room_bg_name, "field 'mTvRoomBgName'", TextView.class);
    tvRoomBgNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_selected_devices, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvSelectedDeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_selected_device_tip, "field 'mTvSelectedDeviceTip'", TextView.class);
    // groupBackground is stored as a plain View with no cast, so any view type under that id
    // satisfies it.
    target.groupBackground = Utils.findRequiredView(source, R.id.group_background, "field 'groupBackground'");
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_right_item, "method 'onViewClicked'");
    toolbarRightItemView = view;
    // Every listener passes the tapped view to the same onViewClicked, which is how the fragment
    // tells the three apart.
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
    RoomFragment target = this.target;
    // Fails on a repeated unbind, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtRoomName = null;
    target.mTvRoomBgName = null;
    target.mRecyclerView = null;
    target.mTvSelectedDeviceTip = null;
    target.groupBackground = null;

    // Detaching the listeners drops the anonymous classes, each of which holds the fragment.
    tvRoomBgNameView.setOnClickListener(null);
    tvRoomBgNameView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
