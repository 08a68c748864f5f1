/*
 * ButterKnife binding for ImageActivity: it fills the toolbar and image fields and sends clicks on
 * the image to onViewClicked; unbind clears both fields and the image's listener.
 */
package cn.aldevia.park.base.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

/**
 * Binds ImageActivity's annotated views and routes their clicks. unbind() undoes this and may run only once.
 */
public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  /**
   * Kept so unbind can remove the click listener from the image view.
   */
  private View viewIvImage;

  @UiThread
  public ImageActivity_ViewBinding(ImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageActivity_ViewBinding(final ImageActivity target, View source) {
    this.target = target;

    // The toolbar is looked up first and gets no listener, so unbind only nulls its field.
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.topToolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'mIvImage' and method 'onViewClicked'");
    target.mIvImage = Utils.castView(view, R.id.ivImage, "field 'mIvImage'", ImageView.class);
    viewIvImage = view;
    // Debounced: repeated clicks arriving before the listener re-enables on the main thread are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTopToolbar = null;

    viewIvImage.setOnClickListener(null);
    viewIvImage = null;
  }
}
