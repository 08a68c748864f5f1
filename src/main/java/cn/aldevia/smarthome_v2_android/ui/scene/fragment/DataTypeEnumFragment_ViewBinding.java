/*
 * Attaches DataTypeEnumFragment's toolbar, explanation text and list from its layout, and routes
 * clicks on both toolbar items to its onViewClicked. unbind undoes both. The constructor runs once
 * per inflated view and unbind once after it, because the cleared target makes a second unbind
 * throw.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;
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
 * Binds the views and listeners declared by the annotations of DataTypeEnumFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class DataTypeEnumFragment_ViewBinding implements Unbinder {
  private DataTypeEnumFragment target;

  /**
   * Kept only so unbind can remove the click listener it set. The toolbar items are not bound to
   * any field of the fragment.
   */
  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public DataTypeEnumFragment_ViewBinding(final DataTypeEnumFragment target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'mTvExplain'", TextView.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    // Both toolbar items share onViewClicked, which tells them apart by the clicked view passed
    // in. The debouncing listener drops rapid repeated clicks before they reach the fragment.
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
    DataTypeEnumFragment target = this.target;
    // Nulling target first marks the binding as spent, so a repeated unbind throws before touching
    // the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTvExplain = null;
    target.mRvContent = null;

    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
