/*
 * Assigns EmptyViewHelper's six bound view fields from a source view and clears them again on
 * unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which throws an
 * exception naming the field when a view is missing or has the wrong type. unbind() nulls the
 * fields and the stored target, so calling unbind() a second time throws an IllegalStateException.
 */
package cn.aldevia.park.common.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class EmptyViewHelper_ViewBinding implements Unbinder {
  private EmptyViewHelper target;

  @UiThread
  public EmptyViewHelper_ViewBinding(EmptyViewHelper target, View source) {
    this.target = target;

    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mIvImg'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tips_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvContent'", TextView.class);
    target.mTvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer_tips, "field 'mTvFooter'", TextView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
    target.mBtnLargeAction = Utils.findRequiredViewAsType(source, R.id.btn_large_action, "field 'mBtnLargeAction'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind() be detected by the check
    // above.
    this.target = null;

    target.mIvImg = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvFooter = null;
    target.mBtnAction = null;
    target.mBtnLargeAction = null;
  }
}
