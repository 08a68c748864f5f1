/*
 * View binding for HomePageFragment. The constructor finds each view by id in the inflated layout
 * and stores it in the fragment's fields. Six tappable views (project name, scan icon, message
 * icon, house name, notice row, last scene row) get a debounced listener that passes the tapped
 * view to onViewClicked(View). The fragment therefore tells taps apart by the view it receives.
 * unbind clears every field and listener and may run only once per binding.
 */
package cn.aldevia.park.modules.homepage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class HomePageFragment_ViewBinding implements Unbinder {
    private HomePageFragment target;

    /**
     * These six references exist so unbind can remove the listeners after the fragment fields are
     * nulled. Each one matches exactly one setOnClickListener call in the constructor.
     */
    private View projectNameView;
    private View scanView;
    private View messageView;
    private View houseNameView;
    private View noticeView;
    private View lastSceneView;

    @UiThread
    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        // source is the fragment's inflated root. A missing id or a wrong view type stops binding
        // with an error that names the field.
        this.target = target;

        target.mTvNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_network_error, "field 'mTvNetworkError'", TextView.class);
        View view;
        // Tappable views are found first as a plain View and then cast, so one lookup serves both
        // the field and the listener.
        view = Utils.findRequiredView(source, R.id.tv_project_name, "field 'mTvProjectName' and method 'onViewClicked'");
        target.mTvProjectName = Utils.castView(view, R.id.tv_project_name, "field 'mTvProjectName'", TextView.class);
        projectNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, which lets one handler in the fragment serve all six
                // tappable views.
                target.onViewClicked(p0);
            }
        });
        // Display-only views get no listener, so no extra reference is kept for them.
        target.mTvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'mTvIdentity'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mIvScan' and method 'onViewClicked'");
        target.mIvScan = Utils.castView(view, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'onViewClicked'");
        target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'mTvHouseName' and method 'onViewClicked'");
        target.mTvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'mTvHouseName'", TextView.class);
        houseNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvHouseAddress = Utils.findRequiredViewAsType(source, R.id.tv_house_address, "field 'mTvHouseAddress'", TextView.class);
        // The cast fails if the layout declares a class other than ConvenientBanner for this id.
        target.mBannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'mBannerAd'", ConvenientBanner.class);
        target.mRefreshHome = Utils.findRequiredViewAsType(source, R.id.refresh_home, "field 'mRefreshHome'", SwipeRefreshLayout.class);
        target.mTvCommonServices = Utils.findRequiredViewAsType(source, R.id.tv_common_services, "field 'mTvCommonServices'", TextView.class);
        target.mRvCommonServices = Utils.findRequiredViewAsType(source, R.id.rv_common_services, "field 'mRvCommonServices'", RecyclerView.class);
        target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
        // The whole notice row is tappable; the notice text view bound just above has no listener
        // of its own.
        view = Utils.findRequiredView(source, R.id.cl_notice, "field 'mClNotice' and method 'onViewClicked'");
        target.mClNotice = Utils.castView(view, R.id.cl_notice, "field 'mClNotice'", ConstraintLayout.class);
        noticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mVfCommunityNotice = Utils.findRequiredViewAsType(source, R.id.vf_community_notice, "field 'mVfCommunityNotice'", ViewFlipper.class);
        target.mTvMyAttention = Utils.findRequiredViewAsType(source, R.id.tv_my_attention, "field 'mTvMyAttention'", TextView.class);
        // The last-scene row follows the same pattern as the notice row: it is stored, cast and
        // given the shared handler.
        view = Utils.findRequiredView(source, R.id.cl_last_scene, "field 'mClLastScene' and method 'onViewClicked'");
        target.mClLastScene = Utils.castView(view, R.id.cl_last_scene, "field 'mClLastScene'", ConstraintLayout.class);
        lastSceneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvLastScene = Utils.findRequiredViewAsType(source, R.id.tv_last_scene, "field 'mTvLastScene'", TextView.class);
        target.mPagerHealth = Utils.findRequiredViewAsType(source, R.id.pager_health, "field 'mPagerHealth'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageFragment target = this.target;
        // target is nulled right after this check, so a second unbind always throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's hold on views from the destroyed layout, while
        // the fragment object itself can live on.
        target.mTvNetworkError = null;
        target.mTvProjectName = null;
        target.mTvIdentity = null;
        target.mIvScan = null;
        target.mIvMessage = null;
        target.mTvHouseName = null;
        target.mTvHouseAddress = null;
        target.mBannerAd = null;
        target.mRefreshHome = null;
        target.mTvCommonServices = null;
        target.mRvCommonServices = null;
        target.mTvNotice = null;
        target.mClNotice = null;
        target.mVfCommunityNotice = null;
        target.mTvMyAttention = null;
        target.mClLastScene = null;
        target.mTvLastScene = null;
        target.mPagerHealth = null;

        // Listeners are detached from the saved views, which ends each anonymous listener's
        // reference to the fragment.
        projectNameView.setOnClickListener(null);
        projectNameView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        houseNameView.setOnClickListener(null);
        houseNameView = null;
        noticeView.setOnClickListener(null);
        noticeView = null;
        lastSceneView.setOnClickListener(null);
        lastSceneView = null;
    }
}
