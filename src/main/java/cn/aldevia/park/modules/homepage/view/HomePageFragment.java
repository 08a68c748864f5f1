/*
 * Drives the home screen: it binds the header views, asks HomePagePresenterImpl for houses,
 * services, ads, notices, message states and intercom credentials, and renders each result through
 * the HomePageContract.HomePageView callbacks. onRefresh is the central reload, fired by
 * pull-to-refresh, the first location fix, a denied location permission, network recovery and
 * several EventBus events, and it passes the stored location, target home id and transfer flag to
 * the presenter. setOwnerHouseList picks the active house and changeHouse switches to it, updating
 * the header, reloading project-scoped data and restarting SIP registration with freshly requested
 * credentials. Registration is attempted from several triggers and only reaches the SIP service
 * when the user has cloud intercom switched on.
 */
package cn.aldevia.park.modules.homepage.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.api.model.userapi.message.UserMessage;
import cn.aldevia.base.adapter.BaseFragmentPagerAdapter;
import cn.aldevia.base.event.NetworkChangeEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.utils.NetworkUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.CenterCropRoundCornerTransform;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISceneLogActivityService;
import cn.aldevia.component.message.IArticleDetailActivityService;
import cn.aldevia.component.message.IDeviceAlarmActivityService;
import cn.aldevia.component.pjsip.IPjSipService;
import cn.aldevia.component.pjsip.OnPjSipInitCompleteListener;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.bridge.IServiceProvider;
import cn.aldevia.park.common.eventbus.H5ServiceChangeEvent;
import cn.aldevia.park.common.eventbus.IdentifyNewHouseEvent;
import cn.aldevia.park.common.eventbus.PjSipInitCompleteEvent;
import cn.aldevia.park.common.eventbus.RefreshHouseEvent;
import cn.aldevia.park.common.eventbus.RefreshHouseListEvent;
import cn.aldevia.park.common.eventbus.RefreshMessageEvent;
import cn.aldevia.park.common.eventbus.UnregisterSipEvent;
import cn.aldevia.park.common.eventbus.UpdateUserInfoEvent;
import cn.aldevia.park.common.helper.BandHelper;
import cn.aldevia.park.common.manager.AdvertisementManager;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.common.widgets.AlertDialog;
import cn.aldevia.park.modules.homepage.contract.HomePageContract;
import cn.aldevia.park.modules.homepage.presenter.HomePagePresenterImpl;
import cn.aldevia.park.modules.house.view.ChangeHouseActivity;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.park.modules.info.view.InfoActivity;
import cn.aldevia.park.modules.servicepage.model.Advertisement;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;
import cn.aldevia.park.modules.servicepage.view.RetailerServiceAdapter;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.tools.helper.location.LocationHelper;
import cn.aldevia.tools.helper.phone.PhoneHelper;
import cn.aldevia.tools.helper.qrscan.ScanActivity;
import cn.aldevia.user.UserInfo;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment<HomePagePresenterImpl> implements HomePageContract.HomePageView, SwipeRefreshLayout.OnRefreshListener {
    private static final int REQUEST_STORAGE_PERMISSION = 2001;
    private static final int AUTO_CHANGE_INTERVAL = 5000;


    @BindView(R.id.cl_last_scene)
    ConstraintLayout mClLastScene;
    @BindView(R.id.cl_notice)
    ConstraintLayout mClNotice;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.pager_health)
    ViewPager mPagerHealth;
    @BindView(R.id.refresh_home)
    SwipeRefreshLayout mRefreshHome;
    @BindView(R.id.rv_common_services)
    RecyclerView mRvCommonServices;
    @BindView(R.id.tv_common_services)
    TextView mTvCommonServices;
    @BindView(R.id.tv_house_address)
    TextView mTvHouseAddress;
    @BindView(R.id.tv_house_name)
    TextView mTvHouseName;
    @BindView(R.id.tv_identity)
    TextView mTvIdentity;
    @BindView(R.id.tv_last_scene)
    TextView mTvLastScene;
    @BindView(R.id.tv_my_attention)
    TextView mTvMyAttention;
    @BindView(R.id.tv_network_error)
    TextView mTvNetworkError;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.tv_project_name)
    TextView mTvProjectName;
    @BindView(R.id.vf_community_notice)
    ViewFlipper mVfCommunityNotice;
    @BindView(R.id.banner_ad)
    ConvenientBanner mBannerAd;


    private RetailerServiceAdapter mCommonServiceAdapter;
    private HouseBean mCurrentHouse;
    /**
     * Maps a message type to whether it has unread items; the icon shows the unread state if any
     * stored type is unread, so a type stays counted until a later result overwrites it.
     */
    private SparseBooleanArray mMessageReadMap;
    /**
     * Two icon variants indexed by setMessageReadState and changeHouse: index 0 is shown when
     * everything is read, index 1 when something is unread.
     */
    private Drawable[] msgDrawables;
    private AlertDialog mAlertDialog;
    private IPjSipService mPjSipService;
    /**
     * Intercom credentials delivered by showTalkBackSipNumber and cleared by resetSip, so
     * registerSip passes null values between a house switch and the arrival of the new number.
     */
    private String mCurrentSipNumber;
    private String mCurrentSipPassword;
    /**
     * Becomes true after the first house list arrives; onRefreshHouseList ignores events until
     * then.
     */
    private boolean isInitDataCompleted = false;

    private volatile boolean mIsStartRegisterSip = false;

    /**
     * Filled by ARouter's inject call in initView and used when the last-scene row is tapped.
     */
    @Autowired(name = "/message/scenes_log")
    ISceneLogActivityService sceneLogService;
    /**
     * Makes the user-info event trigger SIP registration only on its first delivery.
     */
    private boolean isFirstTimeGetUserInfo = true;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The fragment itself handles pull-to-refresh through onRefresh.
        mRefreshHome.setOnRefreshListener(this);
        // Registering here makes the fragment receive EventBus events, including any pending
        // sticky PjSipInitCompleteEvent, from this point until onDestroyView.
        EventBus.getDefault().register(this);
        ARouter.getInstance().inject(this);
        mMessageReadMap = new SparseBooleanArray();
        mTvIdentity.setBackgroundColor(StyleHelper.getInstance().setColorAlpha(StyleHelper.getInstance().getPrimaryColor(), 0.1f));
        // The icon pair is built before any presenter result can index into it.
        msgDrawables = ViewUtil.createIconDotMaskDrawables(CommonUtil.getDimenAsDp(R.dimen.dp_24), StyleHelper.getInstance().getPrimaryColor(),
                R.drawable.icon_notice_n);
        // mCurrentHouse is still null at this point, so the header starts in its no-house form.
        initHouseInfo();
        initCommonServices();
        // With a connection, the first location fix triggers the initial load; without one, only
        // the error banner is shown, and the load waits for a NetworkChangeEvent that reports a
        // connection.
        if (NetworkUtil.isNetworkConnected(MyApp.getInstance().getApplicationContext())) {
            //初始化获取位置信息
            locate();
        } else {
            mTvNetworkError.setVisibility(View.VISIBLE);
        }
        // The intercom service is optional; when the factory returns null every SIP call in this
        // class is skipped.
        mPjSipService = ComponentServiceFactory.getInstance().getComponentService(IPjSipService.class);
        if (mPjSipService != null) {
            // sip初始化完成后注册对讲
            mPjSipService.setOnPjSipInitCompleteListener(new OnPjSipInitCompleteListener() {
                @Override
                public void onComplete() {
                    registerSip();
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        getPresenter().getCommonServices();
        getPresenter().getOwnerHouseList(mNewHomeId, mTransfer, mLatitude, mLongitude);
    }


    /**
     * Coordinates from the first location fix, sent with every house list request.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * Set by onRefreshHouseList and reset to false by every changeHouse call, so it affects only
     * the requests made before the next house change.
     */
    private boolean mTransfer;
    private List<HouseBean> mOwnerHouseList;
    /**
     * House id of a newly identified house; setOwnerHouseList prefers it over the presenter's
     * choice, and changeHouse clears it once a different house becomes current.
     */
    private String mNewHouseId;
    private String mNewHomeId;

    @Override
    @Nullable
    protected HomePagePresenterImpl createPresenter() {
        return new HomePagePresenterImpl(this);
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved by a string key through HomePageCommonUtil instead of a fixed
        // resource id.
        return HomePageCommonUtil.getLayoutId("LAYOUT_FRAGMENT_HOME_PAGE");
    }

    @OnClick({R.id.tv_project_name, R.id.tv_house_name, R.id.iv_scan, R.id.iv_message, R.id.cl_notice, R.id.cl_last_scene})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_scan) {
            ScanActivity.open(getActivity());
        } else if (id == R.id.iv_message) {
            startActivity(InfoActivity.buildIntent(getActivity()));
        } else if (id == R.id.tv_house_name || id == R.id.tv_project_name) { //点击展示房屋列表
            // The house switcher opens only when a current house exists; it gets that house's id
            // and the full owner house list.
            if (mCurrentHouse != null) {
                startActivity(ChangeHouseActivity.buildIntent(getActivity(), mCurrentHouse.getId(), (ArrayList<HouseBean>) mOwnerHouseList));
            }
        } else if (id == R.id.cl_notice) {
            //TODO 社区通知

        } else if (id == R.id.cl_last_scene) {
            // Without a current house the scene log is opened with an empty home id.
            String homeId = "";
            if (mCurrentHouse != null) {
                homeId = mCurrentHouse.getHomeId();
            }
            startActivity(sceneLogService.createTargetIntent(homeId));
        }
    }


    @Override
    public void showTipMsg(String msg) {
        // The tip text is shown only while the fragment is visible and resumed, but the refresh
        // spinner is stopped in every case because a failed request ends the refresh too.
        if (getUserVisibleHint() && isResumed()) {
            super.showTipMsg(msg);
        }
        mRefreshHome.setRefreshing(false);
    }

    @Override
    public void initCommonServices() {
        // Four services per row, with item spacing of 10dp and 1dp converted to pixels.
        mRvCommonServices.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRvCommonServices.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(10), DisplayUtils.dip2px(1)));
        mCommonServiceAdapter = new RetailerServiceAdapter(new ArrayList<>());
        mCommonServiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkService parkService = mCommonServiceAdapter.getItem(position);
                if (parkService == null) {
                    return;
                }
                // The "more" entry is recognised by comparing its name with the localized string,
                // not by an id, and opens the service editor.
                if (StringUtil.equals(parkService.getName(), getString(R.string.more))) {
                    startActivity(new Intent(getActivity(), EditServicesActivity.class));
                } else {
                    // Any other service is handed to the configured provider; with no provider the
                    // tap does nothing.
                    if (MyApp.getHomePageConfig().getServiceProvider() != null) {
                        MyApp.getHomePageConfig().getServiceProvider().handleConfigItem(getActivity(), HomePageFragment.this, parkService);
                    }
                }
            }
        });
        mRvCommonServices.setAdapter(mCommonServiceAdapter);
    }

    @Override
    public void initHealthFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Two instances of the same health page are placed in the pager.
        HomeHealthFragment healthFragment = new HomeHealthFragment();
        HomeHealthFragment healthFragment1 = new HomeHealthFragment();

        fragmentList.add(healthFragment);
        fragmentList.add(healthFragment1);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mPagerHealth.setAdapter(adapter);
        // Keeps one page on each side alive and leaves a 4dp gap between pages.
        mPagerHealth.setOffscreenPageLimit(1);
        mPagerHealth.setPageMargin(DisplayUtils.dip2px(4));
    }


    @Override
    public void setOwnerHouseList(List<HouseBean> houseInfos, HouseBean currentHouse) {
        // Ends loading and refresh state and marks initial data as complete before choosing the
        // house.
        hideLoading();
        Log.d("HomeLog", "setOwnerHouseList: ");
        mOwnerHouseList = houseInfos;
        mRefreshHome.setRefreshing(false);
        isInitDataCompleted = true;
        // The message icon is hidden when the user owns no houses.
        mIvMessage.setVisibility(CommonUtil.isCollectionEmpty(houseInfos) ? View.GONE : View.VISIBLE);
        HouseBean HouseBeanp = null;
        // With no current house, ads and social services come from the configured default project,
        // and the header switches to the welcome text.
        if (currentHouse == null) {
            mCurrentHouse = null;
            //无房屋情况
            //获取公共广告
            String projectId = MyApp.getHomePageConfig().getAdProjectId();
            getPresenter().getAdvertisements(projectId);
            getPresenter().getSocialServices(projectId);
        } else {
            // A newly identified house wins when it is present in the list; for example, with
            // mNewHouseId "h2" and houses h1 and h2, h2 becomes current even if the presenter
            // chose h1; if h2 is missing, the presenter's choice is kept.
            if (!TextUtils.isEmpty(mNewHouseId) && houseInfos != null) {
                HouseBeanp = HouseBean.findHouseById(houseInfos, mNewHouseId);
            }
            if (HouseBeanp == null) {
                HouseBeanp = currentHouse;
            }

        }
        // changeHouse does nothing further for null, so the no-house path ends after the header
        // update.
        updateHouseInfo(HouseBeanp);
        changeHouse(HouseBeanp);

    }

    @Override
    public void setCurrentCityHouse(HouseBean cityNearestHouse) {
        // Asks the user before switching to the nearest house in the current city; Cancel has no
        // action.
        DialogUtil.alert(getActivity(), R.string.alert, R.string.change_house_tips, R.string.cancel, R.string.change_house,
                null, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog dialog) {
                        // The event is received by this fragment's own onRefreshHouse, which
                        // performs the switch.
                        EventBus.getDefault().post(new RefreshHouseEvent(cityNearestHouse));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setMessageReadState(int type, boolean hasUnreadMessage) {
        mRefreshHome.setRefreshing(false);
        // Stores this type's flag, then scans all stored flags; for example, types 0 and 2 read
        // and type 1 unread gives allMessageRead false and selects drawable 1.
        mMessageReadMap.put(type, hasUnreadMessage);
        boolean allMessageRead = true;
        for (int i = 0; i < mMessageReadMap.size(); i++) {
            boolean unread = mMessageReadMap.valueAt(i);
            if (unread) {
                allMessageRead = false;
                break;
            }
        }
        mIvMessage.setImageDrawable(msgDrawables[allMessageRead ? 0 : 1]);

    }


    @Override
    public void setBannerAdvertisement(List<Advertisement> advertisements) {
        mRefreshHome.setRefreshing(false);
        // An empty list hides the banner and stops auto-scroll.
        if (advertisements.size() > 0) {
            mBannerAd.setVisibility(View.VISIBLE);
            mBannerAd.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new LocalImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return HomePageCommonUtil.getLayoutId("LAYOUT_ITEM_BANNER");
                }
            }, advertisements)
                    .setPageIndicator(HomePageCommonUtil.getBannerPageIndicator());
            mBannerAd.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The clicked ad is looked up by position in the list captured when the pages
                    // were set.
                    Advertisement advertisement = advertisements.get(position);
                    // Content source 2 opens an in-app web page whose URL is the stored ad content
                    // with HTML entities and tags reduced to text by Html.fromHtml.
                    if (advertisement.getContentSource() == 2) {
                        //H5
                        ARouter.getInstance().build("/tool/h5_activity")
                                .withString("H5_URL", String.valueOf(Html.fromHtml(AdvertisementManager.getInstance().getHomeAdvertisementContent(advertisement.getId()))))
                                .withBoolean("H5_IS_SHOW_TITLE", true)
                                .navigation();

                    } else {
                        //富文本
                        IArticleDetailActivityService detailActivityService = ComponentServiceFactory.getInstance().getComponentService(IArticleDetailActivityService.class);
                        if (detailActivityService != null) {
                            String projectId;
                            if (mCurrentHouse != null) {
                                projectId = mCurrentHouse.getProjectId();
                            } else {
                                projectId = MyApp.getHomePageConfig().getAdProjectId();
                            }
                            startActivity(detailActivityService.buildIntent(advertisement.getId(), advertisement.getLinkTitle(), advertisement.getTime(), advertisement.getCreator(), 1, projectId));
                        }
                    }
                }
            });
            //开始自动翻页
            if (advertisements.size() > 1) {
                mBannerAd.startTurning();
            } else {
                mBannerAd.stopTurning();
            }
        } else {
            mBannerAd.setVisibility(View.GONE);
            mBannerAd.stopTurning();
        }
    }

    @Override
    public void setCommonServices(List<ParkService> apps) {
        hideLoading();
        // An empty list hides both the section title and the grid, and the adapter still receives
        // it, so the old items are cleared.
        mTvCommonServices.setVisibility(apps.size() > 0 ? View.VISIBLE : View.GONE);
        mRvCommonServices.setVisibility(apps.size() > 0 ? View.VISIBLE : View.GONE);
        mRefreshHome.setRefreshing(false);
        mCommonServiceAdapter.setNewData(apps);
    }

    @Override
    public void setCommunityNotices(List<ParkMessage> communityNotices) {
        mRefreshHome.setRefreshing(false);
        // Old notice views are removed so each call rebuilds the flipper from the new list alone.
        mVfCommunityNotice.removeAllViews();
        mClNotice.setVisibility(communityNotices.size() > 0 ? View.VISIBLE : View.GONE);
        mTvNotice.setVisibility(communityNotices.size() > 0 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < communityNotices.size(); i++) {
            ParkMessage communityNotice = communityNotices.get(i);
            View communityNoticeView = View.inflate(getActivity(), HomePageCommonUtil.getLayoutId("LAYOUT_ITEM_COMMUNITY_NOTICE"), null);
            TextView tvCommunityIntro = (TextView) communityNoticeView.findViewById(R.id.tv_community_intro);
            ImageView ivCommunityNotice = (ImageView) communityNoticeView.findViewById(R.id.iv_community_notice);
            // Title in 【】 brackets followed by the intro, e.g. "【Water outage】Tomorrow 9-12".
            String intro = "【" + communityNotice.getMessageTitle() + "】" + communityNotice.getMessageIntro();
            tvCommunityIntro.setText(intro);
            // A notice with no image uses the local social-message icon.
            if (TextUtils.isEmpty(communityNotice.getMessageImg())) {
                ImageLoaderUtil.loadCenterCropCornerImage(R.drawable.icon_social_message, null, ivCommunityNotice);

            } else {
                ImageLoaderUtil.loadCenterCropCornerImage(communityNotice.getMessageImg(), null, ivCommunityNotice);
            }
            communityNoticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content source 2 opens the H5 page and then reports the notice as read; the
                    // rich-text branch does not report it.
                    if (communityNotice.getContentSource() == 2) {
                        //H5
                        ARouter.getInstance().build("/tool/h5_activity")
                                .withString("H5_URL", communityNotice.getMessageContent())
                                .withBoolean("H5_IS_SHOW_TITLE", true)
                                .navigation();
                        getPresenter().setSocialServiceRead(communityNotice.getMessageId());
                    } else {
                        //富文本
                        IArticleDetailActivityService detailActivityService = ComponentServiceFactory.getInstance().getComponentService(IArticleDetailActivityService.class);
                        if (detailActivityService != null) {
                            String projectId;
                            if (mCurrentHouse != null) {
                                projectId = mCurrentHouse.getProjectId();
                            } else {
                                projectId = MyApp.getHomePageConfig().getAdProjectId();
                            }
                            startActivity(detailActivityService.buildIntent(communityNotice.getMessageId(), communityNotice.getMessageTitle(), communityNotice.getTime(), communityNotice.getCreator(), 0, projectId));
                        }
                    }

                }
            });
            mVfCommunityNotice.addView(communityNoticeView);
        }
        // Flipping only makes sense with several notices; with one the flipper is stopped so it
        // stays still.
        if (mVfCommunityNotice.getChildCount() > 1) {
            mVfCommunityNotice.startFlipping();
        } else {
            mVfCommunityNotice.stopFlipping();
        }
    }

    @Override
    public void showDeviceAlarmDialog(UserMessage deviceAlarm) {
        // Skips the dialog when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // Closes any alarm dialog still on screen so only the newest alarm is shown.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // Alarm name on the first line, alarm body on the second.
        String content = deviceAlarm.alertName + "\n" + deviceAlarm.content;
        mAlertDialog = (new AlertDialog.Builder()).setContext(getActivity()).setAlertTypeName(getString(R.string.title_device_alarm)).setAlertContent(content)
                .setIconRes(R.drawable.icon_warning_n).setBackgroundRes(R.drawable.img_popup_warn).setButtonContent(getString(R.string.look))
                .setOnButtonClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        IDeviceAlarmActivityService alarmActivityService = ComponentServiceFactory.getInstance().getComponentService(IDeviceAlarmActivityService.class);
                        if (alarmActivityService != null) {
                            startActivity(alarmActivityService.createTargetIntent());
                        }
                        // The dialog is dismissed whether or not the alarm screen service exists.
                        dialog.dismiss();
                    }
                }).build();
        mAlertDialog.show();

    }

    @Override
    public void showBirthdayDialog() {
        // The birthday dialog needs an attached activity as its context.
        if (getActivity() == null) {
            return;
        }
        HomePageCommonUtil.getBirthDayAlertDialog(getActivity()).show();

    }


    @Override
    public void showTalkBackSipNumber(String sipNumber, String password) {
        // Credentials are stored first so registerSip, and later triggers, use this number and
        // password.
        mCurrentSipNumber = sipNumber;
        mCurrentSipPassword = password;
        Log.d("HomeLog", "showTalkBackSipNumber: sipNumber:" + sipNumber);
        registerSip();
    }

    public void setLastScene(boolean isRentalHouseMember, String content) {
        // Rental-house members see neither the attention label nor the last-scene row.
        if (isRentalHouseMember) {
            mTvMyAttention.setVisibility(View.GONE);
            mClLastScene.setVisibility(View.GONE);
        } else {
            mTvMyAttention.setVisibility(View.VISIBLE);
            mClLastScene.setVisibility(View.VISIBLE);

            StringBuilder lastSceneSb = new StringBuilder();

            // An empty scene text is shown as "--".
            if (!TextUtils.isEmpty(content)) {
                lastSceneSb.append(content);
            } else {
                lastSceneSb.append("--");
            }
            mTvLastScene.setText(lastSceneSb.toString());
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdateEvent(UpdateUserInfoEvent event) {
        Log.d("HomeLog", "onUserInfoUpdateEvent: " + isFirstTimeGetUserInfo);
        // Without a house, the welcome text is rebuilt so it picks up the updated nickname and
        // phone.
        if (mCurrentHouse == null) {
            updateHouseInfo(null);
        }
        getPresenter().getBirthdayAlert();


        // Only the first user-info event attempts SIP registration, since registration depends on
        // the intercom flag held in user info.
        if (isFirstTimeGetUserInfo) {
            registerSip();
            isFirstTimeGetUserInfo = false;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHouse(RefreshHouseEvent event) {
        Log.d("HomeLog", "onRefreshHouse: ");
        changeHouse(event.currentHouseBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHouseList(RefreshHouseListEvent event) {
        if (isInitDataCompleted) {
            // Reloads only when the house count changed or no list is held yet; for example, with
            // two houses held and an event reporting three, the target home id and transfer flag
            // are stored and onRefresh runs.
            if (mOwnerHouseList == null || event.houseCount != mOwnerHouseList.size()) {
                mNewHomeId = event.homeId;
                mTransfer = event.transferHouse;
                onRefresh();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdentifyNewHouseEvent(IdentifyNewHouseEvent event) {
        // The new house id is stored before the reload so setOwnerHouseList can select it.
        mNewHouseId = event.newHouseId;
        onRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ServicesChangeEvent(H5ServiceChangeEvent event) {
        getPresenter().getCommonServices();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageEvent(RefreshMessageEvent event) {
        Log.d("HomeLog", "home onRefreshMessageEvent: " + event.from);
        String projectId;
        // Project scope comes from the current house, or from the default ad project when there is
        // none.
        if (mCurrentHouse == null) {
            projectId = MyApp.getHomePageConfig().getAdProjectId();
        } else {
            projectId = mCurrentHouse.getProjectId();
        }
        // Type 0 reloads social services for the project, 1 device alarms, 2 message notices; any
        // other type is ignored.
        switch (event.type) {
            case 0:
                getPresenter().getSocialServices(projectId);
                break;
            case 1:
                getPresenter().getDeviceAlarms();
                break;
            case 2:
                getPresenter().getMessageNotices();
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Reconnecting triggers a full reload and hides the error banner.
        if (event.isNetworkConnected) {
            // 网络恢复
            onRefresh();
            mTvNetworkError.setVisibility(View.GONE);

        } else {
            mTvNetworkError.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnPjSipInitCompleteEvent(PjSipInitCompleteEvent event) {
        // Sticky events are delivered on registration, so this also runs when SIP finished
        // initialising before the fragment registered.
        registerSip();
        // Removing the sticky event stops it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //解绑sip
    public void OnUnregisterSipEvent(UnregisterSipEvent event) {
        unregisterSip();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus together with the view, so the view-bound handlers stop
        // firing.
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only the ones this fragment handles.
        EventBus.getDefault().removeAllStickyEvents();
        // The configured service provider's clear method is called when this view is destroyed.
        IServiceProvider serviceProvider = MyApp.getHomePageConfig().getServiceProvider();
        if (serviceProvider != null){
            serviceProvider.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Three request codes are handled: location, phone call and band; any other code is
        // ignored.
        if (requestCode == LocationHelper.REQUEST_CODE) {
            LocationHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // Granted location leads to a fix, which then triggers the refresh; denied
                    // still refreshes, with coordinates left at their current values.
                    if (result) {
                        locate();
                    } else {
                        //没有获取位置信息权限时 开始刷新
                        onRefresh();
                    }
                }
            });
        } else if (requestCode == PhoneHelper.REQUEST_CALL_PERMISSION) {
            final String[] permissionFinal = permissions;
            PhoneHelper.getInstance().onRequestCallPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        // After the call permission is granted, the number stored in PhoneHelper
                        // is dialled.
                        PhoneHelper.getInstance().callPhone(getActivity(), PhoneHelper.getInstance().getCurrentNumber());
                    }
                }
            });
        } else if (requestCode == BandHelper.REQUEST_CODE_BAND_PERMISSION) {
            // The band list opens only when BandHelper reports the permission result as
            // successful.
            if (BandHelper.onRequestPermissionResultByFragment(this, requestCode, permissions, grantResults)) {
                BandHelper.startBandListActivity(getActivity());
            }
        }
    }

    private void initHouseInfo() {
        // Shows the no-house form from the current state, then blanks the house name so no welcome
        // text appears before the data loads.
        updateHouseInfo(mCurrentHouse);
        mTvHouseName.setText("");
    }

    private void updateHouseInfo(final HouseBean HouseBeanp) {
        // Business mode moves the jump arrow to the project name and hides the identity badge.
        boolean isBusiness = HomePageCommonUtil.isBusiness();
        if (HouseBeanp != null) {
            mTvHouseName.setText(HouseBeanp.generateHouseName());
            Drawable drawable = getResources().getDrawable(HomePageCommonUtil.getResourceId("DRAWABLE_JUMP_N"));
            // Bounds must be set because setCompoundDrawables draws nothing for a drawable without
            // bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if (isBusiness) {
                mTvProjectName.setCompoundDrawables(null, null, drawable, null);
            } else {
                mTvHouseName.setCompoundDrawables(null, null, drawable, null);
            }
            mTvHouseAddress.setText(!TextUtils.isEmpty(HouseBeanp.getProjectAddress()) ? HouseBeanp.getProjectAddress() : "");
            // The address text is filled but the view is always hidden.
            mTvHouseAddress.setVisibility(View.GONE);
            mTvProjectName.setText(HouseBeanp.getProjectName());
            mTvIdentity.setText(HouseBeanp.getRoleText());
            mTvIdentity.setVisibility(HomePageCommonUtil.isBusiness() ? View.GONE : View.VISIBLE);
            mTvProjectName.setVisibility(View.VISIBLE);
            // Only a house with a home, outside business mode, requests the last scene; its result
            // arrives through setLastScene.
            if (HouseBeanp.hasHome()) {
                if (!HomePageCommonUtil.isBusiness()) {
                    getPresenter().getLastScene();
                }
            } else {
                mTvMyAttention.setVisibility(View.GONE);
                mClLastScene.setVisibility(View.GONE);
            }
        } else {
            // With no house, the welcome text uses the user's nickname and phone, or a null name
            // and empty phone when there is no user info.
            String name = null;
            String phone = "";
            if (UserInfo.getCurrentUserInfo() != null) {
                name = UserInfo.getCurrentUserInfo().getNickName();
                phone = UserInfo.getCurrentUserInfo().getMobile();
            }
            String text = CommonUtil.getNoneHouseWelcome(getContext(), name, phone);
            mTvHouseName.setText(text);
            mTvHouseName.setCompoundDrawables(null, null, null, null);
            mTvIdentity.setVisibility(View.GONE);
            mTvProjectName.setVisibility(View.GONE);
            mTvMyAttention.setVisibility(View.GONE);
            mClLastScene.setVisibility(View.GONE);
            mPagerHealth.setVisibility(View.GONE);
        }

    }

    private void locate() {
        // Requests location permission if needed; the callback runs on each location change until
        // it is unregistered.
        LocationHelper.getInstance().initPermission(this, new LocationHelper.ILocationUtil() {
            @Override
            public void onLocationChanged(double lat, double lng) {
                mLatitude = lat;
                mLongitude = lng;
                // The refresh runs with the new coordinates, and the listener is removed so later
                // fixes do not trigger more reloads.
                onRefresh();
                LocationHelper.getInstance().unregisterLocationChanged(this);
            }
        });
    }

    private void changeHouse(HouseBean cityNearestHouseInfo) {
        // The transfer flag is reset even for a null house, so it only ever applies to the reload
        // that requested it.
        mTransfer = false;
        if (cityNearestHouseInfo == null) {
            return;
        }
        // The icon is reset to the all-read state while the new project's messages load.
        mIvMessage.setImageDrawable(msgDrawables[0]);
        getPresenter().getMessages(cityNearestHouseInfo.getProjectId());
        getPresenter().getAdvertisements(cityNearestHouseInfo.getProjectId());
        // The full switch runs only for a house with a non-null id that differs from the current
        // one; selecting the same house again only reloads messages and ads.
        if (cityNearestHouseInfo.getId() != null && (mCurrentHouse == null || !cityNearestHouseInfo.getId().equals(mCurrentHouse.getId()))) {
            mCurrentHouse = cityNearestHouseInfo;
            updateHouseInfo(mCurrentHouse);
            // Saves the new current house with the pending home id, then clears the
            // identified-house id now that it has been applied.
            getPresenter().saveCurrentHouseInfo(mCurrentHouse, mNewHomeId);
            mNewHouseId = null;
            resetSip(cityNearestHouseInfo);
        }
    }

    private void resetSip(@NonNull HouseBean newHouse) {
        //先解绑旧的sip 获取新的sip号码，再进行注册
        if (mPjSipService != null) {
            mPjSipService.unregisterSip();
        }
        mCurrentSipNumber = null;
        mCurrentSipPassword = null;
        // Houses without a home get no intercom number, so SIP stays unregistered.
        if (newHouse.hasHome()) {
            getPresenter().getTalkBackSipNumber(newHouse.getTalkBackDeviceUc());
        }

    }

    //对讲注册
    private void registerSip() {
        UserInfo userinfo = UserInfo.getCurrentUserInfo();
        // Registration requires user info with cloud intercom switched on, and an available SIP
        // service.
        if (userinfo != null && userinfo.isCloudIntercomOn()) {
            if (mPjSipService != null) {
                mPjSipService.registerSip(mCurrentSipNumber, mCurrentSipPassword);
            }
        }
    }

    //对讲解绑
    private void unregisterSip() {
        if (mPjSipService != null) {
            mPjSipService.unregisterSip();
        }
    }

    /**
     * Banner page holder: inner class, so it can use the fragment's activity for Glide.
     */
    public class LocalImageHolderView extends Holder<Advertisement> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }


        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.iv_ad);
        }

        @Override
        public void updateUI(Advertisement data) {
            // Skips loading when the fragment has been detached, since Glide needs the activity.
            if (getActivity() == null) {
                return;
            }
            // Every banner image is center-cropped with 10dp rounded corners.
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCropRoundCornerTransform(DisplayUtils.dip2px(10)));
            // A missing URL falls back to the advertisement's local image resource.
            if (data.getImgUrl() == null) {
                Glide.with(getActivity())
                        .load(data.getImgResource())
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                Glide.with(getActivity())
                        .load(data.getImgUrl())
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }
}
