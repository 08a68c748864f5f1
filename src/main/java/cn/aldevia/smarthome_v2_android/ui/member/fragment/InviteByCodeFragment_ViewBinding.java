/*
 * Binds InviteByCodeFragment. The toolbar, QR code image, constraint Group and empty view become
 * fields, and three controls feed one debounced onViewClicked. The phone-invite text view is both
 * a field and a click source from a single lookup. The toolbar's left item and the view found by a
 * numeric literal id are click sources only. Every lookup throws if the view is absent or, for
 * typed lookups, of another class. unbind nulls the five fields, detaches all three listeners, and
 * throws on a second call.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of InviteByCodeFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class InviteByCodeFragment_ViewBinding implements Unbinder {
  private InviteByCodeFragment target;

  private View tvInviteCodeSwitchPhoneInviteView;

  private View toolbarLeftItemView;

  /**
   * Held only so that unbind can remove its listener; the fragment has no field for this view.
   */
  private View view2131428083View;

  @UiThread
  public InviteByCodeFragment_ViewBinding(final InviteByCodeFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_invite_code_qr_code, "field 'mIvCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_invite_code_switch_phone_invite, "field 'mTvPhoneInvite' and method 'onViewClicked'");
    // castView checks the class of the view already found, so a view that is not a TextView fails
    // here even though the lookup succeeded.
    target.mTvPhoneInvite = Utils.castView(view, R.id.tv_invite_code_switch_phone_invite, "field 'mTvPhoneInvite'", TextView.class);
    tvInviteCodeSwitchPhoneInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mGroupView is a ConstraintLayout Group, which lets the fragment set the visibility of all
    // its referenced views together.
    target.mGroupView = Utils.findRequiredViewAsType(source, R.id.group_invite_code, "field 'mGroupView'", Group.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_assign_device, "field 'mEmptyView'", CommonEmptyView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    toolbarLeftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id here is a literal number. If no view in source has it, the lookup throws with
    // onViewClicked named in the message.
    view = Utils.findRequiredView(source, 2131428083, "method 'onViewClicked'");
    view2131428083View = view;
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
    InviteByCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvCode = null;
    target.mTvPhoneInvite = null;
    target.mGroupView = null;
    target.mEmptyView = null;

    tvInviteCodeSwitchPhoneInviteView.setOnClickListener(null);
    tvInviteCodeSwitchPhoneInviteView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    view2131428083View.setOnClickListener(null);
    view2131428083View = null;
  }
}
