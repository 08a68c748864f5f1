/*
 * Connects IdentityFailedActivity to its layout through ButterKnife. The constructor looks up one
 * image view, three text views and the complete button, stores them in the activity's fields, and
 * wires the button to the activity's onViewClicked(). unbind() undoes all of this and may be
 * called only once.
 */
package cn.aldevia.mine.identity.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class IdentityFailedActivity_ViewBinding implements Unbinder {
  private IdentityFailedActivity target;

  private View btnCompleteView;

  /**
   * Uses the window's decor view as the search root, so every required id must exist somewhere in
   * the activity's content.
   */
  @UiThread
  public IdentityFailedActivity_ViewBinding(IdentityFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityFailedActivity_ViewBinding(final IdentityFailedActivity target, View source) {
    this.target = target;

    target.mIvIdentifyResult = Utils.findRequiredViewAsType(source, R.id.iv_identify_result, "field 'mIvIdentifyResult'", ImageView.class);
    target.mTvIdentifyResult = Utils.findRequiredViewAsType(source, R.id.tv_identify_result, "field 'mTvIdentifyResult'", TextView.class);
    target.mTvIdentifyResultTitle = Utils.findRequiredViewAsType(source, R.id.tv_identify_result_title, "field 'mTvIdentifyResultTitle'", TextView.class);
    target.mTvIdentifyResultContent = Utils.findRequiredViewAsType(source, R.id.tv_identify_result_content, "field 'mTvIdentifyResultContent'", TextView.class);
    View view;
    // The button is kept in btnCompleteView as well as in the target field, so unbind() can still
    // detach its listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete' and method 'onViewClicked'");
    target.mBtnComplete = Utils.castView(view, R.id.btn_complete, "field 'mBtnComplete'", Button.class);
    btnCompleteView = view;
    // The debouncing listener ignores a tap that comes right after another, so onViewClicked()
    // does not run twice on a double tap.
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
    IdentityFailedActivity target = this.target;
    // A second unbind() throws instead of doing nothing, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIdentifyResult = null;
    target.mTvIdentifyResult = null;
    target.mTvIdentifyResultTitle = null;
    target.mTvIdentifyResultContent = null;
    target.mBtnComplete = null;

    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
