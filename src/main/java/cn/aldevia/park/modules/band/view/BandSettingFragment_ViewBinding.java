/*
 * Fills BandSettingFragment's two text fields from the given root and wires the unbind button and
 * the container layout to its onViewClicked handler. Neither clickable view has a fragment field,
 * so this object keeps both until unbind() removes their listeners.
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

/**
 * Binds BandSettingFragment's annotated views and routes their clicks. unbind() undoes this and may run only once.
 */
public class BandSettingFragment_ViewBinding implements Unbinder {
  private BandSettingFragment target;

  private View viewBtnBandSettingUnbound;
  private View viewClBandSettingContainer;

  @UiThread
  public BandSettingFragment_ViewBinding(final BandSettingFragment target, View source) {
    this.target = target;

    target.tvImei = Utils.findRequiredViewAsType(source, R.id.tv_band_setting_imei, "field 'tvImei'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_band_setting_name, "field 'tvName'", TextView.class);
    View view;
    // Only a listener is attached to this view, which is why the message names just the method; a
    // missing id still throws here.
    view = Utils.findRequiredView(source, R.id.btn_band_setting_unbound, "method 'onViewClicked'");
    viewBtnBandSettingUnbound = view;
    // Both listeners share onViewClicked, so the fragment must tell the unbind button from the
    // container by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_band_setting_container, "method 'onViewClicked'");
    viewClBandSettingContainer = view;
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
    BandSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields and listeners are torn down, so a second call throws instead of
    // dereferencing the nulled views below.
    this.target = null;

    target.tvImei = null;
    target.tvName = null;

    viewBtnBandSettingUnbound.setOnClickListener(null);
    viewBtnBandSettingUnbound = null;

    viewClBandSettingContainer.setOnClickListener(null);
    viewClBandSettingContainer = null;
  }
}
