/*
 * Binds the toolbar, folding view and navigator fields of SelectFinalHouseFragment from the given
 * root view, and unbind clears them again.
 */
package cn.aldevia.mine.house.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

import francis.ciruy.com.infinitefoldingview.view.InfiniteFoldingView;

public class SelectFinalHouseFragment_ViewBinding implements Unbinder {
  private SelectFinalHouseFragment target;

  @UiThread
  public SelectFinalHouseFragment_ViewBinding(SelectFinalHouseFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here, naming the field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mFoldHouse = Utils.findRequiredViewAsType(source, R.id.fold_house, "field 'mFoldHouse'", InfiniteFoldingView.class);
    target.mVNavigator = Utils.findRequiredView(source, R.id.hsl_select_house_navigator, "field 'mVNavigator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFinalHouseFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFoldHouse = null;
    target.mVNavigator = null;
  }
}
