/*
 * Binds IdentityActivity's view fields and click handling with ButterKnife. The constructor looks
 * up each view by id in the given root, checking that it exists and has the expected type, and
 * stores it in the activity's fields. Four views get debouncing click listeners that all forward
 * to onViewClicked. unbind clears the activity's fields and detaches those listeners, and can be
 * called only once.
 */
package cn.aldevia.mine.identity.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.ProcessImageView;
import cn.aldevia.mine.R;

public class IdentityActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private IdentityActivity target;

  /**
   * Clickable views kept so unbind can remove their listeners.
   */
  private View viewCvIdentifyCardFront;
  private View viewCvIdentifyCardBack;
  private View viewBtnSubmit;
  private View viewTvOtherIdentifyType;

  @UiThread
  public IdentityActivity_ViewBinding(IdentityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityActivity_ViewBinding(final IdentityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.mIvIdentifyCardFront = Utils.findRequiredViewAsType(source, R.id.iv_identify_card_front, "field 'mIvIdentifyCardFront'", ProcessImageView.class);
    // Found once and cast separately, so the same view both fills the field and receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.cv_identify_card_front, "field 'mCvIdentifyCardFront' and method 'onViewClicked'");
    target.mCvIdentifyCardFront = Utils.castView(view, R.id.cv_identify_card_front, "field 'mCvIdentifyCardFront'", CardView.class);
    viewCvIdentifyCardFront = view;
    // The debouncing listener ignores repeated rapid clicks, so a double tap does not launch the
    // camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutUploadFailedFront = Utils.findRequiredViewAsType(source, R.id.layout_upload_failed_front, "field 'mLayoutUploadFailedFront'", ConstraintLayout.class);
    target.mIvIdentifyCardBack = Utils.findRequiredViewAsType(source, R.id.iv_identify_card_back, "field 'mIvIdentifyCardBack'", ProcessImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_identify_card_back, "field 'mCvIdentifyCardBack' and method 'onViewClicked'");
    target.mCvIdentifyCardBack = Utils.castView(view, R.id.cv_identify_card_back, "field 'mCvIdentifyCardBack'", CardView.class);
    viewCvIdentifyCardBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutUploadFailedBack = Utils.findRequiredViewAsType(source, R.id.layout_upload_failed_back, "field 'mLayoutUploadFailedBack'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtIdentityId = Utils.findRequiredViewAsType(source, R.id.et_identity_id, "field 'mEtIdentityId'", EditText.class);
    target.mSvCarIdentify = Utils.findRequiredViewAsType(source, R.id.sv_car_identify, "field 'mSvCarIdentify'", ScrollView.class);
    // This view has no field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.tv_other_identify_type, "method 'onViewClicked'");
    viewTvOtherIdentifyType = view;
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
    // A second call throws IllegalStateException. Fields are nulled before listeners are removed.
    IdentityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mIvIdentifyCardFront = null;
    target.mCvIdentifyCardFront = null;
    target.mLayoutUploadFailedFront = null;
    target.mIvIdentifyCardBack = null;
    target.mCvIdentifyCardBack = null;
    target.mLayoutUploadFailedBack = null;
    target.mBtnSubmit = null;
    target.mEtUserName = null;
    target.mEtIdentityId = null;
    target.mSvCarIdentify = null;

    viewCvIdentifyCardFront.setOnClickListener(null);
    viewCvIdentifyCardFront = null;
    viewCvIdentifyCardBack.setOnClickListener(null);
    viewCvIdentifyCardBack = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewTvOtherIdentifyType.setOnClickListener(null);
    viewTvOtherIdentifyType = null;
  }
}
