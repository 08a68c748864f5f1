/*
 * Binds AccountSecurityFragment's list and toolbar fields to views found under the given root, and
 * fails if either view is missing or has the wrong type. unbind clears both fields and the stored
 * target so the views can be released.
 */
package cn.aldevia.mine.setting.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class AccountSecurityFragment_ViewBinding implements Unbinder {
  private AccountSecurityFragment target;

  @UiThread
  public AccountSecurityFragment_ViewBinding(AccountSecurityFragment target, View source) {
    this.target = target;

    target.mRvAccountSecurity = Utils.findRequiredViewAsType(source, R.id.rv_account_security, "field 'mRvAccountSecurity'", RecyclerView.class);
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAccountSecurity = null;
    target.mTopToolbar = null;
  }
}
