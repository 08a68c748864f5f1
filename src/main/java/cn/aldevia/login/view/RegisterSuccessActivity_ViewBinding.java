/*
 * Binds the register-success screen's family-name field, enter button and skip label to fields of
 * RegisterSuccessActivity, and wires their events to it. Edits reach the activity's onTextChanged
 * through a TextWatcher. Clicks on both the button and the label reach onViewClicked, which tells
 * them apart by the View it receives. The constructor must run once, after the activity's layout
 * is set. unbind reverses every step and may be called only once.
 */
package cn.aldevia.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.login.R;

/**
 * Binds RegisterSuccessActivity's views, routes the skip and enter clicks to onViewClicked and the
 * family-name edits to onTextChanged.
 */
public class RegisterSuccessActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; unbind sets it to null, and a second unbind detects
	 * the cleared bindings and throws.
	 */
	private RegisterSuccessActivity target;

	/**
	 * The bound views and the watcher are kept so unbind can detach exactly the listeners added
	 * here without looking the views up again.
	 */
	private View viewEtFamilyName;
	private TextWatcher viewEtFamilyNameTextWatcher;
	private View viewBtnIn;
	private View viewTvSkip;

	@UiThread
	public RegisterSuccessActivity_ViewBinding(RegisterSuccessActivity target) {
		// Uses the window's decor view as the search root, so ids anywhere in the activity's
		// window are found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RegisterSuccessActivity_ViewBinding(final RegisterSuccessActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails with an exception that names the field and method when the id is
		// absent from the layout, rather than leaving the field null.
		view = Utils.findRequiredView(source, R.id.et_family_name, "field 'mEtFamilyName' and method 'onTextChanged'");
		target.mEtFamilyName = Utils.castView(view, R.id.et_family_name, "field 'mEtFamilyName'", ClearEditText.class);
		viewEtFamilyName = view;
		// Only afterTextChanged forwards, passing the whole Editable once per edit; the other two
		// callbacks are empty.
		viewEtFamilyNameTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				target.onTextChanged(s);
			}
		};
		((TextView) view).addTextChangedListener(viewEtFamilyNameTextWatcher);
		view = Utils.findRequiredView(source, R.id.btnIn, "field 'mBtnIn' and method 'onViewClicked'");
		target.mBtnIn = Utils.castView(view, R.id.btnIn, "field 'mBtnIn'", Button.class);
		viewBtnIn = view;
		// DebouncingOnClickListener ignores further clicks until the main thread has run its next
		// posted task, so a fast double tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
		target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
		viewTvSkip = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		RegisterSuccessActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the views are released, so any later unbind call fails at the null check
		// above.
		this.target = null;

		// Nulling the activity's fields stops it from holding views after unbind.
		target.mEtFamilyName = null;
		target.mBtnIn = null;
		target.mTvSkip = null;

		((TextView) viewEtFamilyName).removeTextChangedListener(viewEtFamilyNameTextWatcher);
		// The watcher was removed above using this same instance, which is why it had to be stored
		// at bind time.
		viewEtFamilyNameTextWatcher = null;
		viewEtFamilyName = null;
		viewBtnIn.setOnClickListener(null);
		viewBtnIn = null;
		viewTvSkip.setOnClickListener(null);
		viewTvSkip = null;
	}
}
