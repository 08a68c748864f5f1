/*
 * Connects the fragment's toolBar and rvVoiceContent fields to views in the inflated layout and
 * clears them again on unbind, so the fragment holds no views after its layout is gone.
 */
package cn.aldevia.smarthome_v2_android.ui.voice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class VoicePlatformFragment_ViewBinding implements Unbinder {
  private VoicePlatformFragment target;

  @UiThread
  public VoicePlatformFragment_ViewBinding(VoicePlatformFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view has another type, so a broken layout
    // fails at bind time.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.rvVoiceContent = Utils.findRequiredViewAsType(source, R.id.rv_voice_content, "field 'rvVoiceContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePlatformFragment target = this.target;
    // A second unbind throws instead of passing silently, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.rvVoiceContent = null;
  }
}
