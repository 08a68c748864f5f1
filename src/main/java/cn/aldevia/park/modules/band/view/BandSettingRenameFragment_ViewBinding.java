/*
 * Assigns the toolbar and the name EditText from the given root to BandSettingRenameFragment's
 * fields, with no click handling; unbind() returns both fields to null.
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

/**
 * Binds BandSettingRenameFragment's annotated views. unbind() undoes this and may run only once.
 */
public class BandSettingRenameFragment_ViewBinding implements Unbinder {
  private BandSettingRenameFragment target;

  @UiThread
  public BandSettingRenameFragment_ViewBinding(final BandSettingRenameFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is absent or the view is not of the requested
    // type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_band_setting_rename_name, "field 'etName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BandSettingRenameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind() throws at the check above.
    this.target = null;

    target.toolBar = null;
    target.etName = null;
  }
}
