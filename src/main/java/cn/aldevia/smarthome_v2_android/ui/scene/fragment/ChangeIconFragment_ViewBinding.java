/*
 * Attaches ChangeIconFragment to its layout by storing its toolbar and icon list in fragment
 * fields. No click listeners are wired, so unbind only clears those two fields.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of ChangeIconFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class ChangeIconFragment_ViewBinding implements Unbinder {
  private ChangeIconFragment target;

  @UiThread
  public ChangeIconFragment_ViewBinding(final ChangeIconFragment target, View source) {
    this.target = target;

    // A view of another type under toolbar_smart_home makes this cast fail during binding.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_icon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeIconFragment target = this.target;
    // Throws on a second unbind; target is set to null right after, so this check catches the
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRecyclerView = null;
  }
}
