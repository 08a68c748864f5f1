/*
 * Attaches the toolbar, the button-name field, the scene list and the no-scene text to an
 * AliScenePanelConfigFragment. No clicks are routed here because the fragment sets its toolbar
 * listeners itself in initView. unbind therefore only nulls the four fields, and it refuses a
 * second call.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the scene-panel button settings: toolbar, name field and scene list.
 */
public class AliScenePanelConfigFragment_ViewBinding implements Unbinder {
  private AliScenePanelConfigFragment target;

  @UiThread
  public AliScenePanelConfigFragment_ViewBinding(AliScenePanelConfigFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // type differs.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mRvScenes = Utils.findRequiredViewAsType(source, R.id.rv_scenes, "field 'mRvScenes'", RecyclerView.class);
    target.mTvNoScene = Utils.findRequiredViewAsType(source, R.id.tv_no_scene, "field 'mTvNoScene'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliScenePanelConfigFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtName = null;
    target.mRvScenes = null;
    target.mTvNoScene = null;
  }
}
