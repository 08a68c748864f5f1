/*
 * Fills the fragment's four view fields from the inflated layout and clears them again. The
 * constructor looks up each id in source and fails if a required view is missing. unbind sets the
 * fields to null, which is why the fragment's listener checks btnScan and areaAdapter before using
 * them.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class ElevatorControlServiceFragment_ViewBinding implements Unbinder {
  private ElevatorControlServiceFragment target;

  @UiThread
  public ElevatorControlServiceFragment_ViewBinding(ElevatorControlServiceFragment target,
      View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.elevator_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.rvElevator = Utils.findRequiredViewAsType(source, R.id.rv_elevator, "field 'rvElevator'", RecyclerView.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btn_elevator_scan, "field 'btnScan'", Button.class);
    // The empty view is kept as a plain View, so no type check is made.
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ElevatorControlServiceFragment target = this.target;
    // A second unbind throws, because the line below clears target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.rvElevator = null;
    target.btnScan = null;
    target.emptyView = null;
  }
}
