/*
 * Binds InviteByPhoneFragment. The invite button and the phone-number field become fields, clicks
 * on the button and on the toolbar's left item go to onViewClicked, and every text change in the
 * phone field is passed to onTextChanged. Lookups throw if a view is missing or of the wrong type.
 * unbind nulls both fields, removes the click listeners and the text watcher, and throws if it is
 * called twice.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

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

import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of InviteByPhoneFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class InviteByPhoneFragment_ViewBinding implements Unbinder {
  private InviteByPhoneFragment target;

  private View btnInviteView;

  private View etPhoneNumberView;

  /**
   * The same watcher instance must be kept, because removeTextChangedListener removes only the
   * listener object it is given.
   */
  private TextWatcher etPhoneNumberViewTextWatcher;

  private View toolbarLeftItemView;

  @UiThread
  public InviteByPhoneFragment_ViewBinding(final InviteByPhoneFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'mBtnInvite' and method 'onViewClicked'");
    target.mBtnInvite = Utils.castView(view, R.id.btn_invite, "field 'mBtnInvite'", Button.class);
    btnInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone_number, "field 'mEtPhoneNumber' and method 'onTextChanged'");
    target.mEtPhoneNumber = Utils.castView(view, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    etPhoneNumberView = view;
    // Only onTextChanged forwards anything, and it passes just the new text; start, before and
    // count are dropped, and the before and after callbacks do nothing.
    etPhoneNumberViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneNumberViewTextWatcher);
    // Clicks, unlike text changes, pass through the debouncing listener.
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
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
    InviteByPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnInvite = null;
    target.mEtPhoneNumber = null;

    btnInviteView.setOnClickListener(null);
    btnInviteView = null;
    ((TextView) etPhoneNumberView).removeTextChangedListener(etPhoneNumberViewTextWatcher);
    // The watcher is detached before its reference is nulled; in the reverse order the removal
    // call would get null and leave the watcher attached to the field.
    etPhoneNumberViewTextWatcher = null;
    etPhoneNumberView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
  }
}
