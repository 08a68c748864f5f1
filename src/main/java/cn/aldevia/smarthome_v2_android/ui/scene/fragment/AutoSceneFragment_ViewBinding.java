/*
 * Binds an AutoSceneFragment to the views of its inflated layout. The constructor finds each
 * required view by id, casts it and stores it in the fragment's fields. It also attaches listeners
 * that forward check changes on the linkage switch to onCheckedChanged, and clicks on the delete
 * button and both toolbar items to onViewClicked. The four views that carry listeners are also
 * kept in this object's own fields so unbind can detach them. unbind clears the target first, so a
 * second call throws IllegalStateException, and afterwards every bound field of the fragment is
 * null.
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

public class AutoSceneFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private AutoSceneFragment target;

  /**
   * These four views hold the listeners installed in the constructor. unbind needs its own
   * references because it nulls the fragment's fields first, and the toolbar items have no
   * fragment field at all.
   */
  private View view7f0b02bd;

  private View view7f0b0090;

  private View view7f0b02ee;

  private View view7f0b02f3;

  @UiThread
  public AutoSceneFragment_ViewBinding(final AutoSceneFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails with an exception that names the quoted field if the id
    // is missing or the view has another type, so a layout mismatch shows up at bind time rather
    // than as a later null.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mEtSceneName = Utils.findRequiredViewAsType(source, R.id.et_scene_name, "field 'mEtSceneName'", EditText.class);
    target.mRvTrigger = Utils.findRequiredViewAsType(source, R.id.recycler_view_condition, "field 'mRvTrigger'", RecyclerView.class);
    target.mRvAction = Utils.findRequiredViewAsType(source, R.id.recycler_view_action, "field 'mRvAction'", RecyclerView.class);
    target.mRvLimit = Utils.findRequiredViewAsType(source, R.id.recycler_view_once, "field 'mRvLimit'", RecyclerView.class);
    target.mTvLimitTitle = Utils.findRequiredViewAsType(source, R.id.tv_auto_scene_limit_title, "field 'mTvLimitTitle'", TextView.class);
    target.mTvLimitTip = Utils.findRequiredViewAsType(source, R.id.tv_auto_scene_limit_tip, "field 'mTvLimitTip'", TextView.class);
    target.mTvLinkageState = Utils.findRequiredViewAsType(source, R.id.tv_linkage_state, "field 'mTvLinkageState'", TextView.class);
    // Looked up as a plain View first so that the same reference can be cast into the fragment
    // field and also kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.switch_linkage, "field 'mSwitchLinkage' and method 'onCheckedChanged'");
    target.mSwitchLinkage = Utils.castView(view, R.id.switch_linkage, "field 'mSwitchLinkage'", Switch.class);
    view7f0b02bd = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the switch and its new state straight through, so the fragment also sees changes
        // made by code calling setChecked.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onViewClicked'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    view7f0b0090 = view;
    // ButterKnife's debouncing listener ignores clicks that follow in quick succession, so a
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvEnable = Utils.findRequiredViewAsType(source, R.id.iv_enable, "field 'mIvEnable'", ImageView.class);
    // The toolbar items get only a listener and no field. All three click sources share
    // onViewClicked, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.toolbar_left_item, "method 'onViewClicked'");
    view7f0b02ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_right_item, "method 'onViewClicked'");
    view7f0b02f3 = view;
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
    AutoSceneFragment target = this.target;
    // Guards against unbinding twice; the target is cleared before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the old view hierarchy be collected while the fragment
    // object itself lives on.
    target.mToolBar = null;
    target.mEtSceneName = null;
    target.mRvTrigger = null;
    target.mRvAction = null;
    target.mRvLimit = null;
    target.mTvLimitTitle = null;
    target.mTvLimitTip = null;
    target.mTvLinkageState = null;
    target.mSwitchLinkage = null;
    target.mBtnDelete = null;
    target.mIvEnable = null;

    ((CompoundButton) view7f0b02bd).setOnCheckedChangeListener(null);
    view7f0b02bd = null;
    view7f0b0090.setOnClickListener(null);
    view7f0b0090 = null;
    view7f0b02ee.setOnClickListener(null);
    view7f0b02ee = null;
    view7f0b02f3.setOnClickListener(null);
    view7f0b02f3 = null;
  }
}
