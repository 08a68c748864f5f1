/*
 * Connects SocialServiceDetailActivity's toolbar and four text view fields to the views found by
 * id in the window or a given root, and clears them on unbind.
 */
package cn.aldevia.message.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R;

public class SocialServiceDetailActivity_ViewBinding implements Unbinder {
  private SocialServiceDetailActivity target;

  @UiThread
  public SocialServiceDetailActivity_ViewBinding(SocialServiceDetailActivity target) {
    // By default the views are looked up under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialServiceDetailActivity_ViewBinding(SocialServiceDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // another type, so a layout that drops one of these views fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.service_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'mTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_date, "field 'mTvDetailTime'", TextView.class);
    target.mTvDetailAuthor = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_author, "field 'mTvDetailAuthor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialServiceDetailActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mTvContent = null;
    target.mTvDetailTime = null;
    target.mTvDetailAuthor = null;
  }
}
