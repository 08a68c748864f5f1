/*
 * Attaches the smart-switch page to a SmartSwitchDetailFragment: a background image, the one-,
 * two- and three-key button groups, the edit-device controls, the toolbar and the empty view. Nine
 * clickable views route to onViewClicked. Seven of them are also written into fields through one
 * lookup followed by a typed cast, while the two change-state images are click routes only. Each
 * clickable view is also kept here so unbind can remove its listener; unbind nulls the thirteen
 * fragment fields and the nine kept views, and throws if called again.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the smart-switch page: keys, edit controls, toolbar and empty view; every listed click goes to onViewClicked.
 */
public class SmartSwitchDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings are already cleared.
   */
  private SmartSwitchDetailFragment target;

  /**
   * These nine views are held only so unbind can take their listeners off.
   */
  private View ivBtnChangedOffView;

  private View ivBtnChangedOnView;

  private View tvEditDeviceView;

  private View btnSwitchOneView;

  private View btnSwitchTwoLeftView;

  private View btnSwitchTwoRightView;

  private View btnSwitchThreeLeftView;

  private View btnSwitchThreeMiddleView;

  private View btnSwitchThreeRightView;

  @UiThread
  public SmartSwitchDetailFragment_ViewBinding(final SmartSwitchDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_device_bg, "field 'mIvBackground'", ImageView.class);
    // The two- and three-key containers are bound as plain View with no type check; only the keys
    // inside them are typed as Button.
    target.mBtnTwoLayout = Utils.findRequiredView(source, R.id.btn_switch_two, "field 'mBtnTwoLayout'");
    target.mBtnThreeLayout = Utils.findRequiredView(source, R.id.btn_switch_three, "field 'mBtnThreeLayout'");
    target.mEditDeviceNotice = Utils.findRequiredViewAsType(source, R.id.tv_edit_device_notice, "field 'mEditDeviceNotice'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.v_device_control_empty, "field 'mEmptyView'");
    // This page's toolbar id is tb_custom_toolbar, not the toolbar_smart_home used by the other
    // pages here, so the layout must carry that id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_custom_toolbar, "field 'mToolbar'", CustomerToolBar.class);
    // A missing view throws IllegalStateException during construction, after the earlier fields
    // have already been filled.
    view = Utils.findRequiredView(source, R.id.iv_btn_changed_off, "method 'onViewClicked'");
    ivBtnChangedOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btn_changed_on, "method 'onViewClicked'");
    ivBtnChangedOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // One lookup serves both the field and the click: castView checks that the found view is a
    // TextView and throws IllegalStateException naming mEditDevice if it is not.
    view = Utils.findRequiredView(source, R.id.tv_edit_device, "field 'mEditDevice' and method 'onViewClicked'");
    target.mEditDevice = Utils.castView(view, R.id.tv_edit_device, "field 'mEditDevice'", TextView.class);
    tvEditDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each key button follows the same pattern with a Button cast, and a tap on any key reaches
    // the same handler with the tapped view.
    view = Utils.findRequiredView(source, R.id.btn_switch_one, "field 'mBtnOne' and method 'onViewClicked'");
    target.mBtnOne = Utils.castView(view, R.id.btn_switch_one, "field 'mBtnOne'", Button.class);
    btnSwitchOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_two_left, "field 'mBtnTwoLeft' and method 'onViewClicked'");
    target.mBtnTwoLeft = Utils.castView(view, R.id.btn_switch_two_left, "field 'mBtnTwoLeft'", Button.class);
    btnSwitchTwoLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_two_right, "field 'mBtnTwoRight' and method 'onViewClicked'");
    target.mBtnTwoRight = Utils.castView(view, R.id.btn_switch_two_right, "field 'mBtnTwoRight'", Button.class);
    btnSwitchTwoRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_three_left, "field 'mBtnThreeLeft' and method 'onViewClicked'");
    target.mBtnThreeLeft = Utils.castView(view, R.id.btn_switch_three_left, "field 'mBtnThreeLeft'", Button.class);
    btnSwitchThreeLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_three_middle, "field 'mBtnThreeMiddle' and method 'onViewClicked'");
    target.mBtnThreeMiddle = Utils.castView(view, R.id.btn_switch_three_middle, "field 'mBtnThreeMiddle'", Button.class);
    btnSwitchThreeMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_three_right, "field 'mBtnThreeRight' and method 'onViewClicked'");
    target.mBtnThreeRight = Utils.castView(view, R.id.btn_switch_three_right, "field 'mBtnThreeRight'", Button.class);
    btnSwitchThreeRightView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled
    // on the main thread.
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
    SmartSwitchDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the fragment holds no views from a torn-down layout.
    target.mIvBackground = null;
    target.mBtnOne = null;
    target.mBtnTwoLayout = null;
    target.mBtnTwoLeft = null;
    target.mBtnTwoRight = null;
    target.mBtnThreeLayout = null;
    target.mBtnThreeLeft = null;
    target.mBtnThreeMiddle = null;
    target.mBtnThreeRight = null;
    target.mEditDevice = null;
    target.mEditDeviceNotice = null;
    target.mEmptyView = null;
    target.mToolbar = null;

    // Each listener captures the fragment, so removing them releases it from the views.
    ivBtnChangedOffView.setOnClickListener(null);
    ivBtnChangedOffView = null;
    ivBtnChangedOnView.setOnClickListener(null);
    ivBtnChangedOnView = null;
    tvEditDeviceView.setOnClickListener(null);
    tvEditDeviceView = null;
    btnSwitchOneView.setOnClickListener(null);
    btnSwitchOneView = null;
    btnSwitchTwoLeftView.setOnClickListener(null);
    btnSwitchTwoLeftView = null;
    btnSwitchTwoRightView.setOnClickListener(null);
    btnSwitchTwoRightView = null;
    btnSwitchThreeLeftView.setOnClickListener(null);
    btnSwitchThreeLeftView = null;
    btnSwitchThreeMiddleView.setOnClickListener(null);
    btnSwitchThreeMiddleView = null;
    btnSwitchThreeRightView.setOnClickListener(null);
    btnSwitchThreeRightView = null;
  }
}
