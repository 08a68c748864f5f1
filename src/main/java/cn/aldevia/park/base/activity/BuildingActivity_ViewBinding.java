/*
 * ButterKnife binding for BuildingActivity: it fills the back button field and routes its clicks
 * to onViewClicked, and unbind clears the field and the listener.
 */
package cn.aldevia.park.base.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

/**
 * Binds BuildingActivity's annotated views and routes their clicks. unbind() undoes this and may run only once.
 */
public class BuildingActivity_ViewBinding implements Unbinder {
  private BuildingActivity target;

  private View viewBtnBack;

  @UiThread
  public BuildingActivity_ViewBinding(BuildingActivity target) {
    // Uses the window's decor view as the root in which the button is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuildingActivity_ViewBinding(final BuildingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btnBack is absent from the layout; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'onViewClicked'");
    target.mBtnBack = Utils.castView(view, R.id.btnBack, "field 'mBtnBack'", Button.class);
    viewBtnBack = view;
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
    BuildingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // class.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
