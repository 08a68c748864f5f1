/*
 * Binds the three views of ElevatorControlFloorFragment by id through ButterKnife and clears them
 * again on unbind. The constructor looks up each view in the given source view, and unbind nulls
 * the same fields.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class ElevatorControlFloorFragment_ViewBinding implements Unbinder {
  private ElevatorControlFloorFragment target;

  @UiThread
  public ElevatorControlFloorFragment_ViewBinding(ElevatorControlFloorFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted field name
    // appears in that error message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.elevator_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.rvElevator = Utils.findRequiredViewAsType(source, R.id.rv_elevator, "field 'rvElevator'", RecyclerView.class);
    target.tvElevatorState = Utils.findRequiredViewAsType(source, R.id.tv_elevator_state, "field 'tvElevatorState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElevatorControlFloorFragment target = this.target;
    // A second unbind throws here, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.rvElevator = null;
    target.tvElevatorState = null;
  }
}
