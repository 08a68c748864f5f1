/*
 * The constructor looks up each view by id in the given root, copies it into RegisterActivity's
 * fields and attaches a listener. unbind later nulls those fields and detaches every listener
 * through the private copies kept here. Four text fields each get their own TextWatcher that acts
 * after the text changes, and three clickable views share onViewClicked. All lookups here are
 * required, so a layout lacking any of these ids fails when the binding is built. A second unbind
 * throws.
 */
package cn.aldevia.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Binds RegisterActivity's views, routes the verify, image and submit clicks to onViewClicked,
 * the field edits to their AFTER_TEXT_CHANGED handlers and the protocol box to onCheckedChanged.
 * unbind reverses all of it.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
	private RegisterActivity target;

	/**
	 * Views and watchers are stored in pairs. unbind removes each watcher by the instance that was
	 * added, which a new TextWatcher would not match.
	 */
	private View viewEtAccount;
	private TextWatcher viewEtAccountTextWatcher;
	private View viewEtVerifyCode;
	private TextWatcher viewEtVerifyCodeTextWatcher;
	private View viewEtPassword;
	private TextWatcher viewEtPasswordTextWatcher;
	private View viewBtnVerify;
	private View viewBtnSubmit;
	private View viewCbProtocol;
	private View viewIvVerify;
	private View viewEtImageVerifyCode;
	private TextWatcher viewEtImageVerifyCodeTextWatcher;

	@UiThread
	public RegisterActivity_ViewBinding(RegisterActivity target) {
		// Uses the window's decor view as root, so the layout must already be set on the activity.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
		this.target = target;

		View view;
		// A missing id or a view of the wrong class throws IllegalStateException naming the field,
		// e.g. 'mEtAccount'. Fields bound before the failure stay set, so the activity is left
		// only partly bound.
		view = Utils.findRequiredView(source, R.id.et_account, "field 'mEtAccount' and method 'onAccountChanged'");
		target.mEtAccount = Utils.castView(view, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
		viewEtAccount = view;
		// Only afterTextChanged does work, forwarding the Editable once each edit is in place; the
		// other two callbacks stay empty.
		viewEtAccountTextWatcher = new TextWatcher() {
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
		((TextView) view).addTextChangedListener(viewEtAccountTextWatcher);
		view = Utils.findRequiredView(source, R.id.et_verify_code, "field 'mEtVerifyCode' and method 'onNumberVerifyCodeChanged'");
		target.mEtVerifyCode = Utils.castView(view, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
		viewEtVerifyCode = view;
		// Same pattern for the SMS code field, forwarding to onNumberVerifyCodeChanged.
		viewEtVerifyCodeTextWatcher = new TextWatcher() {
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
		((TextView) view).addTextChangedListener(viewEtVerifyCodeTextWatcher);
		view = Utils.findRequiredView(source, R.id.et_password, "field 'mEtPassword' and method 'onPasswordChanged'");
		target.mEtPassword = Utils.castView(view, R.id.et_password, "field 'mEtPassword'", EditText.class);
		viewEtPassword = view;
		// Same again for the password field, forwarding to onPasswordChanged.
		viewEtPasswordTextWatcher = new TextWatcher() {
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
		((TextView) view).addTextChangedListener(viewEtPasswordTextWatcher);
		// btn_verify, btn_submit and iv_verify all call onViewClicked with the tapped view, which
		// is what lets the handler tell them apart.
		view = Utils.findRequiredView(source, R.id.btn_verify, "field 'mBtnVerify' and method 'onViewClicked'");
		target.mBtnVerify = Utils.castView(view, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
		viewBtnVerify = view;
		// The debouncing listener ignores further clicks until the main thread has handled the
		// first, so a double tap on verify calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
		target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
		viewBtnSubmit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// The checkbox gets a change listener, not a click listener, so it also fires when
		// setChecked changes the state from code, with p1 as the new state. It is not debounced.
		view = Utils.findRequiredView(source, R.id.cb_protocol, "field 'mCbProtocol' and method 'onCheckedChanged'");
		target.mCbProtocol = Utils.castView(view, R.id.cb_protocol, "field 'mCbProtocol'", CheckBox.class);
		viewCbProtocol = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.onCheckedChanged(p0, p1);
			}
		});
		// Protocol and register texts are bound as fields only; no listener is attached to them
		// here.
		target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
		target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'mTvRegister'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_verify, "field 'mIvVerify' and method 'onViewClicked'");
		target.mIvVerify = Utils.castView(view, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
		viewIvVerify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.et_image_verify_code, "field 'mEtImageVerifyCode' and method 'onImageVerifyCodeChanged'");
		target.mEtImageVerifyCode = Utils.castView(view, R.id.et_image_verify_code, "field 'mEtImageVerifyCode'", EditText.class);
		viewEtImageVerifyCode = view;
		// Watcher for the image code field, forwarding to onImageVerifyCodeChanged.
		viewEtImageVerifyCodeTextWatcher = new TextWatcher() {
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
		((TextView) view).addTextChangedListener(viewEtImageVerifyCodeTextWatcher);
		// The layout wrapping the image code field is bound last, as a field only.
		target.mTilImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.til_image_verify_code, "field 'mTilImageVerifyCode'", TextInputLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		RegisterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling target first makes a repeated unbind throw at the check above before any
		// listener is touched.
		this.target = null;

		// Each field the constructor set is nulled, so the activity stops referencing its views
		// after unbind.
		target.mEtAccount = null;
		target.mEtVerifyCode = null;
		target.mEtPassword = null;
		target.mBtnVerify = null;
		target.mBtnSubmit = null;
		target.mCbProtocol = null;
		target.mTvProtocol = null;
		target.mTvRegister = null;
		target.mIvVerify = null;
		target.mEtImageVerifyCode = null;
		target.mTilImageVerifyCode = null;

		((TextView) viewEtAccount).removeTextChangedListener(viewEtAccountTextWatcher);
		// Each watcher comes off the stored view by the same instance that was added; the
		// activity's fields are already null at this point.
		viewEtAccountTextWatcher = null;
		viewEtAccount = null;
		((TextView) viewEtVerifyCode).removeTextChangedListener(viewEtVerifyCodeTextWatcher);
		viewEtVerifyCodeTextWatcher = null;
		viewEtVerifyCode = null;
		((TextView) viewEtPassword).removeTextChangedListener(viewEtPasswordTextWatcher);
		viewEtPasswordTextWatcher = null;
		viewEtPassword = null;
		// Click listeners, and the checkbox's change listener below, are cleared through the
		// stored views.
		viewBtnVerify.setOnClickListener(null);
		viewBtnVerify = null;
		viewBtnSubmit.setOnClickListener(null);
		viewBtnSubmit = null;
		((CompoundButton) viewCbProtocol).setOnCheckedChangeListener(null);
		viewCbProtocol = null;
		viewIvVerify.setOnClickListener(null);
		viewIvVerify = null;
		((TextView) viewEtImageVerifyCode).removeTextChangedListener(viewEtImageVerifyCodeTextWatcher);
		viewEtImageVerifyCodeTextWatcher = null;
		viewEtImageVerifyCode = null;
	}
}
