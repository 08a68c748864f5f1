/*
 * Attaches the scene panel fragment's four icon views and its status list to views looked up by id
 * in the inflated layout, after the base binding has attached the inherited views. unbind clears
 * them again, and calling it twice throws.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

public class AliScenePanelDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private AliScenePanelDetailFragment target;

  @UiThread
  public AliScenePanelDetailFragment_ViewBinding(AliScenePanelDetailFragment target, View source) {
    // The base binding runs first, so the inherited fields are attached before these.
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the quoted field name goes into
    // the error message.
    target.ivScenePanelLeftTop = Utils.findRequiredViewAsType(source, R.id.iv_scene_panel_first, "field 'ivScenePanelLeftTop'", ImageView.class);
    target.ivScenePanelRightTop = Utils.findRequiredViewAsType(source, R.id.iv_scene_panel_second, "field 'ivScenePanelRightTop'", ImageView.class);
    target.ivScenePanelLeftBottom = Utils.findRequiredViewAsType(source, R.id.iv_scene_panel_third, "field 'ivScenePanelLeftBottom'", ImageView.class);
    target.ivScenePanelRightBottom = Utils.findRequiredViewAsType(source, R.id.iv_scene_panel_fourth, "field 'ivScenePanelRightBottom'", ImageView.class);
    target.rvScenePanel = Utils.findRequiredViewAsType(source, R.id.rv_scene_panel_state, "field 'rvScenePanel'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AliScenePanelDetailFragment target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScenePanelLeftTop = null;
    target.ivScenePanelRightTop = null;
    target.ivScenePanelLeftBottom = null;
    target.ivScenePanelRightBottom = null;
    target.rvScenePanel = null;

    // This class's fields are nulled before the base binding clears its own.
    super.unbind();
  }
}
