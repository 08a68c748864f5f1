/*
 * Wires NewLoginActivity to its layout in the constructor and undoes it in unbind. Each view that
 * gets a listener is also kept in a private field with its watcher or listener, because unbind
 * nulls the activity's fields first and then needs these copies to detach everything. Required
 * lookups throw at construction if a view is missing, while tv_sms_login, group_register,
 * group_other_login_way and rv_other_login_way may be absent. The social login icons are only
 * looked up, not given handlers.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.login.R;

/**
 * Binds NewLoginActivity's views, routes the login, register, no-account and forget-password
 * clicks to onClick and the account/password edits to their handlers. unbind reverses all of it.
 */
public class NewLoginActivity_ViewBinding implements Unbinder {
	private NewLoginActivity target;

	/**
	 * Each watched view is kept with its watcher because removeTextChangedListener needs the very
	 * instance that was added.
	 */
	private View viewEtAccount;
	private TextWatcher viewEtAccountTextWatcher;
	private View viewEtPassword;
	private TextWatcher viewEtPasswordTextWatcher;
	private View viewBtnLogin;
	private View viewTvNoAccount;
	private View viewTvRegister;
	private View viewTvForgetPassword;

	@UiThread
	public NewLoginActivity_ViewBinding(NewLoginActivity target) {
		// Views are looked up under the window's decor view, so setContentView must already have
		// run.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NewLoginActivity_ViewBinding(final NewLoginActivity target, View source) {
		this.target = target;

		View view;
		target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
		view = Utils.findRequiredView(source, R.id.et_account, "field 'mEtAccount' and method 'onAccountChanged'");
		target.mEtAccount = Utils.castView(view, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
		viewEtAccount = view;
		// Only afterTextChanged does work: it passes the Editable to onAccountChanged once each
		// edit has been applied. The other two callbacks are empty.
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
		view = Utils.findRequiredView(source, R.id.et_password, "field 'mEtPassword' and method 'onPasswordChanged'");
		target.mEtPassword = Utils.castView(view, R.id.et_password, "field 'mEtPassword'", EditText.class);
		viewEtPassword = view;
		// Same shape for the password field, forwarding to onPasswordChanged.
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
		view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
		target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
		viewBtnLogin = view;
		// Login, no-account, register and forget-password all share onClick and pass the tapped
		// view, which is how the handler can tell them apart. The debouncing listener lets only
		// one click of a rapid double tap through.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The three social login icons are bound as fields only; this binding attaches no
		// listeners to them.
		target.mIvWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'mIvWechat'", ImageView.class);
		target.mIvQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'mIvQQ'", ImageView.class);
		target.mIvAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'mIvAlipay'", ImageView.class);
		// Optional lookups leave the field null when the layout has no such view.
		target.tvSmsLogin = Utils.findOptionalViewAsType(source, R.id.tv_sms_login, "field 'tvSmsLogin'", TextView.class);
		// Unlike the Utils lookups, plain findViewById gives no descriptive error. A view of a
		// different type than the field fails with ClassCastException at assignment.
		target.groupRegister = source.findViewById(R.id.group_register);
		target.groupOtherLoginWays = source.findViewById(R.id.group_other_login_way);
		target.rvOtherLoginWay = Utils.findOptionalViewAsType(source, R.id.rv_other_login_way, "field 'rvOtherLoginWay'", RecyclerView.class);
		// Required, yet bound as a plain View, so any view type with this id is accepted.
		target.clOtherLoginWayContainer = Utils.findRequiredView(source, R.id.cl_other_login_way_container, "field 'clOtherLoginWayContainer'");
		// tv_no_account (0x7f0b016f) and tv_forget_password (0x7f0b016a) keep the fixed values
		// that public_login.xml gives them.
		view = Utils.findRequiredView(source, R.id.tv_no_account, "method 'onClick'");
		// These three text links have no activity field; the view is kept here only so unbind can
		// clear its listener.
		viewTvNoAccount = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
		viewTvRegister = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onClick'");
		viewTvForgetPassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NewLoginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before anything else makes a repeated unbind throw at the check above
		// instead of working on nulled state.
		this.target = null;

		// Every field set in the constructor is nulled, optional ones included, so the activity no
		// longer holds its views.
		target.mTvAppName = null;
		target.mEtAccount = null;
		target.mEtPassword = null;
		target.mBtnLogin = null;
		target.mIvWechat = null;
		target.mIvQQ = null;
		target.mIvAlipay = null;
		target.tvSmsLogin = null;
		target.groupRegister = null;
		target.groupOtherLoginWays = null;
		target.rvOtherLoginWay = null;
		target.clOtherLoginWayContainer = null;

		((TextView) viewEtAccount).removeTextChangedListener(viewEtAccountTextWatcher);
		// The watcher is removed through the stored view, since mEtAccount was already nulled
		// above.
		viewEtAccountTextWatcher = null;
		viewEtAccount = null;
		((TextView) viewEtPassword).removeTextChangedListener(viewEtPasswordTextWatcher);
		viewEtPasswordTextWatcher = null;
		viewEtPassword = null;
		// Click listeners are cleared through the stored views in the same order they were set.
		viewBtnLogin.setOnClickListener(null);
		viewBtnLogin = null;
		viewTvNoAccount.setOnClickListener(null);
		viewTvNoAccount = null;
		viewTvRegister.setOnClickListener(null);
		viewTvRegister = null;
		viewTvForgetPassword.setOnClickListener(null);
		viewTvForgetPassword = null;
	}
}
