/*
 * Connects UnitaryHouseIdentifyActivity to its layout. The constructor stores each required view
 * in the activity's fields and gives the house field, the verify button and the submit button a
 * debounced click listener that calls onViewClicked. It keeps those three views for unbind. unbind
 * may run once: it nulls the activity's fields, then detaches the three listeners and drops the
 * saved views.
 */
package cn.aldevia.mine.house.view;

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

/**
 * Binds UnitaryHouseIdentifyActivity's form; the house field, the verify-code button and the
 * submit button route their clicks to onViewClicked.
 */
public class UnitaryHouseIdentifyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it and treats null as already cleared.
   */
  private UnitaryHouseIdentifyActivity target;

  /**
   * Views that received a listener are kept here, so unbind can still detach them after the
   * activity's fields are nulled.
   */
  private View etHouseSelectView;

  private View btnVerifyView;

  private View btnSubmitView;

  @UiThread
  public UnitaryHouseIdentifyActivity_ViewBinding(UnitaryHouseIdentifyActivity target) {
    // An activity binds against its window's decor view, which holds the content layout, so every
    // id is searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnitaryHouseIdentifyActivity_ViewBinding(final UnitaryHouseIdentifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has a different type.
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_unitary_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtIdentityId = Utils.findRequiredViewAsType(source, R.id.et_unitary_identity_id, "field 'mEtIdentityId'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_unitary_phone, "field 'mEtPhone'", EditText.class);
    // The house field is bound both as mEtHouseSelect and as a click target, because the activity
    // makes it non-focusable and fills it only through the picker.
    view = Utils.findRequiredView(source, R.id.et_unitary_house_select, "field 'mEtHouseSelect' and method 'onViewClicked'");
    target.mEtHouseSelect = Utils.castView(view, R.id.et_unitary_house_select, "field 'mEtHouseSelect'", EditText.class);
    etHouseSelectView = view;
    // The debouncing listener drops a click that comes before the previous one has been handled,
    // so one tap cannot open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_unitary_verify_code, "field 'mEtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_unitary_verify, "field 'mBtnVerify' and method 'onViewClicked'");
    target.mBtnVerify = Utils.castView(view, R.id.btn_unitary_verify, "field 'mBtnVerify'", Button.class);
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unitary_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_unitary_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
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
    UnitaryHouseIdentifyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mEtUserName = null;
    target.mEtIdentityId = null;
    target.mEtPhone = null;
    target.mEtHouseSelect = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mBtnSubmit = null;

    // Listeners are detached through the saved views, because the activity's fields were nulled
    // just above.
    etHouseSelectView.setOnClickListener(null);
    etHouseSelectView = null;
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
