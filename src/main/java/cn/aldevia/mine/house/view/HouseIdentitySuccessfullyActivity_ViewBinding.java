/*
 * Binds the text view and the toolbar of HouseIdentitySuccessfullyActivity, and sends clicks on
 * the complete button to onViewClicked through a debouncing listener. The button view is kept in a
 * field so that unbind can detach its listener. unbind clears the target and every bound
 * reference, and it throws on a second call.
 */
package cn.aldevia.mine.house.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class HouseIdentitySuccessfullyActivity_ViewBinding implements Unbinder {
  private HouseIdentitySuccessfullyActivity target;

  private View btnCompleteView;

  @UiThread
  public HouseIdentitySuccessfullyActivity_ViewBinding(HouseIdentitySuccessfullyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseIdentitySuccessfullyActivity_ViewBinding(final HouseIdentitySuccessfullyActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvIdentityContent = Utils.findRequiredViewAsType(source, R.id.tv_identify_result_content, "field 'mTvIdentityContent'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run goMain twice.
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
    HouseIdentitySuccessfullyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIdentityContent = null;
    target.mToolbar = null;

    // Detaching the listener removes the button's last path back to the target activity.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
