/*
 * Finds ManualFragment's toolbar, list, scene name field, images, state text and linkage switch in
 * its layout and assigns them to the fragment's fields. Clicks on the icon button, the delete
 * button and both toolbar items go to onViewClicked, and switch changes go to onCheckedChanged.
 * unbind clears every field and listener again; it works once per binding and throws on a second
 * call.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of ManualFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class ManualFragment_ViewBinding implements Unbinder {
  private ManualFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, so unbind can still remove its
   * listener after the fragment's field is nulled. The toolbar items are kept only here.
   */
  private View btnChangeIconView;

  private View btnDeleteView;

  private View switchLinkageView;

  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public ManualFragment_ViewBinding(final ManualFragment target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", CustomerToolBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler. castView then checks the type, so
    // the view in the layout must be a TextView.
    view = Utils.findRequiredView(source, R.id.btn_change_icon, "field 'mBtnChangeIcon' and method 'onViewClicked'");
    target.mBtnChangeIcon = Utils.castView(view, R.id.btn_change_icon, "field 'mBtnChangeIcon'", TextView.class);
    btnChangeIconView = view;
    // Clicks go through the debouncing listener, which drops rapid repeats. All four click sources
    // share onViewClicked, which gets the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onViewClicked'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtSceneName = Utils.findRequiredViewAsType(source, R.id.et_scene_name, "field 'mEtSceneName'", EditText.class);
    target.mIvScene = Utils.findRequiredViewAsType(source, R.id.iv_scene, "field 'mIvScene'", ImageView.class);
    target.mIvEnable = Utils.findRequiredViewAsType(source, R.id.iv_enable, "field 'mIvEnable'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    // For the switch, castView requires a Switch in the layout.
    view = Utils.findRequiredView(source, R.id.switch_linkage, "field 'mSwitchLinkage' and method 'onCheckedChanged'");
    target.mSwitchLinkage = Utils.castView(view, R.id.switch_linkage, "field 'mSwitchLinkage'", Switch.class);
    switchLinkageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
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
    view = Utils.findRequiredView(source, R.id.toolbar_right_item, "method 'onViewClicked'");
    toolbarRightItemView = view;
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
    ManualFragment target = this.target;
    // Nulling target first marks the binding as spent, so a repeat unbind throws rather than
    // reaching the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRecyclerView = null;
    target.mBtnChangeIcon = null;
    target.mBtnDelete = null;
    target.mEtSceneName = null;
    target.mIvScene = null;
    target.mIvEnable = null;
    target.mTvState = null;
    target.mSwitchLinkage = null;

    btnChangeIconView.setOnClickListener(null);
    btnChangeIconView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    ((CompoundButton) switchLinkageView).setOnCheckedChangeListener(null);
    switchLinkageView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
