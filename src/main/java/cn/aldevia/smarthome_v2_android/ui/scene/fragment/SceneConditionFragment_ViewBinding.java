/*
 * Connects a SceneConditionFragment to its inflated layout. The constructor looks up the toolbar,
 * the recycler view and the tip text and stores them in the fragment's fields. It also sends
 * clicks on both toolbar items to onViewClicked. unbind undoes this and may run only once per
 * binding.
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
 * Binds the views and listeners declared by the annotations of SceneConditionFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class SceneConditionFragment_ViewBinding implements Unbinder {
  private SceneConditionFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment itself gets no field for this view.
   */
  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public SceneConditionFragment_ViewBinding(final SceneConditionFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // The description string appears only in the exception message when the id is missing. The
    // local view variable is reused for each clickable view.
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    // DebouncingOnClickListener ignores a further debounced click until its posted reset runs, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both toolbar items share onViewClicked, which must tell them apart by the clicked view's id.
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
    SceneConditionFragment target = this.target;
    // The first unbind nulls target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mTvTip = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views stop
    // keeping it reachable.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
