/*
 * Connects InitPasswordActivity to its layout when constructed and disconnects it in unbind. The
 * button view is also kept privately, because unbind nulls the activity's fields first and still
 * has to clear the listener. unbind may run only once; a second call throws.
 */
package cn.aldevia.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.login.R;

/**
 * Binds InitPasswordActivity's password field and routes the submit click to onViewClicked.
 */
public class InitPasswordActivity_ViewBinding implements Unbinder {
	private InitPasswordActivity target;

	private View viewBtnSubmit;

	@UiThread
	public InitPasswordActivity_ViewBinding(InitPasswordActivity target) {
		// The window's decor view is the lookup root, so the activity's content view must be set
		// before this binding is built.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public InitPasswordActivity_ViewBinding(final InitPasswordActivity target, View source) {
		this.target = target;

		View view;
		target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
		target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
		viewBtnSubmit = view;
		// DebouncingOnClickListener ignores further clicks until the main thread has handled the
		// first one, so a quick double tap calls onViewClicked once.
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
		InitPasswordActivity target = this.target;
		// Reading and clearing target first makes a second unbind fail here before touching
		// anything.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mEtPassword = null;
		target.mBtnSubmit = null;

		viewBtnSubmit.setOnClickListener(null);
		viewBtnSubmit = null;
	}
}
