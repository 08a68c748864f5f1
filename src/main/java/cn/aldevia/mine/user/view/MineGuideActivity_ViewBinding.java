/*
 * ButterKnife binding for MineGuideActivity: it fills the tip text field and sends clicks on both
 * the go button and the skip text to one onViewClicked, which receives the clicked view to tell
 * them apart.
 */
package cn.aldevia.mine.user.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

/**
 * Binds MineGuideActivity's tip text and routes the go and skip clicks to onViewClicked.
 */
public class MineGuideActivity_ViewBinding implements Unbinder {
  private MineGuideActivity target;

  private View btnGoView;

  private View tvSkipView;

  @UiThread
  public MineGuideActivity_ViewBinding(MineGuideActivity target) {
    // Looks views up under the activity window's decor view, so the layout must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineGuideActivity_ViewBinding(final MineGuideActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // No field is bound for these two views; the references are kept only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.btn_go, "method 'onViewClicked'");
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through; the skip text below uses the same handler.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    tvSkipView = view;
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
    MineGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;

    btnGoView.setOnClickListener(null);
    btnGoView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
