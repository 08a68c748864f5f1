/*
 * Connects AddBindActivity's IMEI and name fields to views in the inflated layout and routes
 * complete-button clicks to onViewClicked. unbind later clears all of these references.
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class AddBindActivity_ViewBinding implements Unbinder {
  private AddBindActivity target;

  private View btnCompleteView;

  @UiThread
  public AddBindActivity_ViewBinding(AddBindActivity target) {
    // Uses the window's decor view as the search root for the activity's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBindActivity_ViewBinding(final AddBindActivity target, View source) {
    this.target = target;

    target.mEtImeiNum = Utils.findRequiredViewAsType(source, R.id.et_imei_num, "field 'mEtImeiNum'", EditText.class);
    target.mEtBandName = Utils.findRequiredViewAsType(source, R.id.et_band_name, "field 'mEtBandName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
    // The debouncing listener passes clicks through to onViewClicked, which checks the view id
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBindActivity target = this.target;
    // Bindings can be cleared only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtImeiNum = null;
    target.mEtBandName = null;

    // Detaching the listener stops the button from keeping a reference to the activity after
    // unbind.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
