/*
 * The constructor fills one field and one listener, and unbind undoes both. unbind is allowed
 * once, and a repeated call throws IllegalStateException.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the toolbar and routes the confirm button to onViewClicked.
 */
public class GatewayOfflineFragment_ViewBinding implements Unbinder {
  private GatewayOfflineFragment target;

  /**
   * The confirm button has no fragment field, so only this reference lets unbind remove its
   * listener.
   */
  private View btnConfirmView;

  @UiThread
  public GatewayOfflineFragment_ViewBinding(final GatewayOfflineFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if toolbar_smart_home is missing or is not a CustomerToolBar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    btnConfirmView = view;
    // Debounced, so a double tap reaches onViewClicked, and through it finishFragment, only once.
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
    GatewayOfflineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
