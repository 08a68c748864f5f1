/*
 * Binds the house identify list activity's toolbar, refresh layout, tab strip, pager and empty
 * view to its fields, and clears them again in unbind. The one-argument constructor delegates to
 * the two-argument one, which looks up each view by id under the given root. The ButterKnife
 * lookup fails at once if a required view is missing or has the wrong type. unbind may run only
 * once per binding.
 */
package cn.aldevia.mine.house.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

import com.google.android.material.tabs.TabLayout;

public class BusinessHouseIdentifyListActivity_ViewBinding implements Unbinder {
    private BusinessHouseIdentifyListActivity target;

    @UiThread
    public BusinessHouseIdentifyListActivity_ViewBinding(BusinessHouseIdentifyListActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessHouseIdentifyListActivity_ViewBinding(BusinessHouseIdentifyListActivity target, View source) {
        this.target = target;

        target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
        target.mRefreshIdentifyHouse = Utils.findRequiredViewAsType(source, R.id.srf_identify_house, "field 'mRefreshIdentifyHouse'", SwipeRefreshLayout.class);
        target.mTlTab = Utils.findRequiredViewAsType(source, R.id.tl_identify_house, "field 'mTlTab'", TabLayout.class);
        target.mVpSortedHouseIdentify = Utils.findRequiredViewAsType(source, R.id.vp_identify_house, "field 'mVpSortedHouseIdentify'", ControllableViewPager.class);
        // Bound as a plain View with no type check, unlike the four fields above.
        target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessHouseIdentifyListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a second unbind call hits the exception above
        // instead of silently nulling again.
        this.target = null;

        target.mTopToolbar = null;
        target.mRefreshIdentifyHouse = null;
        target.mTlTab = null;
        target.mVpSortedHouseIdentify = null;
        target.mViewEmpty = null;
    }
}
