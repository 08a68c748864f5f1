/*
 * Attaches the curtain detail panel. After the base bindings it fills the fragment's image field
 * and sends clicks on the open and close controls to onViewClick. The two control views are
 * remembered only so that unbind can remove their listeners. unbind clears the image field and the
 * listeners, then the base state, and throws if it is called a second time.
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
 * Binds CurtainDetailFragment's panel views on top of the base bindings; the controls go to its click handler.
 */
public class CurtainDetailFragment_ViewBinding extends BaseDefaultNativeDetailFragment_ViewBinding {
  private CurtainDetailFragment target;

  private View ivCurtainControlOpenView;

  private View ivCurtainControlCloseView;

  @UiThread
  public CurtainDetailFragment_ViewBinding(final CurtainDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    // Only a method is bound here, so the view is not stored on the fragment, and a missing id
    // throws with that method named in the message.
    view = Utils.findRequiredView(source, R.id.iv_curtain_control_open, "method 'onViewClick'");
    ivCurtainControlOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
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
  public void unbind() {
    CurtainDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;

    // The listeners are removed so that the views stop referencing the fragment through the
    // anonymous classes.
    ivCurtainControlOpenView.setOnClickListener(null);
    ivCurtainControlOpenView = null;
    ivCurtainControlCloseView.setOnClickListener(null);
    ivCurtainControlCloseView = null;

    super.unbind();
  }
}
