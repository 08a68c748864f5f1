/*
 * Connects OtherSuccessActivity's two text views to the layout through ButterKnife and sends
 * clicks on the complete button to onViewClicked(). unbind() clears the text fields, detaches the
 * listener and throws if called twice.
 */
package cn.aldevia.mine.identity.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class OtherSuccessActivity_ViewBinding implements Unbinder {
  private OtherSuccessActivity target;

  private View btnCompleteView;

  @UiThread
  public OtherSuccessActivity_ViewBinding(OtherSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherSuccessActivity_ViewBinding(final OtherSuccessActivity target, View source) {
    this.target = target;

    target.mTvIdentifyResultContent = Utils.findRequiredViewAsType(source, R.id.tv_identify_result_content, "field 'mTvIdentifyResultContent'", TextView.class);
    target.mTvIdentifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_identify_info, "field 'mTvIdentifyInfo'", TextView.class);
    View view;
    // The button has no matching field in the activity, so it is only looked up, not cast, and is
    // kept in btnCompleteView for unbind().
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
    // Debouncing ignores a second tap right after the first, so setResult() and finish() are not
    // issued twice.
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
    OtherSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIdentifyResultContent = null;
    target.mTvIdentifyInfo = null;

    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
