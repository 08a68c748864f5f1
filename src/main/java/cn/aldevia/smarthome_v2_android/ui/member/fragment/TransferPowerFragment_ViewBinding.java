/*
 * Attaches TransferPowerFragment to its layout. The member list and the save button go into
 * fragment fields, and the save button and the toolbar's left item both send their taps to
 * onViewClicked. unbind may run once; after it the two fields are null and both listeners are
 * removed.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of TransferPowerFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class TransferPowerFragment_ViewBinding implements Unbinder {
  private TransferPowerFragment target;

  private View btnTransferPowerSaveView;

  /**
   * The toolbar item has no fragment field; this reference exists only so that unbind can detach
   * its listener.
   */
  private View toolbarLeftItemView;

  @UiThread
  public TransferPowerFragment_ViewBinding(final TransferPowerFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_member_transfer_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_transfer_power_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_transfer_power_save, "field 'btnSave'", Button.class);
    btnTransferPowerSaveView = view;
    // onViewClicked receives the tapped view, which is how the fragment tells save and back apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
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
    TransferPowerFragment target = this.target;
    // Guards against a second unbind; target is set to null right after, so the next call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.btnSave = null;

    btnTransferPowerSaveView.setOnClickListener(null);
    btnTransferPowerSaveView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
  }
}
