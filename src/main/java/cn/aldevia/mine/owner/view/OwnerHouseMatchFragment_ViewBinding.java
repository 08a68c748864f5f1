/*
 * Connects OwnerHouseMatchFragment's toolbar, icon and result-text fields to views found in the
 * given root, and routes clicks on the next button to onViewClicked through a debouncing listener.
 * unbind undoes each of these, so it must run only once per binding.
 */
package cn.aldevia.mine.owner.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

public class OwnerHouseMatchFragment_ViewBinding implements Unbinder {
  private OwnerHouseMatchFragment target;

  /**
   * Holds the next button so that unbind can detach its click listener.
   */
  private View view2131427427;

  @UiThread
  public OwnerHouseMatchFragment_ViewBinding(final OwnerHouseMatchFragment target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_owner_house_match_icon, "field 'ivLogo'", ImageView.class);
    target.tvMatchResult = Utils.findRequiredViewAsType(source, R.id.tv_owner_house_match_result, "field 'tvMatchResult'", TextView.class);
    // findRequiredView is used because the button is needed only for its listener, not stored in a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.btn_owner_house_match_next, "method 'onViewClicked'");
    view2131427427 = view;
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
    OwnerHouseMatchFragment target = this.target;
    // A second unbind finds target already null and throws, rather than clearing the bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.ivLogo = null;
    target.tvMatchResult = null;

    view2131427427.setOnClickListener(null);
    view2131427427 = null;
  }
}
