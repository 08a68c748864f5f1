/*
 * Connects HotlineFragment to its layout: the constructor looks up rv_hotline in the source view
 * and assigns it to mRvHotline, failing if it is missing or of the wrong type. unbind clears that
 * field.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class HotlineFragment_ViewBinding implements Unbinder {
  private HotlineFragment target;

  @UiThread
  public HotlineFragment_ViewBinding(HotlineFragment target, View source) {
    this.target = target;

    target.mRvHotline = Utils.findRequiredViewAsType(source, R.id.rv_hotline, "field 'mRvHotline'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotlineFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvHotline = null;
  }
}
