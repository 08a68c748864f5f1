/*
 * Looks up the two result text views and the complete button inside the given root and assigns
 * them to the activity. Clicks on the button call onViewClicked. unbind reverses the binding and
 * can run only once.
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

/**
 * Binds the two text views of IdCardSuccessActivity and the complete button's click.
 */
public class IdCardSuccessActivity_ViewBinding implements Unbinder {
  private IdCardSuccessActivity target;

  private View btnCompleteView;

  /**
   * For an activity the root is the window's decor view, which contains the whole content layout.
   */
  @UiThread
  public IdCardSuccessActivity_ViewBinding(IdCardSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdCardSuccessActivity_ViewBinding(final IdCardSuccessActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.mTvIdentifyResultContent = Utils.findRequiredViewAsType(source, R.id.tv_identify_result_content, "field 'mTvIdentifyResultContent'", TextView.class);
    target.mTvIdentifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_identify_info, "field 'mTvIdentifyInfo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap does not run onViewClicked twice.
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
    IdCardSuccessActivity target = this.target;
    // A second call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIdentifyResultContent = null;
    target.mTvIdentifyInfo = null;

    // Removing the listener drops the button's reference to the activity.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
