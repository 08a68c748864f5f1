/*
 * Connects OtherIdentityActivity's three input fields and its submit button to the layout through
 * ButterKnife. Clicks on the type field and the submit button both go to the single
 * onViewClicked(View) handler. unbind() nulls the fields, detaches both listeners and may run only
 * once.
 */
package cn.aldevia.mine.identity.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class OtherIdentityActivity_ViewBinding implements Unbinder {
  private OtherIdentityActivity target;

  /**
   * The click sources are held apart from the target fields so their listeners can still be
   * removed in unbind() after the fields are nulled.
   */
  private View etIdentityTypeView;

  private View btnSubmitView;

  @UiThread
  public OtherIdentityActivity_ViewBinding(OtherIdentityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherIdentityActivity_ViewBinding(final OtherIdentityActivity target, View source) {
    this.target = target;

    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_identity_type, "field 'mEtIdentityType' and method 'onViewClicked'");
    target.mEtIdentityType = Utils.castView(view, R.id.et_identity_type, "field 'mEtIdentityType'", EditText.class);
    etIdentityTypeView = view;
    // Debouncing ignores a tap that comes right after another, so the picker or a submission is
    // not triggered twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the activity can tell the two sources apart by id.
        target.onViewClicked(p0);
      }
    });
    target.mEtIdentityId = Utils.findRequiredViewAsType(source, R.id.et_identity_id, "field 'mEtIdentityId'", EditText.class);
    
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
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
    OtherIdentityActivity target = this.target;
    // Refuses a second call because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUserName = null;
    target.mEtIdentityType = null;
    target.mEtIdentityId = null;
    target.mBtnSubmit = null;

    etIdentityTypeView.setOnClickListener(null);
    etIdentityTypeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
