/*
 * Connects ChangeMobileFragment to its inflated layout. The constructor finds each view in the
 * given root, stores it in the fragment's fields, and routes clicks on the verify button, the
 * image verify code view and the submit button to the fragment's single onViewClicked(View)
 * handler, which gets the clicked view to tell them apart. unbind() reverses this and may run only
 * once; afterwards the object cannot be reused.
 */
package cn.aldevia.mine.setting.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class ChangeMobileFragment_ViewBinding implements Unbinder {
  private ChangeMobileFragment target;

  /**
   * Holds each clickable view so that unbind() can detach its listener after the fragment's fields
   * have been cleared.
   */
  private View btnVerifyView;

  private View ivVerifyView;

  private View btnSubmitView;

  @UiThread
  public ChangeMobileFragment_ViewBinding(final ChangeMobileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or if the view is not of
    // the given type; the quoted text names the field in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_change_mobile_account, "field 'mEtAccount'", ClearEditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_change_mobile_verify_code, "field 'mEtVerifyCode'", EditText.class);
    // The view is fetched untyped first because it serves both as the fragment field and as a
    // click source; castView then checks its type against Button.
    view = Utils.findRequiredView(source, R.id.btn_change_mobile_verify, "field 'mBtnVerify' and method 'onViewClicked'");
    target.mBtnVerify = Utils.castView(view, R.id.btn_change_mobile_verify, "field 'mBtnVerify'", Button.class);
    btnVerifyView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its pending re-enable, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtImageVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_change_mobile_image_verify_code, "field 'mEtImageVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_change_mobile_image_verify_code, "field 'mIvVerify' and method 'onViewClicked'");
    target.mIvVerify = Utils.castView(view, R.id.iv_change_mobile_image_verify_code, "field 'mIvVerify'", ImageView.class);
    ivVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_mobile_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_change_mobile_submit, "field 'mBtnSubmit'", Button.class);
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
    ChangeMobileFragment target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.mEtAccount = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mEtImageVerifyCode = null;
    target.mIvVerify = null;
    target.mBtnSubmit = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes that capture it.
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    ivVerifyView.setOnClickListener(null);
    ivVerifyView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
