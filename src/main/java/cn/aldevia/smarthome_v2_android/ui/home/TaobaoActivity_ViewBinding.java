/*
 * Looks up TaobaoActivity's root layout, WebView and toolbar and stores them in its fields. unbind
 * nulls the three fields again and throws if it is run twice.
 */
package cn.aldevia.smarthome_v2_android.ui.home;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of TaobaoActivity. findRequiredView throws
 * if the layout lacks one.
 */
public class TaobaoActivity_ViewBinding implements Unbinder {
  private TaobaoActivity target;

  @UiThread
  public TaobaoActivity_ViewBinding(final TaobaoActivity target, View source) {
    this.target = target;

    // Unlike the fragment bindings, there is no base class here, so no super call runs before
    // these lookups and no click listeners are attached.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomerToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // @CallSuper requires any subclass that overrides unbind to call this method.
    TaobaoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mWebView = null;
    target.mToolBar = null;
  }
}
