/*
 * View binding for HomeHealthFragment. The constructor looks up each view in the inflated layout,
 * assigns it to the fragment's field and routes taps on the card to onViewClicked; unbind undoes
 * all of this. Each binding is created once per inflated view and must be unbound exactly once.
 */
package cn.aldevia.park.modules.homepage.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class HomeHealthFragment_ViewBinding implements Unbinder {
    private HomeHealthFragment target;

    /**
     * Kept separately so unbind can still detach the click listener after the fragment's field has
     * been cleared.
     */
    private View cvHealthView;

    @UiThread
    public HomeHealthFragment_ViewBinding(final HomeHealthFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing or the view
        // has the wrong type.
        target.mTvHealthOwner = Utils.findRequiredViewAsType(source, R.id.tv_health_owner, "field 'mTvHealthOwner'", TextView.class);
        target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
        target.mTvBodyFat = Utils.findRequiredViewAsType(source, R.id.tv_body_fat, "field 'mTvBodyFat'", TextView.class);
        target.mTvWeightTime = Utils.findRequiredViewAsType(source, R.id.tv_weight_time, "field 'mTvWeightTime'", TextView.class);
        target.mTvSkinHumidity = Utils.findRequiredViewAsType(source, R.id.tv_skin_humidity, "field 'mTvSkinHumidity'", TextView.class);
        target.mTvSkinHumidityTime = Utils.findRequiredViewAsType(source, R.id.tv_skin_humidity_time, "field 'mTvSkinHumidityTime'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cv_health, "field 'mCvHealth' and method 'onViewClicked'");
        target.mCvHealth = Utils.castView(view, R.id.cv_health, "field 'mCvHealth'", CardView.class);
        cvHealthView = view;
        // The debouncing listener ignores rapid repeat taps before it calls onViewClicked.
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
        HomeHealthFragment target = this.target;
        // target is nulled on the first call, so a second unbind always throws here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHealthOwner = null;
        target.mTvWeight = null;
        target.mTvBodyFat = null;
        target.mTvWeightTime = null;
        target.mTvSkinHumidity = null;
        target.mTvSkinHumidityTime = null;
        target.mCvHealth = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        cvHealthView.setOnClickListener(null);
        cvHealthView = null;
    }
}
