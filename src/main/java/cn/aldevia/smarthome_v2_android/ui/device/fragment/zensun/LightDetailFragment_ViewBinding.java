/*
 * Binds the light detail panel. The image view becomes mIvImage, and clicks on the on and off
 * controls go through debouncing listeners to onViewClick with the clicked view. The fragment has
 * no fields for those two controls, so their views are kept here for unbind. unbind removes both
 * listeners, clears mIvImage and then calls the base unbind; calling it again throws.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

/**
 * Binds LightDetailFragment's panel views on top of the base bindings; the controls go to its click handler.
 */
public class LightDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  /**
   * Nulled at the start of unbind, which is how a repeated call is detected.
   */
  private LightDetailFragment target;

  private View ivLightChangedOnView;

  private View ivLightChangedOffView;

  @UiThread
  public LightDetailFragment_ViewBinding(final LightDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if iv_image is absent or is not an ImageView, before any listener is attached.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_light_changed_on, "method 'onViewClick'");
    ivLightChangedOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_light_changed_off, "method 'onViewClick'");
    ivLightChangedOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LightDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;

    ivLightChangedOnView.setOnClickListener(null);
    ivLightChangedOnView = null;
    ivLightChangedOffView.setOnClickListener(null);
    ivLightChangedOffView = null;

    super.unbind();
  }
}
