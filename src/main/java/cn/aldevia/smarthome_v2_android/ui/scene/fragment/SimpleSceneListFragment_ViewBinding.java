/*
 * Connects a SimpleSceneListFragment to its layout. The constructor stores the toolbar, empty
 * view, recycler view and a constraint Group in the fragment's fields. It also routes clicks on
 * the left toolbar item to onViewClicked. unbind clears all of them and throws on a repeated call.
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
 * Binds the views and listeners declared by the annotations of SimpleSceneListFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class SimpleSceneListFragment_ViewBinding implements Unbinder {
  private SimpleSceneListFragment target;

  /**
   * Only the left toolbar item gets a listener, so this is the only view kept for unbinding.
   */
  private View toolbarLeftItemView;

  @UiThread
  public SimpleSceneListFragment_ViewBinding(final SimpleSceneListFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", CommonEmptyView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRecyclerView'", RecyclerView.class);
    // The Group with id group_scene_status fills the field mGroupSceneAction. The names differ, so
    // search by both when changing either.
    target.mGroupSceneAction = Utils.findRequiredViewAsType(source, R.id.group_scene_status, "field 'mGroupSceneAction'", Group.class);
    // No right toolbar item is wired here, unlike the action list screen.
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
    SimpleSceneListFragment target = this.target;
    // Since target is cleared below, this detects unbind being called again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mGroupSceneAction = null;

    // Dropping the listener ends the reference from the view to the fragment.
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
  }
}
