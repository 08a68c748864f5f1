/*
 * Assigns ImageFragment's banner ImageView from the given root and clears it again in unbind().
 */
package cn.aldevia.park.modules.homepage.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

/**
 * Binds ImageFragment's annotated views. unbind() undoes this and may run only once.
 */
public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  @UiThread
  public ImageFragment_ViewBinding(final ImageFragment target, View source) {
    this.target = target;

    // Throws, naming mIvBanner, if iv_banner is missing from source or is not an ImageView.
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeated call fails at the check above.
    this.target = null;

    target.mIvBanner = null;
  }
}
