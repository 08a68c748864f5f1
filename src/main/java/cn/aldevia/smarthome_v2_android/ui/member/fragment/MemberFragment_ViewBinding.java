/*
 * Connects MemberFragment to its inflated layout. The constructor looks up six views, stores them
 * in the fragment's fields and attaches click listeners to four of them, and unbind later undoes
 * both steps. Each lookup names the field or method it serves, so a missing view or a view of the
 * wrong type fails at once with that description instead of showing up later as a null. The
 * binding keeps its own references to the clickable views because the back button has no field in
 * the fragment, yet its listener still has to be removed.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of MemberFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class MemberFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so a null here means the binding was
   * already released.
   */
  private MemberFragment target;

  private View viewQuitOrPowerTransferView;

  private View viewInviteMemberView;

  private View etNameView;

  /**
   * The back button is bound only for its click, so this field is the only reference the binding
   * has to it.
   */
  private View ivBackView;

  @UiThread
  public MemberFragment_ViewBinding(final MemberFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    view = Utils.findRequiredView(source, R.id.view_quit_or_power_transfer, "field 'mVQuitPowerTransferHolder' and method 'onViewClicked'");
    target.mVQuitPowerTransferHolder = Utils.castView(view, R.id.view_quit_or_power_transfer, "field 'mVQuitPowerTransferHolder'", CommonIconButton.class);
    viewQuitOrPowerTransferView = view;
    // All four listeners pass the tapped view to the single onViewClicked, which has to tell them
    // apart by that view; the debouncing base ignores a repeat tap that comes before it enables
    // clicks again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_invite_member, "field 'mVInviteMember' and method 'onViewClicked'");
    target.mVInviteMember = Utils.castView(view, R.id.view_invite_member, "field 'mVInviteMember'", CommonIconButton.class);
    viewInviteMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name field is an EditText that also takes clicks, so it is both stored in the fragment
    // and wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onViewClicked'");
    target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", EditText.class);
    etNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvInputSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_input_suggestion, "field 'mTvInputSuggestion'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    MemberFragment target = this.target;
    // A second unbind throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVQuitPowerTransferHolder = null;
    target.mVInviteMember = null;
    target.mEtName = null;
    target.mTvInputSuggestion = null;
    target.mRecyclerView = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so these views no
    // longer reference it through them.
    viewQuitOrPowerTransferView.setOnClickListener(null);
    viewQuitOrPowerTransferView = null;
    viewInviteMemberView.setOnClickListener(null);
    viewInviteMemberView = null;
    etNameView.setOnClickListener(null);
    etNameView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
