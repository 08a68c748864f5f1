/*
 * Screen listing the user's house verification requests on three tabbed pages, with
 * pull-to-refresh and an empty view for users who have no list to see. On start it reads the
 * current identity. If identity checking is on and the identity is missing or not passed, it shows
 * an empty state pointing to identity verification and stops there. Otherwise it builds the tabs
 * and the toolbar's add action and asks the presenter for the list, whose callbacks switch between
 * the list and the no-house empty state. Pull-to-refresh and refresh events from other screens
 * request the list again.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.adapter.BaseFragmentPagerAdapter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.ViewPageRefreshScrollConflictListener;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.mine.house.contract.HouseIdentifyListContract;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.house.presenter.HouseIdentifyListPresenterImpl;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.identity.view.IdentityStatusActivity;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessHouseIdentifyListActivity extends BaseActivity<HouseIdentifyListPresenterImpl> implements HouseIdentifyListContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys for the two empty-view states. Each is registered in initEmptyHelper, shown through
     * changedState and matched in the click switch, so the two must stay distinct.
     */
    private static final int STATE_NO_IDENTITY = 101;
    private static final int STATE_NO_HOUSE_IDENTIFY = 102;

    /**
     * Evaluated once per activity instance, when its fields are initialised, before initView runs.
     */
    final private boolean isIdentityEnable = MineCommonUtil.isIdentifyEnabled();

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    @BindView(R2.id.tl_tab)
    TabLayout mTlTab;

    @BindView(R2.id.vp_sorted_house_identify)
    ControllableViewPager mVpSortedHouseIdentify;

    @BindView(R2.id.refresh_identify_house)
    SwipeRefreshLayout mRefreshIdentifyHouse;

    @BindView(R2.id.view_empty)
    View mViewEmpty;

    private EmptyViewHelper mEmptyViewHelper;
    private BaseFragmentPagerAdapter mPageAdapter;
    /**
     * Identity read in initView, null when getCurrentIdentity returned none. It decides whether
     * the empty view opens identity entry or identity status.
     */
    private Identity mIdentity;

    public static Intent buildIntent(Context context, ArrayList<HouseIdentify> sortedHouseIdentifies) {
        Intent intent = new Intent(context, BusinessHouseIdentifyListActivity.class);
        intent.putParcelableArrayListExtra("data", sortedHouseIdentifies);
        return intent;
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, BusinessHouseIdentifyListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_house_identify_list;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // The add action stays hidden until a list is shown, so the two empty states never offer
        // it.
        mTopToolbar.setRightItemVisibility(false);
        mRefreshIdentifyHouse.setOnRefreshListener(this);

        // Built before the identity check because showUnIdentify uses the helper straight away.
        initEmptyHelper();

        // With a passed identity, or with identity checking off, the list is loaded; the other
        // branch never calls the presenter.
        mIdentity = Identity.getCurrentIdentity();
        // status 1: identity has passed the audit
        if (isIdentityEnable && (mIdentity == null || mIdentity.getStatus() != Identity.STATUS_PASSED)) {
            showUnIdentify();
        } else {
            initHouseIdentify();
        }
    }

    @Nullable
    @Override
    protected HouseIdentifyListPresenterImpl createPresenter() {
        return new HouseIdentifyListPresenterImpl(this);
    }

    /**
     * Switches the screen to its list state: it stops the loading dialog and the refresh spinner,
     * shows the add action, list and tabs, and hides the empty view.
     */
    @Override
    public void showHouseIdentifySortList(@NonNull List<HouseIdentify> sortList, List<List<HouseIdentify>> typeDatas) {
        hideLoading();
        mRefreshIdentifyHouse.setRefreshing(false);
        mTopToolbar.setRightItemVisibility(true);
        mRefreshIdentifyHouse.setVisibility(View.VISIBLE);
        mTlTab.setVisibility(View.VISIBLE);
        if (mViewEmpty != null) {
            mViewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and tabs and shows the identity empty state. Its button opens identity entry
     * or identity status and then closes this screen.
     */
    @Override
    public void showUnIdentify() {
        hideLoading();
        mTopToolbar.setRightItemVisibility(false);
        mRefreshIdentifyHouse.setRefreshing(false);
        mRefreshIdentifyHouse.setVisibility(View.GONE);
        mTlTab.setVisibility(View.GONE);
        mEmptyViewHelper.changedState(STATE_NO_IDENTITY)
                .registerClickView(2)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Same layout switch for a user who has an identity but no house requests; its button opens a
     * house verification form.
     */
    @Override
    public void showUnIdentifyHouse() {
        hideLoading();
        mTopToolbar.setRightItemVisibility(false);
        mRefreshIdentifyHouse.setRefreshing(false);
        mRefreshIdentifyHouse.setVisibility(View.GONE);
        mTlTab.setVisibility(View.GONE);
        mEmptyViewHelper.changedState(STATE_NO_HOUSE_IDENTIFY)
                .registerClickView(2)
                .setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelHouseIdentifyResult(boolean isSuccess, @Nullable String msg) {
        mRefreshIdentifyHouse.setRefreshing(false);
        hideLoading();
        if (msg != null) {
            showTipMsg(msg);
        }
    }

    @Override
    public void showExitHouseIdentifyResult(boolean isSuccess, @Nullable String msg) {
    }

    /**
     * A presenter failure ends the refresh spinner and the loading dialog before the message is
     * shown, so a failed pull-to-refresh does not keep spinning.
     */
    @Override
    public void onFail(int code, String msg) {
        mRefreshIdentifyHouse.setRefreshing(false);
        hideLoading();
        showTipMsg(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(RefreshSortedHouseIdentifyEvent event) {
        // Only events without a source list trigger a reload, and the null check skips the reload
        // when there is no presenter.
        if (event.sourceList == null) {
            if (presenter != null) {
                presenter.getHouseIdentifyList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The list, empty-state and failure callbacks call setRefreshing(false), which ends the
        // spinner started by the pull.
        presenter.getHouseIdentifyList();
    }

    private void initHouseIdentify() {
        mTopToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When containsFlag reports that the config's house flag does not contain 4, the
                // unitary form opens; otherwise the business form opens.
                boolean identifyHouse = !CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 4);
                if (identifyHouse) {
                    startActivity(UnitaryHouseIdentifyActivity.buildIntent(BusinessHouseIdentifyListActivity.this));
                } else {
                    startActivity(BusinessHouseIdentifyActivity.buildIntent(BusinessHouseIdentifyListActivity.this));
                }
            }
        });

        // Fragments and titles pair by index: the page created with 2 sits under the first title,
        // 1 under the second and 3 under the third.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BusinessSortedHouseIdentifyListFragment.newInstance(2));
        fragments.add(BusinessSortedHouseIdentifyListFragment.newInstance(1));
        fragments.add(BusinessSortedHouseIdentifyListFragment.newInstance(3));

        List<String> titles = new ArrayList<>();
        titles.add("认证中");
        titles.add("认证通过");
        titles.add("认证失败");

        mPageAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        // TabLayout listens for the pager's adapter being set, so linking it before setAdapter
        // still fills the tabs from the adapter's titles.
        mTlTab.setupWithViewPager(mVpSortedHouseIdentify);

        mVpSortedHouseIdentify.setScrollable(true);
        mVpSortedHouseIdentify.addOnPageChangeListener(new ViewPageRefreshScrollConflictListener(mRefreshIdentifyHouse));
        mVpSortedHouseIdentify.setAdapter(mPageAdapter);
        // With three pages the limit is 2, so every page stays created while the user switches
        // tabs.
        mVpSortedHouseIdentify.setOffscreenPageLimit(mPageAdapter.getCount() - 1);

        // The loading dialog is closed by whichever list, empty-state or failure callback the
        // presenter makes.
        showLoading();
        presenter.getHouseIdentifyList();
    }

    private void initEmptyHelper() {
        mEmptyViewHelper = new EmptyViewHelper(mViewEmpty)
                .addState(STATE_NO_IDENTITY, EmptyViewHelper.State.createLargeActionState(BusinessHouseIdentifyListActivity.this,
                        getString(R.string.user_unidentify_title),
                        getString(R.string.user_unidentify_content, "认证房屋"),
                        getString(R.string.to_identify),
                        R.drawable.img_no_id
                ))
                .addState(STATE_NO_HOUSE_IDENTIFY, EmptyViewHelper.State.createLargeActionState(BusinessHouseIdentifyListActivity.this,
                        getString(R.string.house_unidentify_title),
                        getString(R.string.house_unidentify_content),
                        getString(R.string.to_identify_house),
                        MineCommonUtil.getResId("RES_IMG_NO_IDENTIFY_HOUSE")
                ).setButtonDarkStyleDrawable(MineCommonUtil.getResId("RES_DRAWABLE_BG_COMMON_BUTTOM")))
                .setOnViewClickListener(new EmptyViewHelper.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int viewType, int state) {
                        // The house state opens the form chosen by the same flag rule as the
                        // toolbar action. The identity state opens identity entry when no identity
                        // exists, otherwise the status of the existing one, and then finishes this
                        // screen.
                        switch (state) {
                            case STATE_NO_HOUSE_IDENTIFY:
                                boolean identifyHouse = !CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 4);
                                if (identifyHouse) {
                                    startActivity(UnitaryHouseIdentifyActivity.buildIntent(BusinessHouseIdentifyListActivity.this));
                                } else {
                                    startActivity(BusinessHouseIdentifyActivity.buildIntent(BusinessHouseIdentifyListActivity.this));
                                }
                                break;
                            case STATE_NO_IDENTITY:
                                if (mIdentity == null) {
                                    startActivity(IdentityActivity.buildIntent(BusinessHouseIdentifyListActivity.this));
                                } else {
                                    startActivity(IdentityStatusActivity.buildIntent(BusinessHouseIdentifyListActivity.this, mIdentity));
                                }
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
