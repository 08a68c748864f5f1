/*
 * Binds the image and state views of OneStatusSensorDetailFragment by id for ButterKnife and
 * clears them again on unbind. The constructor lets the parent binding bind its own views first.
 * unbind nulls this class's fields before it delegates to the parent.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment_ViewBinding;

public class OneStatusSensorDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private OneStatusSensorDetailFragment target;

  @UiThread
  public OneStatusSensorDetailFragment_ViewBinding(OneStatusSensorDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws with a message naming the field if the view is missing or is not of the requested
    // type.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_device_img, "field 'mIvImage'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'mTvState'", TextView.class);
  }

  @Override
  public void unbind() {
    OneStatusSensorDetailFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvState = null;

    super.unbind();
  }
}
