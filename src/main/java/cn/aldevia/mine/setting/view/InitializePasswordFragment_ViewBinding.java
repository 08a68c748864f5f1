/*
 * Binds InitializePasswordFragment to its layout and sends submit clicks to onViewClicked().
 * unbind() clears the fragment's fields and the click listener, and may run only once.
 */
package cn.aldevia.mine.setting.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class InitializePasswordFragment_ViewBinding implements Unbinder {
  private InitializePasswordFragment target;

  private View btnSubmitView;

  @UiThread
  public InitializePasswordFragment_ViewBinding(final InitializePasswordFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    // Looked up as optional, so a missing id throws nothing and leaves the field null; the other
    // views are required and throw when absent.
    target.mEtNewPassword = Utils.findOptionalViewAsType(source, R.id.et_initialize_pwd_new, "field 'mEtNewPassword'", EditText.class);
    target.mEtNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_initialize_pwd_new_confirm, "field 'mEtNewPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_initialize_pwd_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_initialize_pwd_submit, "field 'mBtnSubmit'", Button.class);
    // Kept so that unbind() can remove the click listener after the fragment's fields are cleared.
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InitializePasswordFragment target = this.target;
    // A second unbind() throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mEtNewPassword = null;
    target.mEtNewPasswordConfirm = null;
    target.mBtnSubmit = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
