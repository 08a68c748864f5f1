/*
 * Binds AliGatewayDetailFragment to its layout. The constructor looks up each required view by id
 * and fills the fragment's fields. The reload button serves both as a field and as the click
 * source for onViewClicked. unbind clears the fields and the listener and may run only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class AliGatewayDetailFragment_ViewBinding implements Unbinder {
  private AliGatewayDetailFragment target;

  /**
   * Holds the reload button view so that unbind can remove its click listener.
   */
  private View view2131428145;

  @UiThread
  public AliGatewayDetailFragment_ViewBinding(final AliGatewayDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_gateway_img, "field 'mIvImage'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_gateway_state, "field 'mTvState'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_gateway_reload_sub_device, "field 'mTvReloadSubDevice' and method 'onViewClicked'");
    target.mTvReloadSubDevice = Utils.castView(view, R.id.tv_gateway_reload_sub_device, "field 'mTvReloadSubDevice'", TextView.class);
    view2131428145 = view;
    // The debouncing listener filters taps in quick succession, so a fast double tap triggers only
    // one reload request.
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
    AliGatewayDetailFragment target = this.target;
    // target is nulled just below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mIvImage = null;
    target.mTvState = null;
    target.mEmptyView = null;
    target.mTvReloadSubDevice = null;

    // The listener captures target, so removing it stops the button from keeping the fragment
    // reachable.
    view2131428145.setOnClickListener(null);
    view2131428145 = null;
  }
}
