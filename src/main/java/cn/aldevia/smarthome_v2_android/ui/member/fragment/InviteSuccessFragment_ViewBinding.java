/*
 * Binds the three InviteSuccessFragment view fields: the constructor looks each one up by id in
 * the source view, and unbind sets them back to null.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class InviteSuccessFragment_ViewBinding implements Unbinder {
  private InviteSuccessFragment target;

  @UiThread
  public InviteSuccessFragment_ViewBinding(InviteSuccessFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name goes into
    // that error message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'toolBar'", CustomerToolBar.class);
    target.tvInviteSuccessTip = Utils.findRequiredViewAsType(source, R.id.tv_invite_success_tip, "field 'tvInviteSuccessTip'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_invite_success_count_down, "field 'tvCountdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteSuccessFragment target = this.target;
    // A second unbind throws. Clearing the target first drops the binding's reference to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tvInviteSuccessTip = null;
    target.tvCountdown = null;
  }
}
