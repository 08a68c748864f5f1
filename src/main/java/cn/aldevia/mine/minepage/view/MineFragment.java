/*
 * Shows the user's own page: a header with avatar, nickname and mobile number, and a list of
 * entries for identity, house identification, owner identification, provider-supplied items and
 * settings. Data arrives through the presenter's view callbacks and through EventBus events; the
 * fragment registers for events in initView and unregisters in onDestroyView. onRefresh sends all
 * the presenter requests, and the callbacks stop the swipe spinner. List rows are found and
 * dispatched by comparing their names with string resources, so item names must stay unique. A tap
 * on the identity row made before the first identity response is parked in waitingPosition and
 * replayed from showIdentity.
 */
package cn.aldevia.mine.minepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.NetworkChangeEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.NetworkUtil;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.house.HouseBean;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.bridge.IMineSettingProvider;
import cn.aldevia.mine.event.RefreshIdentityEvent;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.house.view.BusinessHouseIdentifyListActivity;
import cn.aldevia.mine.house.view.HouseIdentifyListActivity;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.identity.view.IdentityStatusActivity;
import cn.aldevia.mine.minepage.contract.MineContract;
import cn.aldevia.mine.minepage.model.MineItem;
import cn.aldevia.mine.minepage.presenter.MinePresenterImpl;
import cn.aldevia.mine.owner.view.OwnerHouseMatchFragment;
import cn.aldevia.mine.owner.view.OwnerIdentifyFragment;
import cn.aldevia.mine.personal.view.PersonalActivity;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.mine.user.view.MineGuideActivity;
import cn.aldevia.mine.utils.MineCommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.user.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment<MinePresenterImpl> implements
        MineContract.MineView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private static final int REQUEST_CODE_TAOBAO_AUTH = 123;

    @BindView(R.id.tv_network_error)
    TextView mTvNetworkError;
    @BindView(R.id.refresh_mine)
    SwipeRefreshLayout mRefreshMine;
    @BindView(R.id.tv_mine_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.iv_header)
    ImageView mIvHeader;
    @BindView(R.id.rv_mine)
    RecyclerView mRvMine;

    private MineAdapter mAdapter;
    private UserInfo mUserInfo;
    private Identity mIdentity = null;
    /**
     * Becomes true on the first showIdentity call, even when that identity is null. Until then, a
     * tap on the identity row requests the identity instead of opening a screen.
     */
    private boolean hasGetIdentity = false;
    /**
     * Adapter position of an identity-row tap made before the identity arrived, or -1 when no tap
     * is waiting.
     */
    private int waitingPosition = -1;
    /**
     * The last list received by showHouseIdentify, which is passed on to the house identification
     * screen; it stays null until that callback runs.
     */
    private List<HouseIdentify> mHouseIdentifyList = null;

    /**
     * Read once when the fragment is constructed. When the identify flag contains 1, the identity
     * row, its list decorations and all identity row updates are skipped.
     */
    private boolean hideIdentifyEntrance = CommonUtil.containsFlag(MineApplication.getMineConfig().getIdentifyFlag(), 1);


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the event handlers only touch the
        // bound views while those views exist.
        EventBus.getDefault().register(this);
        mRefreshMine.setOnRefreshListener(this);
        mTvPhone.setText(UserInfo.getCurrentMobile());

        boolean isBussinessModule = MineCommonUtil.isBusinessModule();

        List<MineItem> itemList = new ArrayList<>();
        // Rows are added in this order: identity, house, owner, provider items, then settings
        // last. The divider decorations are added only when the identity row is shown.
        if (!hideIdentifyEntrance) {
            itemList.add(new MineItem(R.drawable.icon_me_identify, getString(R.string.identity)));
            mRvMine.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mRvMine.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(1.0f), 0));
        }
        // When the house flag contains 2, the house row is hidden here and onRefresh also skips
        // the owner house list request.
        boolean hideHouseEntrance = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 2);
        if (!hideHouseEntrance) {
            itemList.add(new MineItem(MineCommonUtil.getResId("RES_ICON_MINE_HOME"), getString(R.string.house_identify)));
        }
        boolean houseMatchOwner = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 8);
        if(houseMatchOwner) {
           itemList.add(new MineItem(MineCommonUtil.getResId("RES_ICON_MINE_HOME"),CommonUtil.getString(R.string.owner_identify)));
        }

        IMineSettingProvider provider = MineApplication.getMineConfig().getMineSettingProvider();
        if (provider != null) {
            List<MineItem> list = provider.createConfigItems();
            if (!CommonUtil.isCollectionEmpty(list)) {
                // Provider items come after the built-in rows. A provider item whose name equals a
                // built-in row's name would be routed to that built-in branch in onItemClick.
                itemList.addAll(list);
            }
        }
        itemList.add(new MineItem(MineCommonUtil.getResId("RES_ICON_MINE_SETTING"), getString(R.string.setting)));
        mAdapter = new MineAdapter(itemList);
        mAdapter.setOnItemClickListener(this);
        mRvMine.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMine.setAdapter(mAdapter);

        // With no connection at start, no request is made; onNetworkChangeEvent starts the first
        // refresh once the network returns. The error text is not shown in the business module.
        if (NetworkUtil.isNetworkConnected(MineApplication.getInstance().getApplicationContext())) {
            onRefresh();
        } else if(!isBussinessModule) {
            mTvNetworkError.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    protected MinePresenterImpl createPresenter() {
        return new MinePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return MineApplication.getMineConfig().getConfigAdapter().getResourceId("LAYOUT_PAGE_MINE");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IMineSettingProvider provider = MineApplication.getMineConfig().getMineSettingProvider();
        if (provider != null) {
            // Activity results go only to the setting provider, together with this fragment.
            provider.handleOnContextResult(getActivity(),this,requestCode,resultCode,data);
        }
    }

    @OnClick(R.id.cv_family_open_info)
    public void onViewClicked() {
        // mUserInfo holds whatever showUserInfo last stored and is null until that callback has
        // run.
        startActivity(PersonalActivity.buildIntent(getActivity(), mUserInfo));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserInfo(UpdateUserInfoEvent event) {
        showUserInfo(event.userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIdentity(RefreshIdentityEvent event) {
        if (getPresenter() != null) {
            getPresenter().getIdentity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHouseListEvent(RefreshSortedHouseIdentifyEvent event) {
        // Does nothing when there is no presenter. A list carried by the event is shown directly
        // without a request; otherwise the house list is fetched again. The owner house list is
        // fetched again in both cases.
        if (getPresenter() == null) return;
        //刷新家居列表
        if (event.sourceList != null) {
            showHouseIdentify(event.sourceList);
        } else {
            getPresenter().getHouseIdentify();
        }
        getPresenter().getOwnerHouseList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Only a reconnect is acted on: it refreshes all data and hides the error text. A
        // disconnect leaves the view unchanged.
        if (event.isNetworkConnected) {
            onRefresh();
            mTvNetworkError.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        mRefreshMine.setRefreshing(false);
        // The avatar is loaded only while the fragment is attached to an activity and a URL
        // exists. It is cropped to a circle, uses the default head image as placeholder and on
        // error, and skips the disk cache.
        if (getActivity() != null && userInfo.getAvatarUrl() != null) {
            RequestOptions options = new RequestOptions();
            options = options.circleCrop()
                    .placeholder(R.drawable.img_head_nor)
                    .error(R.drawable.img_head_nor)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(getActivity()).load(userInfo.getAvatarUrl()).apply(options).into(mIvHeader);
        }
        mTvUserName.setText(CommonUtil.getUserNickName(getContext(),userInfo.getNickName(),userInfo.getMobile()));
        mTvPhone.setText(userInfo.getMobile());
        mUserInfo = userInfo;
    }

    @Override
    public void showIdentity(Identity identity) {
        hideLoading();
        hasGetIdentity = true;
        mRefreshMine.setRefreshing(false);
        mIdentity = identity;
        // Replays a parked identity-row tap. For example, a tap at position 0 before loading parks
        // 0; this call now finds hasGetIdentity true, so onItemClick opens the status or entry
        // screen and resets waitingPosition to -1. The replay runs before the hideIdentifyEntrance
        // check.
        if (waitingPosition >= 0) {
            onItemClick(mAdapter, null, waitingPosition);
        }
        if (mAdapter == null || hideIdentifyEntrance) return;
        // A missing identity, or one with an empty id, may start the first-login guide.
        if (mIdentity == null || TextUtils.isEmpty(mIdentity.getId()))
            showFirstLoginWelcomeTip();

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            MineItem item = mAdapter.getItem(i);
            if (item == null) continue;
            if (getString(R.string.identity).equals(item.getItemName())) {
                // An empty identity clears the row: it gets type -1 and an empty status, which the
                // adapter shows by hiding the status badge.
                if (identity == null || TextUtils.isEmpty(mIdentity.getId())) {
                    item.setItemContent("");
                    item.setItemType(-1);
                    item.setItemStatus("");
                } else {
                    item.setItemContent(identity.getUserName());
                    // Types 0, 1 and 2 match checking, passed and failed; type 2 is the one
                    // MineAdapter draws on the error background. An unknown status updates the
                    // content but keeps the row's previous type and status.
                    switch (identity.getStatus()) {
                        case Identity.STATUS_CHECKING:
                            item.setItemType(0);
                            item.setItemStatus("审核中");
                            break;
                        case Identity.STATUS_PASSED:
                            item.setItemType(1);
                            item.setItemStatus("已实名");
                            break;
                        case Identity.STATUS_FAILED:
                            item.setItemType(2);
                            item.setItemStatus("审核失败");
                            break;
                        default:
                            break;
                    }
                }
                // Replacing the item at the same index makes the adapter redraw that row.
                mAdapter.setData(i, item);
                break;
            }
        }
    }

    @Override
    public void showHouseIdentify(List<HouseIdentify> houseIdentifyList) {
        mRefreshMine.setRefreshing(false);
        mHouseIdentifyList = houseIdentifyList;
        if (CommonUtil.isCollectionEmpty(houseIdentifyList)) {
            showFirstLoginWelcomeTip();
        }
    }

    @Override
    public void showHouseIdentifyState(@Nullable List<HouseBean> houseList) {
        // The house identification row shows a verified label when the list holds any house, and
        // an empty status otherwise. The loop stops at the first row with that name.
        boolean hasHouseIdentify = houseList != null && !houseList.isEmpty();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            MineItem item = mAdapter.getItem(i);
            if (item == null) continue;
            if (getString(R.string.house_identify).equals(item.getItemName())) {
                item.setItemStatus(hasHouseIdentify ? "已认证" : "");
                mAdapter.setData(i, item);
                break;
            }
        }
    }

    @Override
    public void getOwnerNewHouseListResult(Result<List<String>> result) {
       // Only a successful, non-empty result opens the owner house matching page. The list is cast
       // to ArrayList for the fragment's factory, so the result must actually hold an ArrayList.
       if(result.isSuccess() && result.result.size() > 0)
       {
           startActivity(FragmentLauncherActivity
                   .buildIntent(getActivity(),OwnerHouseMatchFragment.newInstance(((ArrayList<String>) result.result))));
       }
    }

    @Override
    public void showTipMsg(String tipMsg) {
        // A tip message also ends the pull-to-refresh spinner, so a request that reports only a
        // tip does not leave it spinning.
        mRefreshMine.setRefreshing(false);
        super.showTipMsg(tipMsg);
    }

    @Override
    public void onRefresh() {
        // Each request answers through its own callback, and whichever answers first stops the
        // spinner.
        getPresenter().getUserInfo();
        getPresenter().getIdentity();
        // Uses the same house flag check as the house row in initView, so hiding the house
        // entrance also skips the owner house list.
        boolean hideEntrance = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 2);
        if(!hideEntrance) {
            getPresenter().getOwnerHouseList();
        }
        getPresenter().getHouseIdentify();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MineItem item = mAdapter.getItem(position);
        if (item == null) return;
        if (TextUtils.equals(item.getItemName(), getString(R.string.identity))) {
            // Returns early while the identity is loading, so waitingPosition keeps the parked
            // position for showIdentity to replay.
            if (checkIfNeedGetIdentity(position)) {
                showLoading();
                return;
            } else if (mIdentity != null && StringUtil.isNotEmpty(mIdentity.getId())) {
                startActivity(IdentityStatusActivity.buildIntent(getActivity(), mIdentity));
            } else {
                startActivity(IdentityActivity.buildIntent(getActivity()));
            }
        } else if (TextUtils.equals(item.getItemName(), getString(R.string.house_identify))) {
            boolean isBussinessModule = MineCommonUtil.isBusinessModule();
            // Both branches pass mHouseIdentifyList, which is null if showHouseIdentify has not
            // yet run.
            if(isBussinessModule) {
                //跳转到商业版
                startActivity(BusinessHouseIdentifyListActivity.buildIntent(getActivity(),(ArrayList) mHouseIdentifyList));
            } else {
                //跳转到家居版
                startActivity(HouseIdentifyListActivity.buildIntent(getActivity(),(ArrayList) mHouseIdentifyList));
            }
        } else if(TextUtils.equals(item.getItemName(),CommonUtil.getString(R.string.owner_identify))) {
            startActivity(FragmentLauncherActivity.buildIntent(getActivity(), OwnerIdentifyFragment.newInstance()));
        }else if (TextUtils.equals(item.getItemName(), getString(R.string.setting))) {
            startActivity(SettingActivity.buildIntent(getActivity()));
        } else {
            // Any row not matched by name, including provider items, is handled by the provider
            // when one is configured.
            IMineSettingProvider provider = MineApplication.getMineConfig().getMineSettingProvider();
            if(provider != null) {
                provider.handleConfigItem(getActivity(),this,item);
            }
        }
        // Clears a parked tap once the click has been handled, including a replay from
        // showIdentity.
        waitingPosition = -1;
    }

    private boolean checkIfNeedGetIdentity(int position) {
        // Each tap before the first response sends another identity request and replaces the
        // parked position with the latest one.
        if (!hasGetIdentity) {
            getPresenter().getIdentity();
            waitingPosition = position;
        }
        return !hasGetIdentity;
    }

    private void showFirstLoginWelcomeTip() {
        // The guide opens only on a first-time login and never in the business module.
        if (getPresenter().isFirstTimeLogin() && !MineCommonUtil.isBusinessModule()) {
            startActivity(MineGuideActivity.buildIntent(getActivity()));
        }
    }

}
