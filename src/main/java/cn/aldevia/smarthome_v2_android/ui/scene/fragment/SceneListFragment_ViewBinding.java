/*
 * Binds the three views of SceneListFragment by id and clears them again. The constructor fails
 * through Utils.findRequiredView when a required id is missing from the source view, and unbind
 * sets the fields back to null.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.smarthome_v2_android.R;

public class SceneListFragment_ViewBinding implements Unbinder {
  private SceneListFragment target;

  @UiThread
  public SceneListFragment_ViewBinding(SceneListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_scene, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.nsv_scene_empty_container, "field 'mEmptyViewContainer'");
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneListFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyViewContainer = null;
    target.mEmptyView = null;
  }
}
