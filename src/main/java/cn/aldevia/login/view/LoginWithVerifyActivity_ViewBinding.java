/*
 * Binds LoginWithVerifyActivity's view fields from a root view under ButterKnife's Unbinder
 * contract and routes clicks on four views to the activity's onViewClicked. Required lookups throw
 * if the view is missing from the layout. The protocol checkbox, protocol text and register link
 * use optional lookups and stay null when absent. Each clickable view is also kept in a field here
 * so unbind can detach its listener; unbind then nulls every bound field and works only once.
 */
package cn.aldevia.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class LoginWithVerifyActivity_ViewBinding implements Unbinder {
	private LoginWithVerifyActivity target;

	/**
	 * These four fields hold the clickable views, so unbind can remove their listeners after the
	 * activity's fields are cleared.
	 */
	private View view7f0b0056;
	private View view7f0b00b9;
	private View view7f0b0171;
	private View view7f0b0053;

	@UiThread
	public LoginWithVerifyActivity_ViewBinding(LoginWithVerifyActivity target) {
		// Uses the window's decor view as the root, so the lookups search the whole activity
		// window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginWithVerifyActivity_ViewBinding(final LoginWithVerifyActivity target, View source) {
		this.target = target;

		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
		target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", ClearEditText.class);
		target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
		// findRequiredView throws if the id is absent. The message names the field and method so a
		// layout mismatch reports which binding failed.
		View view = Utils.findRequiredView(source, R.id.btn_verify, "field 'mBtnVerify' and method 'onViewClicked'");
		target.mBtnVerify = Utils.castView(view, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
		view7f0b0056 = view;
		// ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling
		// doClick, which forwards the view to the activity.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mTilImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.til_image_verify_code, "field 'mTilImageVerifyCode'", TextInputLayout.class);
		target.mEtImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_image_verify_code, "field 'mEtImageVerifyCode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_verify, "field 'mIvVerify' and method 'onViewClicked'");
		target.mIvVerify = Utils.castView(view, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
		view7f0b00b9 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Optional lookups return null instead of throwing when the layout has no such view.
		target.mCbProtocol = Utils.findOptionalViewAsType(source, R.id.cb_protocol, "field 'mCbProtocol'", CheckBox.class);
		target.mTvProtocol = Utils.findOptionalViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_password_login, "field 'mTvPasswordLogin' and method 'onViewClicked'");
		target.mTvPasswordLogin = Utils.castView(view, R.id.tv_password_login, "field 'mTvPasswordLogin'", TextView.class);
		view7f0b0171 = view;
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
		target.mTvRegister = Utils.findOptionalViewAsType(source, R.id.tv_register, "field 'mTvRegister'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginWithVerifyActivity target = this.target;
		// A second unbind finds target already null and throws IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first means a repeated call is detected before any field is touched.
		this.target = null;

		target.mTvTitle = null;
		target.mEtAccount = null;
		target.mEtVerifyCode = null;
		target.mBtnVerify = null;
		target.mTilImageVerifyCode = null;
		target.mEtImageVerifyCode = null;
		target.mIvVerify = null;
		target.mCbProtocol = null;
		target.mTvProtocol = null;
		target.mTvPasswordLogin = null;
		target.mBtnSubmit = null;
		target.mTvRegister = null;

		// Listeners are removed from the stored views so they no longer reference the activity
		// through target.
		view7f0b0056.setOnClickListener(null);
		view7f0b0056 = null;
		view7f0b00b9.setOnClickListener(null);
		view7f0b00b9 = null;
		view7f0b0171.setOnClickListener(null);
		view7f0b0171 = null;
		view7f0b0053.setOnClickListener(null);
		view7f0b0053 = null;
	}
}
