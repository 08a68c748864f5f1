/*
 * Binds GatewayDetailFragment's image and status-text fields to views in the given root, on top of
 * the base class's bindings. The constructor assigns the fields after the parent bindings are set
 * up, and unbind nulls them before releasing the parent's.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

public class GatewayDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private GatewayDetailFragment target;

  @UiThread
  public GatewayDetailFragment_ViewBinding(GatewayDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is by view ID and checked against the expected type; the quoted field name only
    // labels lookup errors.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_device_img, "field 'mIvImage'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'mTvState'", TextView.class);
  }

  @Override
  public void unbind() {
    GatewayDetailFragment target = this.target;
    // A second unbind call fails here because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvState = null;

    // The subclass fields are cleared before the parent bindings are released, the reverse of the
    // order they were bound in.
    super.unbind();
  }
}
