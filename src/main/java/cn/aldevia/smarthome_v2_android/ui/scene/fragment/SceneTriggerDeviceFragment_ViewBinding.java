/*
 * Connects a SceneTriggerDeviceFragment to its layout. The constructor fills the toolbar and
 * recycler view fields. It also forwards clicks on the left and right toolbar items to the single
 * onViewClicked method. unbind reverses this and throws if it is called a second time.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of SceneTriggerDeviceFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class SceneTriggerDeviceFragment_ViewBinding implements Unbinder {
  private SceneTriggerDeviceFragment target;

  private View toolbarLeftItemView;

  /**
   * Like the left item, this view is kept only so unbind can clear its listener.
   */
  private View toolbarRightItemView;

  @UiThread
  public SceneTriggerDeviceFragment_ViewBinding(final SceneTriggerDeviceFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    // The list view has the id rl_content here, the same id the simple scene action list uses.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A second lookup into the same local variable. The earlier view is already saved in
    // toolbarLeftItemView, so nothing is lost.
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
    SceneTriggerDeviceFragment target = this.target;
    // target becomes null on the first unbind, so a repeated call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    // Removing both listeners releases the fragment the anonymous classes capture.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
