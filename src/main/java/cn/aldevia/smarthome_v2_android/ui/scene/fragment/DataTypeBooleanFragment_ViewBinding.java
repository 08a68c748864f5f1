/*
 * Attaches DataTypeBooleanFragment to its layout. The toolbar, the explanation text, two text rows
 * and two check boxes go into fragment fields, and the two text rows plus the toolbar's left and
 * right items send their taps to onViewClicked. The check boxes get no listener from this binding.
 * unbind sets the six fields to null and then detaches the four listeners whose views it kept.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the views and listeners declared by the annotations of DataTypeBooleanFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class DataTypeBooleanFragment_ViewBinding implements Unbinder {
  private DataTypeBooleanFragment target;

  private View tvFirstView;

  private View tvSecondView;

  private View toolbarLeftItemView;

  private View toolbarRightItemView;

  @UiThread
  public DataTypeBooleanFragment_ViewBinding(final DataTypeBooleanFragment target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolBar'", CustomerToolBar.class);
    target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'mTvExplain'", TextView.class);
    // Each text row is looked up once, cast for its field and kept in a binding field so that its
    // listener can be removed later.
    view = Utils.findRequiredView(source, R.id.tv_first, "field 'mTvFirst' and method 'onViewClicked'");
    target.mTvFirst = Utils.castView(view, R.id.tv_first, "field 'mTvFirst'", TextView.class);
    tvFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_second, "field 'mTvSecond' and method 'onViewClicked'");
    target.mTvSecond = Utils.castView(view, R.id.tv_second, "field 'mTvSecond'", TextView.class);
    tvSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as fields only; taps on these boxes are not sent to onViewClicked by this binding.
    target.mCbFirst = Utils.findRequiredViewAsType(source, R.id.cb_first, "field 'mCbFirst'", CheckBox.class);
    target.mCbSecond = Utils.findRequiredViewAsType(source, R.id.cb_second, "field 'mCbSecond'", CheckBox.class);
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
    // All four listeners pass the tapped view to the same onViewClicked, which uses it to tell
    // them apart.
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
    DataTypeBooleanFragment target = this.target;
    // Stops a second unbind; target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTvExplain = null;
    target.mTvFirst = null;
    target.mTvSecond = null;
    target.mCbFirst = null;
    target.mCbSecond = null;

    // Removing the listeners releases the anonymous classes that reference the fragment.
    tvFirstView.setOnClickListener(null);
    tvFirstView = null;
    tvSecondView.setOnClickListener(null);
    tvSecondView = null;
    toolbarLeftItemView.setOnClickListener(null);
    toolbarLeftItemView = null;
    toolbarRightItemView.setOnClickListener(null);
    toolbarRightItemView = null;
  }
}
