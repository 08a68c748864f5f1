/*
 * Attaches MeteorologyFragment's toolbar, city text and status text from its layout. Clicks on the
 * city, the status and both toolbar items go to onViewClicked, which receives the clicked view to
 * tell them apart. unbind clears the fields and listeners, and throws if called twice.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of MeteorologyFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class MeteorologyFragment_ViewBinding implements Unbinder {
  private MeteorologyFragment target;

  /**
   * Held so unbind can still reach these views after the fragment's fields are nulled. The toolbar
   * items exist only here.
   */
  private View tvCityView;

  private View tvStatusView;

  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public MeteorologyFragment_ViewBinding(final MeteorologyFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    // One lookup gives both the field and the click target, and castView requires a TextView at
    // tv_city.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'mTvCity' and method 'onViewClicked'");
    target.mTvCity = Utils.castView(view, R.id.tv_city, "field 'mTvCity'", TextView.class);
    tvCityView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The status text follows the same pattern and must also be a TextView.
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'mTvStatus' and method 'onViewClicked'");
    target.mTvStatus = Utils.castView(view, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    tvStatusView = view;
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
    view = Utils.findRequiredView(source, R.id.toolbar_right_item, "method 'onViewClicked'");
    toolbarRightItemView = view;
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
    MeteorologyFragment target = this.target;
    // The null check turns a second unbind into an exception before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvCity = null;
    target.mTvStatus = null;

    // Listeners are removed from the kept views so they no longer call into the fragment.
    tvCityView.setOnClickListener(null);
    tvCityView = null;
    tvStatusView.setOnClickListener(null);
    tvStatusView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
