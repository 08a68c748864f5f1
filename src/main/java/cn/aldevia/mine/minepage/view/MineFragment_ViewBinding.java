/*
 * Connects MineFragment to its layout. The constructor finds each required view by id, stores it
 * in the fragment's field with a type check, and wires the info card's click to onViewClicked;
 * unbind later clears those fields and the listener. A view missing from the layout, or of the
 * wrong type, makes the lookup helpers fail.
 */
package cn.aldevia.mine.minepage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View cvFamilyOpenInfoView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mTvNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_network_error, "field 'mTvNetworkError'", TextView.class);
    target.mRefreshMine = Utils.findRequiredViewAsType(source, R.id.refresh_mine, "field 'mRefreshMine'", SwipeRefreshLayout.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_mine_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mIvHeader'", ImageView.class);
    target.mRvMine = Utils.findRequiredViewAsType(source, R.id.rv_mine, "field 'mRvMine'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cv_family_open_info, "method 'onViewClicked'");
    cvFamilyOpenInfoView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a burst of taps runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any code that runs later must not touch
    // them.
    target.mTvNetworkError = null;
    target.mRefreshMine = null;
    target.mTvUserName = null;
    target.mTvPhone = null;
    target.mIvHeader = null;
    target.mRvMine = null;

    cvFamilyOpenInfoView.setOnClickListener(null);
    cvFamilyOpenInfoView = null;
  }
}
