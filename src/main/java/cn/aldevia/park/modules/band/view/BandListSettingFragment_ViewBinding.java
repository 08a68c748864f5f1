/*
 * Finds the toolbar and the content RecyclerView in the given root and assigns them to
 * BandListSettingFragment's fields, with no click handling; unbind() sets both fields back to
 * null.
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

/**
 * Binds BandListSettingFragment's annotated views. unbind() undoes this and may run only once.
 */
public class BandListSettingFragment_ViewBinding implements Unbinder {
  private BandListSettingFragment target;

  @UiThread
  public BandListSettingFragment_ViewBinding(final BandListSettingFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if either id is missing from source or refers to another view
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomerToolBar.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BandListSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeated call fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.rvContent = null;
  }
}
