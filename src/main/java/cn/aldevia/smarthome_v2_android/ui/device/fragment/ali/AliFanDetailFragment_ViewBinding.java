/*
 * Binds AliFanDetailFragment to its layout. The constructor looks up each required view by id,
 * fills the fragment's fields and routes both power buttons to onViewClick. unbind undoes each of
 * these steps and may run only once.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class AliFanDetailFragment_ViewBinding implements Unbinder {
  private AliFanDetailFragment target;

  /**
   * Holds the power-on button so that unbind can remove its listener. The next field does the same
   * for the power-off button.
   */
  private View view2131427719;

  private View view2131427718;

  @UiThread
  public AliFanDetailFragment_ViewBinding(final AliFanDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the id is missing or has the
    // wrong type.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    target.mIvFanBlade = Utils.findRequiredViewAsType(source, R.id.iv_fan_blade, "field 'mIvFanBlade'", ImageView.class);
    target.mRvController = Utils.findRequiredViewAsType(source, R.id.rv_fan_controller, "field 'mRvController'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_fan_changed_on, "method 'onViewClick'");
    view2131427719 = view;
    // DebouncingOnClickListener filters taps that come in quick succession, so a fast double tap
    // produces a single onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fan_changed_off, "method 'onViewClick'");
    view2131427718 = view;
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
    AliFanDetailFragment target = this.target;
    // target is nulled just below, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEmptyView = null;
    target.mIvFanBlade = null;
    target.mRvController = null;

    // Each listener captures target, so removing the listeners stops the views from keeping the
    // fragment reachable.
    view2131427719.setOnClickListener(null);
    view2131427719 = null;
    view2131427718.setOnClickListener(null);
    view2131427718 = null;
  }
}
