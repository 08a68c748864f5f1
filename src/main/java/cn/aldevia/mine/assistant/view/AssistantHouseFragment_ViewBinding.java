/*
 * Connects an AssistantHouseFragment to the views of its inflated layout and later releases them.
 * The constructor looks up each required view in the source view by id, checks its type and
 * assigns it to the matching fragment field; Butterknife's Utils throws if an id is missing, and
 * the message names that field. It also routes clicks on the checkout view to the fragment's
 * onViewClicked. unbind may run only once, and afterwards the fragment's view fields are null and
 * the click listener is removed.
 */
package cn.aldevia.mine.assistant.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

import francis.ciruy.com.infinitefoldingview.view.InfiniteFoldingView;

public class AssistantHouseFragment_ViewBinding implements Unbinder {
  private AssistantHouseFragment target;

  /**
   * Kept only so that unbind can detach the click listener installed on it.
   */
  private View checkoutView;

  @UiThread
  public AssistantHouseFragment_ViewBinding(final AssistantHouseFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.foldingView = Utils.findRequiredViewAsType(source, R.id.fold_house, "field 'foldingView'", InfiniteFoldingView.class);
    target.vNavigator = Utils.findRequiredView(source, R.id.hsl_select_house_navigator, "field 'vNavigator'");
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_assistant_select_house, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.vCropInfo = Utils.findRequiredView(source, R.id.cl_top, "field 'vCropInfo'");
    target.tvCorpName = Utils.findRequiredViewAsType(source, R.id.tv_project_name_small, "field 'tvCorpName'", TextView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_address_small, "field 'tvProjectName'", TextView.class);
    target.authorityDeniedView = Utils.findRequiredViewAsType(source, R.id.layout_authority_denied, "field 'authorityDeniedView'", CommonEmptyView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'emptyView'", CommonEmptyView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_checkout, "method 'onViewClicked'");
    checkoutView = view;
    // Butterknife's DebouncingOnClickListener ignores clicks that arrive before the previous one
    // has been handled on the main thread, so rapid taps on checkout reach onViewClicked once.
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
    AssistantHouseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above instead
    // of running again.
    this.target = null;

    target.toolBar = null;
    target.foldingView = null;
    target.vNavigator = null;
    target.srlRefresh = null;
    target.vCropInfo = null;
    target.tvCorpName = null;
    target.tvProjectName = null;
    target.authorityDeniedView = null;
    target.emptyView = null;

    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
