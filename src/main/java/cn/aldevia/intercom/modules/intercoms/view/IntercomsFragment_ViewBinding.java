/*
 * Connects IntercomsFragment's two view fields to the views with matching ids in a root view and
 * clears them on unbind. The constructor throws if either view is absent or of the wrong type, and
 * unbind may run only once.
 */
package cn.aldevia.intercom.modules.intercoms.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.intercom.R;

public class IntercomsFragment_ViewBinding implements Unbinder {
  private IntercomsFragment target;

  @UiThread
  public IntercomsFragment_ViewBinding(IntercomsFragment target, View source) {
    this.target = target;

    target.mSrlIntercoms = Utils.findRequiredViewAsType(source, R.id.srl_intercoms, "field 'mSrlIntercoms'", SwipeRefreshLayout.class);
    target.mRvIntercoms = Utils.findRequiredViewAsType(source, R.id.rv_intercoms, "field 'mRvIntercoms'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntercomsFragment target = this.target;
    // A second unbind finds the target already null and throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlIntercoms = null;
    target.mRvIntercoms = null;
  }
}
