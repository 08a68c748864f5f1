/*
 * ButterKnife binding for IntercomStateFragment: it fills the switch and toolbar fields and
 * forwards each checked change of the switch to the fragment; unbind clears the fields and
 * detaches the listener.
 */
package cn.aldevia.mine.setting.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

/**
 * Binds IntercomStateFragment's switch and toolbar; every change of the switch goes to
 * onCheckedChanged.
 */
public class IntercomStateFragment_ViewBinding implements Unbinder {
  private IntercomStateFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the listener after that field
   * is nulled.
   */
  private View switchTalkBackStateView;

  @UiThread
  public IntercomStateFragment_ViewBinding(final IntercomStateFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_talk_back_state, "field 'mSwitchTalkBackState' and method 'onCheckedChanged'");
    // castView reuses the view found above, so one lookup serves both the field and the listener.
    target.mSwitchTalkBackState = Utils.castView(view, R.id.switch_talk_back_state, "field 'mSwitchTalkBackState'", Switch.class);
    switchTalkBackStateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntercomStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchTalkBackState = null;
    target.mTopToolbar = null;

    ((CompoundButton) switchTalkBackStateView).setOnCheckedChangeListener(null);
    switchTalkBackStateView = null;
  }
}
