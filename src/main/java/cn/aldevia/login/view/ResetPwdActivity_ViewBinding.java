/*
 * Connects ResetPwdActivity to its layout. The constructor finds each required view by id under a
 * root and casts it into the activity's field. For five edit fields it attaches a text watcher
 * whose afterTextChanged forwards to the matching handler. The verify button, the verify image and
 * the submit button get debounced click listeners that call onViewClicked. Each view that received
 * a listener, and each watcher, is kept in a field so unbind can detach exactly those listeners.
 * unbind also nulls the activity's view fields; it may run once, since a second call finds target
 * null and throws.
 */
package cn.aldevia.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.login.R;

import com.google.android.material.textfield.TextInputLayout;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which then uses null as its already-cleared marker.
   */
  private ResetPwdActivity target;

  private View view807;

  /**
   * The watcher instance is held because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view807TextWatcher;

  private View view1e90;

  private TextWatcher view1e90TextWatcher;

  private View view192f;

  private TextWatcher view192fTextWatcher;

  private View view12f1;

  private TextWatcher view12f1TextWatcher;

  private View viewd8a;

  private View view7f0b0088;

  private TextWatcher view7f0b0088TextWatcher;

  private View view7f0b00b9;

  private View view7f0b0053;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // With only the activity given, the window's decor view serves as the root for every id
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using this description in its message, when the id is absent under
    // the root, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.et_account, "field 'mEtAccount' and method 'onAccountChanged'");
    // castView fails the same way if the found view is not a ClearEditText.
    target.mEtAccount = Utils.castView(view, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
    view807 = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback, so the handler
    // sees the text after the edit is applied.
    view807TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAccountChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view807TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_password, "field 'mEtPassword' and method 'onPasswordChanged'");
    target.mEtPassword = Utils.castView(view, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view1e90 = view;
    view1e90TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onPasswordChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view1e90TextWatcher);
    // Views without listeners are found and cast in one step and no reference is kept, as unbind
    // has nothing to detach from them.
    target.mTilPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.til_login_psw_confirm, "field 'mTilPasswordConfirm'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_password_confirm, "field 'mEtPasswordConfirm' and method 'onPasswordConfirmChanged'");
    target.mEtPasswordConfirm = Utils.castView(view, R.id.et_password_confirm, "field 'mEtPasswordConfirm'", EditText.class);
    view192f = view;
    view192fTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onPasswordConfirmChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view192fTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_verify_code, "field 'mEtVerifyCode' and method 'onNumberVerifyCodeChanged'");
    target.mEtVerifyCode = Utils.castView(view, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    view12f1 = view;
    view12f1TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onNumberVerifyCodeChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view12f1TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'mBtnVerify' and method 'onViewClicked'");
    target.mBtnVerify = Utils.castView(view, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
    viewd8a = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one's posted
    // re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call the same handler, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    target.mTilImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.til_image_verify_code, "field 'mTilImageVerifyCode'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_image_verify_code, "field 'mEtImageVerifyCode' and method 'onImageVerifyCodeChanged'");
    target.mEtImageVerifyCode = Utils.castView(view, R.id.et_image_verify_code, "field 'mEtImageVerifyCode'", EditText.class);
    view7f0b0088 = view;
    view7f0b0088TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onImageVerifyCodeChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b0088TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_verify, "field 'mIvVerify' and method 'onViewClicked'");
    target.mIvVerify = Utils.castView(view, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
    view7f0b00b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    view7f0b0053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last lookup; mTvRegister gets no listener, so it only needs nulling in unbind.
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'mTvRegister'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdActivity target = this.target;
    // A repeated unbind fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that the guard above trips on any later call, even if the cleanup
    // below throws.
    this.target = null;

    // Nulling the activity's fields leaves it holding no views after unbind.
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTilPasswordConfirm = null;
    target.mEtPasswordConfirm = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mTilImageVerifyCode = null;
    target.mEtImageVerifyCode = null;
    target.mIvVerify = null;
    target.mBtnSubmit = null;
    target.mTvRegister = null;

    ((TextView) view807).removeTextChangedListener(view807TextWatcher);
    // Each watcher is removed using the instance stored at bind time; after that, both references
    // are dropped.
    view807TextWatcher = null;
    view807 = null;
    ((TextView) view1e90).removeTextChangedListener(view1e90TextWatcher);
    view1e90TextWatcher = null;
    view1e90 = null;
    ((TextView) view192f).removeTextChangedListener(view192fTextWatcher);
    view192fTextWatcher = null;
    view192f = null;
    ((TextView) view12f1).removeTextChangedListener(view12f1TextWatcher);
    view12f1TextWatcher = null;
    view12f1 = null;
    // Click listeners are detached by setting null; these views had no watcher to remove.
    viewd8a.setOnClickListener(null);
    viewd8a = null;
    ((TextView) view7f0b0088).removeTextChangedListener(view7f0b0088TextWatcher);
    view7f0b0088TextWatcher = null;
    view7f0b0088 = null;
    view7f0b00b9.setOnClickListener(null);
    view7f0b00b9 = null;
    view7f0b0053.setOnClickListener(null);
    view7f0b0053 = null;
  }
}
