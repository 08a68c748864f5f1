/*
 * Binds AssistantInstallTipsFragment's toolbar and tip text to its fields, and routes taps on the
 * confirm label to onViewClicked. The source is the view passed in, normally the fragment's
 * inflated root, because fragments have no window to search. unbind clears the fields and the
 * click listener, and may run only once.
 */
package cn.aldevia.mine.assistant.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

/**
 * Binds AssistantInstallTipsFragment's toolbar and tip text, and the confirm click.
 */
public class AssistantInstallTipsFragment_ViewBinding implements Unbinder {
  private AssistantInstallTipsFragment target;

  /**
   * Only the confirm view is kept, because it is the only view here with a listener to remove on
   * unbind.
   */
  private View tvConfirmView;

  @UiThread
  public AssistantInstallTipsFragment_ViewBinding(final AssistantInstallTipsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent or the view is not of the
    // given class.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // The confirm view is found only for its click; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    tvConfirmView = view;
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
    AssistantInstallTipsFragment target = this.target;
    // A second call fails here because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tvTips = null;

    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
