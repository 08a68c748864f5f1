/*
 * Binds the fresh-air panel. The fan blade image and the controller RecyclerView become fragment
 * fields, and the on and off controls both call onViewClick with the clicked view. Base bindings
 * run before these lookups, and each lookup throws if its id is missing or its view is of another
 * class. unbind clears both fields, detaches the two listeners, then defers to the base unbind; a
 * repeated call throws.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

/**
 * Binds FreshDetailFragment's panel views on top of the base bindings; the controls go to its click handler.
 */
public class FreshDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private FreshDetailFragment target;

  private View ivFanChangedOnView;

  private View ivFanChangedOffView;

  @UiThread
  public FreshDetailFragment_ViewBinding(final FreshDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvFanBlade = Utils.findRequiredViewAsType(source, R.id.iv_fan_blade, "field 'mIvFanBlade'", ImageView.class);
    // No adapter or layout manager is set here; only the RecyclerView reference is bound.
    target.mRvController = Utils.findRequiredViewAsType(source, R.id.rv_controller, "field 'mRvController'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_fan_changed_on, "method 'onViewClick'");
    ivFanChangedOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fan_changed_off, "method 'onViewClick'");
    ivFanChangedOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FreshDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFanBlade = null;
    target.mRvController = null;

    // The stored views are needed because the fragment holds no fields for these two controls.
    ivFanChangedOnView.setOnClickListener(null);
    ivFanChangedOnView = null;
    ivFanChangedOffView.setOnClickListener(null);
    ivFanChangedOffView = null;

    super.unbind();
  }
}
