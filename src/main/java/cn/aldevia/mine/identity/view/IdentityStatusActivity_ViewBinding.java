/*
 * Connects IdentityStatusActivity's container, empty-state view and identity list to the layout
 * through ButterKnife. There are no click handlers, so unbind() only clears those three fields and
 * refuses a second call.
 */
package cn.aldevia.mine.identity.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class IdentityStatusActivity_ViewBinding implements Unbinder {
  private IdentityStatusActivity target;

  @UiThread
  public IdentityStatusActivity_ViewBinding(IdentityStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityStatusActivity_ViewBinding(IdentityStatusActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    // The empty view is looked up without a type check because the field is a plain View, so any
    // widget with that id fits.
    target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
    target.mRvIdentity = Utils.findRequiredViewAsType(source, R.id.rv_identity, "field 'mRvIdentity'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityStatusActivity target = this.target;
    // Throws on a repeated unbind() because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mViewEmpty = null;
    target.mRvIdentity = null;
  }
}
