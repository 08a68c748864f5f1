/*
 * Attaches the Wi-Fi pairing form's views to a WifiPairFragment and forwards taps on the next
 * button to its onViewClicked, following ButterKnife's Unbinder contract. The constructor fills
 * the fragment's fields from the inflated layout and keeps the button so that unbind can later
 * detach its listener. unbind may run only once, and after it the fragment's view fields are null.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Binds the Wi-Fi form and routes the next button to onViewClicked.
 */
public class WifiPairFragment_ViewBinding implements Unbinder {
  private WifiPairFragment target;

  /**
   * Kept only so unbind can remove the listener, which holds a reference to the fragment.
   */
  private View btnNextView;

  @UiThread
  public WifiPairFragment_ViewBinding(final WifiPairFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing from the layout or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mEtSsid = Utils.findRequiredViewAsType(source, R.id.et_wifi_ssid, "field 'mEtSsid'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the first one has been
    // handled on the main thread.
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
    WifiPairFragment target = this.target;
    // A second unbind throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvTip = null;
    target.mEtSsid = null;
    target.mEtPassword = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
