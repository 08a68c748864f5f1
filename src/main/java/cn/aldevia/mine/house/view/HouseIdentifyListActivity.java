/*
 * Shows the current user's house identifications in a pull-to-refresh list, or an empty state that
 * prompts for identity or house verification when there is nothing to list. initView wires the
 * toolbar, the empty-view helper and the adapter, then either shows an unverified state or asks
 * the presenter for the list. The presenter answers through the View callbacks, which switch
 * between the list, the empty view, the loading indicator and the toolbar action. Item buttons
 * send exit or cancel requests, and a successful exit posts a RefreshSortedHouseIdentifyEvent that
 * this activity also receives. EventBus registration starts in initView and ends in onDestroy.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.mine.house.contract.HouseIdentifyListContract;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.house.presenter.HouseIdentifyListPresenterImpl;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.identity.view.IdentityStatusActivity;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房屋已认证列表
 */
public class HouseIdentifyListActivity extends BaseActivity<HouseIdentifyListPresenterImpl> implements HouseIdentifyListContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys of the two empty-view states registered in initEmptyHelper; the same values pick the
     * branch in the empty-view click handler.
     */
    private static final int STATE_NO_IDENTITY = 101;
    private static final int STATE_NO_HOUSE_IDENTIFY = 102;

    /**
     * Read once when the instance is created, so a change to this setting while the screen is open
     * has no effect until the activity is recreated.
     */
    private final boolean isIdentityEnable = MineCommonUtil.isIdentifyEnabled();

    private HouseIdentifyAdapter mAdapter;

    @BindView(R.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R.id.srf_identify_house)
    SwipeRefreshLayout mRefreshIdentifyHouse;
    @BindView(R.id.rv_identify_house)
    RecyclerView mRvIdentifyHouse;
    @BindView(R.id.view_empty)
    View mViewEmpty;

    private EmptyViewHelper mEmptyViewHelper;

    private Identity mIdentity;

    /**
     * Stores the list as a parcelable array list under the "data" extra.
     */
    public static Intent buildIntent(Context context, ArrayList<HouseIdentify> source) {
        Intent intent = new Intent(context, HouseIdentifyListActivity.class);
        intent.putParcelableArrayListExtra("data", source);
        return intent;
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, HouseIdentifyListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_identify_list;
    }

    @Override
    public void initView() {
        // Registered first, so events posted while the first load runs already reach
        // onRefreshListEvent; it is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The add-house action stays hidden until a list arrives: showHouseIdentifySortList turns
        // it on and both unverified states turn it off.
        mTopToolbar.setRightItemVisibility(false);

        mRefreshIdentifyHouse.setOnRefreshListener(this);

        // Both helpers must run before the branch below, because showUnIdentify uses
        // mEmptyViewHelper and the list callback fills mAdapter.
        initEmptyHelper();
        initHouseIdentify();

        // Kept in a field because the empty-view click handler uses it to choose between the
        // identity entry screen and the identity status screen.
        mIdentity = Identity.getCurrentIdentity();

        // Example: with identification enabled and an identity whose status is not STATUS_PASSED,
        // the list is never requested. With identification disabled, the list loads even when
        // mIdentity is null.
        if (isIdentityEnable && (mIdentity == null || mIdentity.getStatus() != Identity.STATUS_PASSED)) {
            // 已开启实名认证但尚未认证成功
            this.showUnIdentify();
        } else {
            showLoading();
            presenter.getHouseIdentifyList();
        }
    }

    @Nullable
    @Override
    protected HouseIdentifyListPresenterImpl createPresenter() {
        return new HouseIdentifyListPresenterImpl(this);
    }

    @Override
    public void showHouseIdentifySortList(@NonNull List<HouseIdentify> sourceList, @Nullable List<List<HouseIdentify>> sortedList) {
        hideLoading();
        mRefreshIdentifyHouse.setRefreshing(false);

        mTopToolbar.setRightItemVisibility(true);
        mRefreshIdentifyHouse.setVisibility(View.VISIBLE);
        if (mViewEmpty != null) {
            mViewEmpty.setVisibility(View.GONE);
        }
        mAdapter.setNewData(sourceList);
    }

    @Override
    public void showUnIdentify() {
        //判断房屋配置标记
        boolean unitaryCertificate = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 16);
        //配置了该标记时直接显示房屋未认证
        if(unitaryCertificate){
            showUnIdentifyHouse();
        }else{   //否则显示实名未认证
            hideLoading();
            mTopToolbar.setRightItemVisibility(false);
            mRefreshIdentifyHouse.setRefreshing(false);
            mRefreshIdentifyHouse.setVisibility(View.GONE);
            // Switches the shared empty view to the identity state. Its button click reaches the
            // listener set in initEmptyHelper with state STATE_NO_IDENTITY.
            mEmptyViewHelper.changedState(STATE_NO_IDENTITY)
                    .registerClickView(2)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnIdentifyHouse() {
        hideLoading();
        mTopToolbar.setRightItemVisibility(false);
        mRefreshIdentifyHouse.setRefreshing(false);
        mRefreshIdentifyHouse.setVisibility(View.GONE);
        // Switches the shared empty view to the house state. Its button leads to openHouseIdentify
        // through the same listener.
        mEmptyViewHelper.changedState(STATE_NO_HOUSE_IDENTIFY)
                .registerClickView(2)
                .setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelHouseIdentifyResult(boolean success, @Nullable String msg) {
        mRefreshIdentifyHouse.setRefreshing(false);
        hideLoading();
        if (msg != null) {
            showTipMsg(msg);
        }

    }

    @Override
    public void showExitHouseIdentifyResult(boolean success, @Nullable String msg) {
        hideLoading();
        if (success) {
            showTipMsg(getString(R.string.house_identify_exit_success));
            // Delivered to every registered subscriber, including this activity's own
            // onRefreshListEvent.
            EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
        } else {
            showTipMsg(msg);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        mRefreshIdentifyHouse.setRefreshing(false);
        hideLoading();
        showTipMsg(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(RefreshSortedHouseIdentifyEvent event) {
        // Reloads only for events that carry no sourceList. The presenter check keeps a delivery
        // that arrives without a presenter from failing.
        if (event.sourceList == null && presenter != null) {
            presenter.getHouseIdentifyList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initView; without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Triggered by the swipe gesture; whichever result callback answers stops the indicator.
        presenter.getHouseIdentifyList();
    }

    private void initHouseIdentify() {
        mTopToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHouseIdentify();
            }
        });

        mAdapter = new HouseIdentifyAdapter(new ArrayList<HouseIdentify>());
        mRvIdentifyHouse.setLayoutManager(new LinearLayoutManager(this));
        // 8dp of spacing, converted to pixels for the item decoration.
        mRvIdentifyHouse.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(8.0F), 0));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is checked for null before use, so a click with no item behind it does
                // nothing.
                HouseIdentify data = (HouseIdentify) adapter.getItem(position);
                if (data != null) {
                    // Loading is shown before either request, and each result callback hides it.
                    showLoading();
                    // status 1: identified, the button exits the house
                    if (data.getStatus() == 1) {
                        presenter.exitHouseIdentify(data.getHouseId(), data.getUserId());
                    } else {
                        presenter.cancelHouseIdentify(data.getId());
                    }
                }
            }
        });
        mRvIdentifyHouse.setAdapter(mAdapter);
    }

    private void initEmptyHelper() {
        mEmptyViewHelper =
                new EmptyViewHelper(mViewEmpty)
                        .addState(STATE_NO_IDENTITY, EmptyViewHelper.State.createLargeActionState(this,
                                getString(R.string.user_unidentify_title),
                                getString(R.string.user_unidentify_content, "\u8ba4\u8bc1\u623f\u5c4b"),
                                getString(R.string.to_identify),
                                R.drawable.img_no_id))
                        .addState(STATE_NO_HOUSE_IDENTIFY, EmptyViewHelper.State.createLargeActionState(this,
                                getString(R.string.house_unidentify_title),
                                getString(R.string.house_unidentify_content),
                                getString(R.string.to_identify_house),
                                MineCommonUtil.getResId("RES_IMG_NO_IDENTIFY_HOUSE"))
                                .setButtonDarkStyleDrawable(MineCommonUtil.getResId("RES_DRAWABLE_BG_COMMON_BUTTOM"))
                        )
                        .setOnViewClickListener(new EmptyViewHelper.OnViewClickListener() {
                            @Override
                            public void onViewClick(View view, int viewType, int state) {
                                switch (state) {
                                    case STATE_NO_IDENTITY:
                                        // With no identity record the user goes to the entry
                                        // screen, otherwise to the status screen with the record.
                                        // finish() closes this list in both cases, so it loads
                                        // again from scratch when reopened.
                                        if (mIdentity == null) {
                                            // 尚无身份信息，进入实名认证
                                            startActivity(IdentityActivity.buildIntent(HouseIdentifyListActivity.this));
                                        } else {
                                            startActivity(IdentityStatusActivity.buildIntent(HouseIdentifyListActivity.this, mIdentity));
                                        }
                                        finish();
                                        break;
                                    case STATE_NO_HOUSE_IDENTIFY:
                                        openHouseIdentify();
                                        break;
                                }
                            }
                        });
    }

    private void openHouseIdentify(){
        // When flag 4 is absent from the house configuration the unitary identification screen
        // opens; when it is present the business screen opens.
        boolean unitaryCertificate = !CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 4);
        Intent intent = unitaryCertificate ? UnitaryHouseIdentifyActivity.buildIntent(this) : BusinessHouseIdentifyActivity.buildIntent(this);
        startActivity(intent);
    }
}
