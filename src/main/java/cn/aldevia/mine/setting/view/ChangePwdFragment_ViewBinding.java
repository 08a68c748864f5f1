/*
 * Binds ChangePwdFragment to its layout. The constructor finds the toolbar, the three password
 * fields and the submit button and stores them in the fragment. It attaches one TextWatcher to
 * each field, which passes afterTextChanged to the matching handler, and it sends submit clicks to
 * onViewClicked(). Each watcher and its view are kept so that unbind() can remove exactly that
 * watcher later. unbind() may run only once: it clears the fragment's fields, detaches every
 * listener and drops its own references.
 */
package cn.aldevia.mine.setting.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class ChangePwdFragment_ViewBinding implements Unbinder {
  private ChangePwdFragment target;

  private View etOldPasswordView;

  /**
   * Stored because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher etOldPasswordTextWatcher;

  private View etNewPasswordView;

  private TextWatcher etNewPasswordTextWatcher;

  private View etNewPasswordConfirmView;

  private TextWatcher etNewPasswordConfirmTextWatcher;

  private View btnSubmitView;

  @UiThread
  public ChangePwdFragment_ViewBinding(final ChangePwdFragment target, View source) {
    this.target = target;

    View view;
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    view = Utils.findRequiredView(source, R.id.et_change_pwd_old, "field 'mEtOldPassword' and method 'onOldPasswordChanged'");
    target.mEtOldPassword = Utils.castView(view, R.id.et_change_pwd_old, "field 'mEtOldPassword'", EditText.class);
    etOldPasswordView = view;
    // Only afterTextChanged passes the event on; the other two callbacks are empty, so the handler
    // sees the finished Editable after each edit.
    etOldPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onOldPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etOldPasswordTextWatcher);
    // castView throws if the view is not an EditText, so the field is never given a view of the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.et_change_pwd_new, "method 'onNewPasswordChanged'");
    target.mEtNewPassword = Utils.castView(view, R.id.et_change_pwd_new, "field 'mEtNewPassword'", EditText.class);
    etNewPasswordView = view;
    etNewPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onNewPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etNewPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_change_pwd_new_confirm, "field 'mEtNewPasswordConfirm' and method 'onNewPasswordConfirmChanged'");
    target.mEtNewPasswordConfirm = Utils.castView(view, R.id.et_change_pwd_new_confirm, "field 'mEtNewPasswordConfirm'", EditText.class);
    etNewPasswordConfirmView = view;
    etNewPasswordConfirmTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onNewPasswordConfirmChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etNewPasswordConfirmTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_change_pwd_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_change_pwd_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
    // The fragment's handler takes no arguments, so the clicked view is not passed on. The
    // debouncing listener drops a repeat click that fires before the main thread runs the pending
    // re-enable.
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
    ChangePwdFragment target = this.target;
    // Calling unbind() a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mEtOldPassword = null;
    target.mEtNewPassword = null;
    target.mEtNewPasswordConfirm = null;
    target.mBtnSubmit = null;

    ((TextView) etOldPasswordView).removeTextChangedListener(etOldPasswordTextWatcher);
    // A reference is cleared only after its watcher has been removed, because removal needs that
    // same instance. Otherwise the watcher would stay attached and keep the fragment reachable
    // from the EditText.
    etOldPasswordTextWatcher = null;
    etOldPasswordView = null;
    ((TextView) etNewPasswordView).removeTextChangedListener(etNewPasswordTextWatcher);
    etNewPasswordTextWatcher = null;
    etNewPasswordView = null;
    ((TextView) etNewPasswordConfirmView).removeTextChangedListener(etNewPasswordConfirmTextWatcher);
    etNewPasswordConfirmTextWatcher = null;
    etNewPasswordConfirmView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
