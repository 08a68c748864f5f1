/*
 * Attaches the curtain page's image, toolbar and empty view to a CurtainDetailFragment and
 * forwards the open and close controls to its onViewClick. The two control views are stored so
 * unbind can remove their listeners. unbind then clears the three fields and may run only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the curtain page; open and close go to onViewClick.
 */
public class CurtainDetailFragment_ViewBinding implements Unbinder {
  private CurtainDetailFragment target;

  /**
   * Both control views are held only so unbind can remove their listeners.
   */
  private View ivCurtainControlOpenView;

  private View ivCurtainControlCloseView;

  @UiThread
  public CurtainDetailFragment_ViewBinding(final CurtainDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    // Plain View lookup, so any view type is accepted for the empty layout.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.iv_curtain_control_open, "method 'onViewClick'");
    ivCurtainControlOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Open and close share one handler, which receives the clicked view and can tell them apart by
    // it.
    view = Utils.findRequiredView(source, R.id.iv_curtain_control_close, "method 'onViewClick'");
    ivCurtainControlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CurtainDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mToolbar = null;
    target.mEmptyView = null;

    // Removing the listeners releases the fragment they captured.
    ivCurtainControlOpenView.setOnClickListener(null);
    ivCurtainControlOpenView = null;
    ivCurtainControlCloseView.setOnClickListener(null);
    ivCurtainControlCloseView = null;
  }
}
