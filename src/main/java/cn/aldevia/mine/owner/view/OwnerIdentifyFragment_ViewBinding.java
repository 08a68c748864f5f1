/*
 * Looks up the fragment's seven views inside the fragment's root and assigns them to its fields.
 * The image-code picture, the verify button and the submit button get debouncing listeners that
 * pass the clicked view to onViewClicked, which tells them apart by id. A view that needs both a
 * field and a click is found once, cast to the field type, and kept in a private field so unbind
 * can detach its listener. unbind clears every field and listener and fails if called a second
 * time.
 */
package cn.aldevia.mine.owner.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

/**
 * Binds OwnerIdentifyFragment's form; the verify-code button, the image code and the submit button
 * route their clicks to onViewClicked.
 */
public class OwnerIdentifyFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null means the bindings were already cleared.
   */
  private OwnerIdentifyFragment target;

  /**
   * This and the next two fields are kept only so unbind can remove their listeners.
   */
  private View btnVerifyView;

  private View ivImageVerifyCodeView;

  private View btnSubmitView;

  /**
   * Only a root-view constructor exists here, since a fragment has no window of its own. The root
   * must contain every id, or the lookup raises an error naming the field.
   */
  @UiThread
  public OwnerIdentifyFragment_ViewBinding(final OwnerIdentifyFragment target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolBar'", CustomerToolBar.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_owner_identify_phone, "field 'mEtPhone'", EditText.class);
    target.mEtImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_owner_identify_image_verify_code, "field 'mEtImageVerifyCode'", EditText.class);
    // One lookup serves both the field and the click. castView then checks that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_owner_identify_image_verify_code, "field 'mIvImageVerifyCode' and method 'onViewClicked'");
    target.mIvImageVerifyCode = Utils.castView(view, R.id.iv_owner_identify_image_verify_code, "field 'mIvImageVerifyCode'", ImageView.class);
    ivImageVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can dispatch on its id.
        target.onViewClicked(p0);
      }
    });
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_owner_identify_verify_code, "field 'mEtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_owner_identify_verify, "field 'mBtnVerify' and method 'onViewClicked'");
    target.mBtnVerify = Utils.castView(view, R.id.btn_owner_identify_verify, "field 'mBtnVerify'", Button.class);
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_owner_identify_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_owner_identify_submit, "field 'mBtnSubmit'", Button.class);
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
    OwnerIdentifyFragment target = this.target;
    // Stops a second unbind before it touches cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEtPhone = null;
    target.mEtImageVerifyCode = null;
    target.mIvImageVerifyCode = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mBtnSubmit = null;

    // Detaching the listeners drops their references to the fragment, which these views would
    // otherwise keep.
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    ivImageVerifyCodeView.setOnClickListener(null);
    ivImageVerifyCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
