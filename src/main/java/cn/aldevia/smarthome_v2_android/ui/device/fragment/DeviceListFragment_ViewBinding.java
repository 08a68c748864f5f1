/*
 * Binds DeviceListFragment's view fields from an inflated layout and routes clicks on the more
 * icon and the filter container to its onViewClicked through debouncing listeners. The constructor
 * needs the layout already inflated; ButterKnife's findRequiredView calls throw when an id is
 * absent, and the quoted description goes into that error. unbind nulls every bound field,
 * detaches both listeners and may run only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.smarthome_v2_android.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  /**
   * These hold the two clickable views so unbind can detach their listeners.
   */
  private View ivMoreView;

  private View clFilterView;

  @UiThread
  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    target.mRvDevice = Utils.findRequiredViewAsType(source, R.id.recycler_view_device, "field 'mRvDevice'", RecyclerView.class);
    target.mTvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'mTvDeviceType'", TextView.class);
    target.mTvRoomSel = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'mTvRoomSel'", TextView.class);
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.nsv_device_empty_container, "field 'mEmptyViewContainer'");
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is an ImageView.
    View view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    ivMoreView = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on a later
    // main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_filter, "field 'mClFilter' and method 'onViewClicked'");
    target.mClFilter = Utils.castView(view, R.id.cl_filter, "field 'mClFilter'", ConstraintLayout.class);
    clFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNoFilterData = Utils.findRequiredViewAsType(source, R.id.tv_filter_no_data, "field 'mNoFilterData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDevice = null;
    target.mTvDeviceType = null;
    target.mTvRoomSel = null;
    target.mEmptyViewContainer = null;
    target.mEmptyView = null;
    target.mIvMore = null;
    target.mClFilter = null;
    target.mNoFilterData = null;

    // Detaching the listeners drops their references to the fragment held by the views.
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    clFilterView.setOnClickListener(null);
    clFilterView = null;
  }
}
