/*
 * Connects SceneLogFragment's swipe layout, list and empty view fields to the views with matching
 * ids under a given root, and clears them again on unbind.
 */
package cn.aldevia.message.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.message.R;

public class SceneLogFragment_ViewBinding implements Unbinder {
  private SceneLogFragment target;

  @UiThread
  public SceneLogFragment_ViewBinding(SceneLogFragment target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has another
    // type.
    target.mRefreshSceneLog = Utils.findRequiredViewAsType(source, R.id.refresh_scene_log, "field 'mRefreshSceneLog'", SwipeRefreshLayout.class);
    target.mRvSceneLog = Utils.findRequiredViewAsType(source, R.id.rv_scene_log, "field 'mRvSceneLog'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.view_common_empty, "field 'mEmptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneLogFragment target = this.target;
    // A second unbind throws; target is nulled before the fields so this guard sees the cleared
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshSceneLog = null;
    target.mRvSceneLog = null;
    target.mEmptyView = null;
  }
}
