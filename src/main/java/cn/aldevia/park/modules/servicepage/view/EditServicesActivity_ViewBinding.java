/*
 * Binds the activity's five view fields by looking up their ids in a source view, and sets them
 * back to null on unbind. The single-argument constructor uses the window's decor view as that
 * source.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class EditServicesActivity_ViewBinding implements Unbinder {
  private EditServicesActivity target;

  @UiThread
  public EditServicesActivity_ViewBinding(EditServicesActivity target) {
    // The decor view is the root of the window, so every id in the activity's layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditServicesActivity_ViewBinding(EditServicesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.mRvMyServices = Utils.findRequiredViewAsType(source, R.id.rv_my_services, "field 'mRvMyServices'", RecyclerView.class);
    target.mTvRecentServiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_service_type_recent, "field 'mTvRecentServiceTitle'", TextView.class);
    target.mRvRecentServices = Utils.findRequiredViewAsType(source, R.id.rv_recent_services, "field 'mRvRecentServices'", RecyclerView.class);
    target.mRvAllServices = Utils.findRequiredViewAsType(source, R.id.rv_all_services, "field 'mRvAllServices'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditServicesActivity target = this.target;
    // A second unbind is refused with an exception, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopToolbar = null;
    target.mRvMyServices = null;
    target.mTvRecentServiceTitle = null;
    target.mRvRecentServices = null;
    target.mRvAllServices = null;
  }
}
