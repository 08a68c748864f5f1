/*
 * Populates DeviceDetailBelongFragment's toolbar, list, tip, empty view and invite button from
 * source, and attaches three debounced click listeners that all call the same handler. The binder
 * holds the three clickable views so unbind can detach them later. mInviteMember is both a
 * fragment field and a clicked view, so the same object is referenced from both places. unbind
 * must run once, after which every bound fragment field is null.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the share / move-room screen; back, save and invite go to onViewClicked, which tells them apart by id.
 */
public class DeviceDetailBelongFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the binding is gone.
   */
  private DeviceDetailBelongFragment target;

  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  private View viewShareDeviceView;

  @UiThread
  public DeviceDetailBelongFragment_ViewBinding(final DeviceDetailBelongFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or mismatched class throws IllegalStateException naming the field, before any
    // listener is attached.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    // The toolbar items have no fragment fields; their only references are the ones kept in this
    // binder.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // One lookup feeds both mInviteMember and the listener, so the field and the clicked view are
    // the same CommonIconButton.
    view = Utils.findRequiredView(source, R.id.view_share_device, "field 'mInviteMember' and method 'onViewClicked'");
    target.mInviteMember = Utils.castView(view, R.id.view_share_device, "field 'mInviteMember'", CommonIconButton.class);
    viewShareDeviceView = view;
    // Debounced like the others: a tap arriving before the previous one is handled is dropped, so
    // onViewClicked runs once per burst.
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
    DeviceDetailBelongFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mTvTip = null;
    target.mInviteMember = null;
    target.mEmptyView = null;

    // Removing the listeners drops their captured target, so views that outlive the fragment no
    // longer keep it alive.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
    viewShareDeviceView.setOnClickListener(null);
    viewShareDeviceView = null;
  }
}
