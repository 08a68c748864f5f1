/*
 * Connects FaceCollectActivity's fields to the views in its layout and routes clicks to its
 * handler. The constructor looks up each view by id and assigns it to the activity's field. The
 * text link, submit button and recollect button also get a debounced click listener that calls
 * onViewClicked. unbind nulls every field and removes those listeners, and it can only run once.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class FaceCollectActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already released.
     */
    private FaceCollectActivity target;

    /**
     * The three clickable views are held so unbind can detach their listeners.
     */
    private View viewTvCollectNextTime;
    private View viewBtnSubmit;
    private View viewBtnRecollect;

    @UiThread
    public FaceCollectActivity_ViewBinding(FaceCollectActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceCollectActivity_ViewBinding(final FaceCollectActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // description string names the field in that error.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);

        target.mIvFaceCollect = Utils.findRequiredViewAsType(source, R.id.iv_face_collect, "field 'mIvFaceCollect'", ImageView.class);
        target.mTvCollectTitle = Utils.findRequiredViewAsType(source, R.id.tv_collect_title, "field 'mTvCollectTitle'", TextView.class);
        target.mTvCollectContent = Utils.findRequiredViewAsType(source, R.id.tv_collect_content, "field 'mTvCollectContent'", TextView.class);

        // Looked up as a plain View first, because it serves both as a field and as a click
        // source; the description names both.
        View view = Utils.findRequiredView(source, R.id.tv_collect_next_time, "field 'mTvCollectNextTime' and method 'onViewClicked'");
        target.mTvCollectNextTime = Utils.castView(view, R.id.tv_collect_next_time, "field 'mTvCollectNextTime'", TextView.class);
        viewTvCollectNextTime = view;
        // Butterknife's debouncing listener ignores a click that arrives before the previous one
        // has been handled, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_recollect, "field 'mBtnRecollect' and method 'onViewClicked'");
        target.mBtnRecollect = Utils.castView(view, R.id.btn_recollect, "field 'mBtnRecollect'", Button.class);
        viewBtnRecollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The mask only needs a field, so no type cast or listener is applied.
        target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    }

    @CallSuper
    @Override
    public void unbind() {
        FaceCollectActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolBar = null;

        target.mIvFaceCollect = null;
        target.mTvCollectTitle = null;
        target.mTvCollectContent = null;
        target.mTvCollectNextTime = null;
        target.mBtnSubmit = null;
        target.mBtnRecollect = null;
        target.mViewMask = null;

        // Listeners are removed so the views no longer reference the activity through the
        // anonymous classes.
        viewTvCollectNextTime.setOnClickListener(null);
        viewTvCollectNextTime = null;

        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;

        viewBtnRecollect.setOnClickListener(null);
        viewBtnRecollect = null;
    }
}
