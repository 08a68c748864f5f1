/*
 * Drives the smart-home main screen: it shows the current home's header, a horizontal strip of
 * manual scenes, air-sensor shortcuts and a device/room/scene tab pager, and switches between a
 * normal layout and a no-home layout. A home switch goes through changeHouse or changeHome into
 * internalChangeHome, which clears per-home caches and asks HomePresenter for details; the
 * LiveData observers registered in initView then repaint the header and scene list from the shared
 * cache managers. EventBus handlers react to invites, removals, admin transfers and refresh
 * requests. Sticky events are removed once handled so they are not replayed. Firing a scene goes
 * through a separate ScenePresenter whose results arrive in the inner SceneViewImpl.
 */
package cn.aldevia.smarthome_v2_android.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.CustomPopupWindow;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.VerticalDividerItemDecoration;
import cn.aldevia.base.widgets.ViewPageRefreshScrollConflictListener;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.scene.SceneCacheHelper;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISceneLogActivityService;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;
import cn.aldevia.smarthome_v2_android.PushMessageReceiver;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.configs.RuleParseHelper;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.HomeShortCut;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.event.AddSceneEvent;
import cn.aldevia.smarthome_v2_android.event.ChangeHouseEvent;
import cn.aldevia.smarthome_v2_android.event.HomeMemberChangedEvent;
import cn.aldevia.smarthome_v2_android.event.HouseTransferEvent;
import cn.aldevia.smarthome_v2_android.event.InvitedHomeMemberEvent;
import cn.aldevia.smarthome_v2_android.event.RefreshMessageEvent;
import cn.aldevia.smarthome_v2_android.event.SendAirDataEvent;
import cn.aldevia.smarthome_v2_android.event.TransferAdminEvent;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.helper.request.ALiYunRequestHelper;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.home.adapter.HomeAdapter;
import cn.aldevia.smarthome_v2_android.ui.home.adapter.HomeSceneNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.home.adapter.HomeShortCutAdapter;
import cn.aldevia.smarthome_v2_android.ui.home.adapter.TabPagerAdapter;
import cn.aldevia.smarthome_v2_android.ui.home.presenter.HomePresenter;
import cn.aldevia.smarthome_v2_android.ui.member.MemberActivity;
import cn.aldevia.smarthome_v2_android.ui.message.MessageCenterActivity;
import cn.aldevia.smarthome_v2_android.ui.room.RoomActivity;
import cn.aldevia.smarthome_v2_android.ui.room.fragment.RoomListFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.SceneListFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.ui.voice.VoicePlatformFragment;
import cn.aldevia.smarthome_v2_android.ui.voice.contract.IVoicePlatformProvider;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.SceneTypePopup;
import cn.aldevia.tools.helper.qrscan.ScanActivity;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int REQUEST_CODE_SCAN_ENTER_HOME = 4097;
    private static final String TAG = "SmartHomeFragment";

    @BindView(R.id.tv_home_name)
    TextView mTvHomeName;
    @BindView(R.id.tv_home_address)
    TextView mTvHomeAddress;
    @BindView(R.id.iv_home_message)
    ImageView mIvMessage;
    @BindView(R.id.iv_home_scan)
    ImageView mIvScan;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.cl_tab)
    ConstraintLayout mClTab;
    @BindView(R.id.group_container_home_single_style)
    View mGroupContainerHomeSingleStyle;
    @BindView(R.id.tv_home_name_multi_style)
    TextView mTvHomeNameMultiStyle;
    @BindView(R.id.tv_corp_name_multi_style)
    TextView mTvCorpNameMultiStyle;
    @BindView(R.id.group_container_home_multi_style)
    View mGroupContainerHomeMultiStyle;
    @BindView(R.id.iv_scene_log)
    ImageView mIvSceneLog;
    @BindView(R.id.rv_shortcut)
    RecyclerView rvShortcut;
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.iv_home_voice)
    ImageView mIvVoice;

    /**
     * 右箭头icon 和 popwindow 展开时的下拉icon
     */
    private Drawable[] homeNameDrawables;
    /**
     * Message-center icon pair built by initHomeFunctionIcons; setMessageReadState shows index 0
     * when every tracked message type is read and index 1 otherwise.
     */
    private Drawable[] msgDrawables;
    /**
     * Set when the home name is tapped before mCurrentHome is known; the device-list observer
     * consumes it once loading ends and then opens member management.
     */
    private boolean mEnterHomeManage;
    /**
     * Guards the loading overlay: onFragmentVisibleChanged only shows loading and starts its 5 s
     * timeout while this is false, and every success, failure or timeout path sets it back to
     * true.
     */
    private boolean mLoadingFinished;//主页数据是否都加载完成。
    /**
     * Home id and name kept from the in-app invite dialog (handleInvitedHomeMember) until
     * acceptHomeInvite reads and clears them; they take priority over mNotify.
     */
    private String mHomeIdFromInvited, mHomeNameFromInvited;
    /**
     * Last push-style invite notification; the invite dialog buttons read it when clicked, and
     * acceptHomeInvite clears it.
     */
    private EventNotifyHelper.HomeMemberInvitedNotify mNotify;
    /**
     * House name kept from handleHouseTransfer so the accept/refuse callbacks can show it; both
     * callbacks reset it to null.
     */
    private String mHouseNameFromTransfer;
    private SceneTypePopup mSceneTypePopup;
    /**
     * Maps a message type to whether it has unread items; entries accumulate across calls, so one
     * type with unread items keeps the unread icon until that type reports false.
     */
    private SparseBooleanArray mMessageReadMap;

    /**
     * Null while a home switch is in progress; internalChangeHome clears it when the id changes
     * and updateHomeDisplay sets it from the home cache.
     */
    private SHHome mCurrentHome;
    private String mHomeId;

    @BindView(R.id.tv_no_home_content)
    TextView tvNoHomeContent;
    @BindView(R.id.btn_home_no_home_scan)
    Button btnNoHomeScan;

    @BindView(R.id.cl_normal)
    ConstraintLayout mNormalHomeView;
    @BindView(R.id.cl_no_home)
    ConstraintLayout mNoHomeView;

    @BindView(R.id.iv_add_normal_home_bg)
    ImageView mIvNormlHomeBg;

    @BindView(R.id.app_bar_home)
    AppBarLayout mAblHome;
    @BindView(R.id.srl_home)
    SwipeRefreshLayout mSrlHome;
    /**
     * Time of the previous volume-up press, compared in onKeyDown to detect two presses within one
     * second.
     */
    private long mLastTime;
    /**
     * 是否是单用户版（true 单用户版，false 家庭版）
     */
    private boolean mIsIndividualHome = true;
    /**
     * Adapter of the home-selector popup; stays null until showHomeSelectPopwindow first runs, so
     * callers check it before use.
     */
    private HomeAdapter mHomeSelAdapter;
    private CustomPopupWindow mPopupWindow;
    private View menuView;
    private HomeShortCutAdapter shortCutAdapter;
    private ScenePresenter scenePresenter;
    private boolean mUpdateManualScene;
    /**
     * Makes showHomeSelectPopwindow build the popup, its adapter and its listeners only on the
     * first call.
     */
    private boolean isInitPopupWindow = false;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_home;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The scene presenter is created before registration, because EventBus delivers already
        // posted sticky events at register time, so those handlers may run during this call.
        scenePresenter = new ScenePresenter(new SceneViewImpl(this));
        EventBus.getDefault().register(this);
        //获取远程配置
        mPresenter.getConfigs();

        // Bit 1 of the configured home flag selects the family layout; when that bit is absent the
        // single-user layout is used. The result decides both header style and how home switching
        // and refresh work.
        mIsIndividualHome = !CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 1);
        // 初始化首页view
        initHomeView(mIsIndividualHome);
        // The scene adapter is attached here, before any observer can deliver data, because
        // updateManualScenes skips updating when the RecyclerView has no adapter.
        initRecyclerView();
        initTabLayout();

        // Created before changeHouse and before the observers, since setMessageReadState writes
        // into it once presenter results come back.
        mMessageReadMap = new SparseBooleanArray();
        //切换家庭
        changeHouse();
        // The first device-list emission after a load marks loading finished, refreshes the scene
        // strip and, if any device is cached, switches to the normal layout. The observer is bound
        // to this fragment as lifecycle owner.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().observeSourceUserDeviceList(this, new Observer<List<SHBaseDevice>>() {
            @Override
            public void onChanged(List<SHBaseDevice> shBaseDevices) {
                DeviceCacheHelper deviceCache =  DeviceCacheManager.getInstance().getDeviceCacheHelper();
                mLoadingFinished = true;
                hideLoading();
                List<SHScene> source = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceManualScenes();
                updateManualScenes(source);
                // Finish a home-management jump that was requested while mCurrentHome was still
                // null (see the tv_home_name click). The flag is cleared before use so it fires
                // only once.
                if (mEnterHomeManage) {
                    mEnterHomeManage = false;
                    //同步用户信息
                    if (HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser() == null) {
                        cacheUserInfo();
                    }
                    // Only single-user mode resumes the jump here; in family mode the flag is
                    // cleared without opening member management.
                    if (mIsIndividualHome) {
                        getActivity().startActivityForResult(MemberActivity.buildIntent(getActivity(), mHomeId), 10001);
                    }
                }
                if (deviceCache.getSourceMapSize() > 0) {
                    mNoHomeView.setVisibility(View.GONE);
                    mNormalHomeView.setVisibility(View.VISIBLE);
                }
            }
        });
        SceneCacheManager.getInstance().getSceneCacheHelper().observeSourceManualScenes(this, new Observer<List<SHScene>>() {
            @Override
            public void onChanged(List<SHScene> shScenes) {
                updateManualScenes(shScenes);
            }
        });
        // Any change of the cached home map repaints the header, refreshes the selector list and
        // reloads scenes for the current home through updateHomeDisplay.
        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHHome>> stringLiveDataMap) {
                updateHomeDisplay();
            }
        });
    }

    @Override
    protected void onFragmentVisibleChanged(boolean isVisible) {
        super.onFragmentVisibleChanged(isVisible);
        // Shows loading only while data is still pending. If nothing finishes within 5000 ms, the
        // timer marks loading finished and posts the same sticky failure event that
        // getHomeDetailFailure posts, so both paths look alike to other listeners.
        if (isVisible && !mLoadingFinished) {
            //切换到首页后，显示LOADING，5s 超时关闭Loading
            showLoading();
            Observable.timer(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (!mLoadingFinished) {
                                mLoadingFinished = true;
                                EventBus.getDefault().postSticky(new CommonEvent("getHomeDetailFailed"));
                                hideLoading();
                            }
                        }
                    });
        }
        // A home change that arrived while this fragment was hidden was stored under "changedHome"
        // by internalChangeHome; it is taken out and applied now that the fragment is visible.
        if(isVisible && hasEvent("changedHome")) {
            handleEvent(new Runnable() {
                @Override
                public void run() {
                    String homeId = (String) getAndRemoveEventObject("changedHome");
                    internalChangeHome(homeId);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Single-user refresh re-requests the same home; because the id is unchanged,
        // internalChangeHome keeps the caches and only asks for details again. Family mode reloads
        // the whole home list.
        if (mIsIndividualHome) {
            changeHome(mHomeId);
        } else {
            mPresenter.getUserHomes();
        }
    }

    @OnLongClick(R.id.tv_home_name)
    public boolean onViewLongClicked(View view) {
        // Only when a home is loaded and the app config is in debug mode: copies the home id and
        // the current access token to the clipboard. Returns false, so the long press is not
        // reported as consumed.
        if (null != mCurrentHome && BaseApplication.getInstance().getAppConfig().isDebug()) {
            String homeId = mCurrentHome.getId();
            String token = XLinkUserManager.getInstance().getAccessToken();
            String value = String.format("家庭ID：%s\n用户TOKEN：%s", homeId, token);
            CommonUtil.copyToClipboard(getActivity(), value);
            showTipMsg("已复制家庭ID和token到粘贴板");
        }
        return false;
    }

    @OnClick({R.id.recycler_view, R.id.iv_add, R.id.iv_scene_log, R.id.tv_home_name, R.id.tv_home_name_multi_style,
            R.id.iv_home_scan, R.id.iv_home_message, R.id.btn_home_no_home_scan, R.id.iv_home_voice})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_home_name) { // 家庭管理
            // With no home loaded yet, member management cannot open right away; the flag lets the
            // device-list observer open it once loading finishes, and a detail request for mHomeId
            // is issued now.
            if (null == mCurrentHome) {
                // 此时可能已经处于单用户版本切换家庭的流程中，所以要设置此标志,因为单用户进入成员管理需要弹窗确认，所以当切换结束后，会自动判断这个标注来自动进入
                mEnterHomeManage = true;
                // 单用户家庭切换过程需要显示loading
                showLoading();
                // 正在更新家庭信息，请稍后。。。
                showTipMsg("正在更新家庭信息，请稍后");
                mPresenter.getHomeDetail(mHomeId);
            } else {
                //同步用户信息
                if (HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser() == null) {
                    cacheUserInfo();
                }
                // Request code 10001 is passed to the hosting activity's startActivityForResult,
                // so any result arrives there rather than in this fragment.
                getActivity().startActivityForResult(MemberActivity.buildIntent(getActivity(), mHomeId), 10001);
            }
        } else if (id == R.id.tv_home_name_multi_style) {
            showHomeSelectPopwindow();
        } else if (id == R.id.iv_add) {
            addAction();
        } else if (id == R.id.btn_add_device) {
            Intent addDevice = new Intent(getActivity(), AddDeviceActivity.class);
            startActivity(addDevice);
        } else if (id == R.id.iv_scene_log) {//场景日志
            // The scene-log screen comes from an optional component service; if none is
            // registered, the tap does nothing.
            ISceneLogActivityService sceneLogActivityService = ComponentServiceFactory.getInstance().getComponentService(ISceneLogActivityService.class);
            if (null != sceneLogActivityService) {
                startActivity(sceneLogActivityService.createTargetIntent(mHomeId));
            }
        } else if (id == R.id.iv_home_message) {//消息中心
            startActivity(MessageCenterActivity.buildIntent(getActivity()));
        } else if (id == R.id.iv_home_scan || id == R.id.btn_home_no_home_scan) {
            // 扫一扫，无家庭时显示的 扫一扫 按钮
            ScanActivity.open(getActivity());
        } else if (id == R.id.iv_home_voice) {
            startActivity(FragmentLauncherActivity.buildIntent(getActivity(), VoicePlatformFragment.newInstance()));
        }
    }

    /**
     * 家庭邀请处理
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeInviteEvent(EventNotifyHelper.HomeMemberInvitedNotify notify) {
        // Only "invite" acts, by keeping the notify and showing the join/refuse dialog; "accept"
        // and "deny" are ignored, and any other opt value falls through to the sticky removal.
        switch (notify.opt) {
            case "invite": {
                mNotify = notify;
                // 邀请我加入家庭
                showHomeInviteDialog();
                break;
            }
            case "accept": {
                // 加入我家庭
                break;
            }
            case "deny": {
                break;
            }
        }
        // 必须移除，不然每次返回首页，fragment 调用 getUserHomes 方法，都会走进此处
        EventBus.getDefault().removeStickyEvent(notify);
    }

    /**
     * 成员被移除事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeMemberRemoveEvent(HomeMemberChangedEvent notify) {
        // Shows a dialog only when the removed user is the current user and the removal was made
        // by someone else, so leaving a home yourself shows nothing.
        if (TextUtils.equals(notify.type, "remove")) {
            String userId = String.valueOf(notify.user_id);
            String currentUserId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
            if (TextUtils.equals(userId, currentUserId) && !TextUtils.equals(String.valueOf(notify.from_id), currentUserId)) {
                String homeName = notify.home_name;
                String adminName = notify.from_name;
                String homeId = notify.home_id;

                String currentHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                //管理员名称为空时，用本地家庭管理员的相关信息
                if (TextUtils.isEmpty(adminName)) {
                    SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceDataByKey(homeId);
                    if (home != null) {
                        List<HomeUser> userList = home.getUserList();
                        for (HomeUser user : userList) {
                            if (2 == user.getRole() || 1 == user.getRole()) {
                                adminName = CommonUtil.getUserNickName(SmartHomeApplication.getInstance().getApplication(), user.getNickname(), user.getPhone());
                                break;
                            }
                        }
                    } else {
                        adminName = "管理员";
                    }
                }
                String msg = CommonUtil.getString(R.string.user_be_deleted_by_admin, adminName, homeName);
                Activity activity;
                // Removal from the current home shows the dialog on the application's first
                // activity; removal from another home uses whichever activity is current. With no
                // activity available, no dialog is shown.
                if (TextUtils.equals(homeId, currentHomeId)) {
                    activity = SmartHomeApplication.getInstance().getFirstActivity();
                } else {
                    activity = SmartHomeApplication.getInstance().getCurrentActivity();
                }
                if (null != activity) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.home_manager_quit_home_title)
                            .setMessage(msg)
                            .setPositiveButton(R.string.ensure, null)
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        }
        EventBus.getDefault().removeStickyEvent(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageEvent(RefreshMessageEvent event) {
        // Type 1 reloads device alarms and type 2 reloads home notices for mHomeId; other types
        // are ignored.
        switch (event.type) {
            case 1: {
                mPresenter.getDeviceAlarms();
                break;
            }
            case 2: {
                mPresenter.getMessageNotices(mHomeId);
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeHouseEvent(ChangeHouseEvent event) {
        // Resets loading state so the next visibility change shows loading again. In single-user
        // mode an event flagged isHouseList is ignored; every other case restarts the home switch.
        mLoadingFinished = false;
        if (!mIsIndividualHome || !event.isHouseList) {
            changeHouse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCommonEvent(CommonEvent event) {
        // The "addScene" common event opens the same scene-type popup as the add button on the
        // scene tab.
        switch (event.getEvent()) {
            case "addScene":
                showPopupWindow();
                break;
        }
    }


    @Override
    public void homeLinkAuth() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirSensorDataChanged(SendAirDataEvent event) {
        // Updates only while the shortcut row is visible. Each non-empty value adds one item, so
        // the list has zero to two entries; an event with both values empty clears the row.
        if (rvShortcut.getVisibility() == View.VISIBLE) {
            List<HomeShortCut> list = new ArrayList<>();
            if (!TextUtils.isEmpty(event.temperature)) {
                list.add(new HomeShortCut(R.drawable.ic_temperature, event.temperature, "℃"));
            }
            if (!TextUtils.isEmpty(event.humidity)) {
                list.add(new HomeShortCut(R.drawable.ic_humidity, event.humidity, "%"));
            }
            if (shortCutAdapter != null) {
                shortCutAdapter.setNewData(list);
            }
        }
    }

    private void initHomeView(final boolean individualHome) {
        // Exactly one of the two header groups is visible: the single-user group or the family
        // group with home name and corp name.
        mGroupContainerHomeSingleStyle.setVisibility(individualHome ? View.VISIBLE : View.GONE);
        mGroupContainerHomeMultiStyle.setVisibility(individualHome ? View.GONE : View.VISIBLE);

        //子 view 文本颜色
        int textColor = CommonUtil.getColor(R.color.color_main_home_name_address);
        mTvHomeName.setTextColor(textColor);
        mTvHomeNameMultiStyle.setTextColor(textColor);
        mTvCorpNameMultiStyle.setTextColor(textColor);
        mTvHomeAddress.setTextColor(textColor);

        //设置单/多用户家庭版 home name 和 corp name TextView 的顶部偏移间距
        initToolBar(individualHome);
        // 设置shortcut 分割线颜色，文本颜色
        initShortcuts(textColor);
        // 初始化功能按钮 扫一扫 消息中心
        initHomeFunctionIcons(individualHome);
        // 初始化家庭内容区 无家庭文案布局 popupwindows 等
        initHomeContainerView();
    }

    private void initToolBar(boolean individualHome) {
        ViewGroup.LayoutParams params;
        // Single-user mode offsets the home-name text; family mode offsets the whole toolbar. The
        // top margin is a fixed dp_32 in the first case and the status-bar height in the second.
        if (individualHome) {
            params = mTvHomeName.getLayoutParams();
        } else {
            params = mToolbar.getLayoutParams();
        }
        // 设置 top 间距 以保证所有HomeName Textview 顶部间距一致
        ViewGroup.MarginLayoutParams mlp;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) params;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(params);
        }
        int topMargin;
        if (individualHome) {
            topMargin = (int) CommonUtil.getDimenAsDp(R.dimen.dp_32);
        } else {
            topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        }
        mlp.topMargin = topMargin;
        if (!individualHome) {
            // Bit 2 of the home flag decides whether the toolbar's left item is shown; its click
            // finishes this fragment.
            boolean showPopBack = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 2);
            mToolbar.setLeftItemVisibility(showPopBack);
            mToolbar.setOnLeftItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishFragment();
                }
            });
        }
    }

    /**
     * 初始化家庭容器布局view背景和图标等
     */
    private void initHomeContainerView() {
        SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
        // Background images are looked up by key from the configured adapter, so each build can
        // supply its own artwork.
        int bgNoHome = adapter.getResourceId("RES_IMG_BG_NO_HOME");
        mNoHomeView.setBackgroundResource(bgNoHome);
        int bgHomeTop = adapter.getResourceId("RES_IMG_BG_HOME_PAGE_TOP");
        mIvNormlHomeBg.setBackgroundResource(bgHomeTop);

        // Bit 4 of the home flag picks which of two no-home messages is shown.
        boolean independentHome = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 4);
        tvNoHomeContent.setText(independentHome ? R.string.home_main_no_home_owner_match : R.string.home_main_no_home_house_certificate);
        tvNoHomeContent.setVisibility(View.VISIBLE);
        btnNoHomeScan.setVisibility(View.VISIBLE);

        //监听ToolBar所在AppBarLayout 滚动状态，动态设置SwipeRefreshLayout 是否可用，以防出现刷新和AppBar收缩滚动冲突
        mSrlHome.setOnRefreshListener(this);
        mAblHome.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative while it
                // collapses, so pull-to-refresh only works with the header fully shown, e.g.
                // offset -40 disables it.
                if (verticalOffset >= 0) {
                    mSrlHome.setEnabled(true);
                } else {
                    mSrlHome.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化功能按钮 扫一扫 消息中心
     */
    private void initHomeFunctionIcons(boolean individualHome) {
        int iconColor = CommonUtil.getColor(R.color.color_main_home_name_icon);
        Drawable rightArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_triangle_right);
        // All arrow drawables get bounds of dp_9 square because setCompoundDrawables needs
        // explicit bounds; a drawable without bounds would not be drawn.
        int size = (int) CommonUtil.getDimenAsDp(R.dimen.dp_9);
        StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, rightArrow);
        // Single-user mode keeps one right arrow and tints the scene-log icon. Family mode keeps a
        // right/down pair for the selector popup, tints the scan icon, builds the message icons
        // and shows the voice entry only when a voice provider is configured.
        if (individualHome) {
            if (rightArrow != null) {
                rightArrow.setBounds(0, 0, size, size);
            }
            homeNameDrawables = new Drawable[1];
            homeNameDrawables[0] = rightArrow;
            Drawable drawable = CommonUtil.getDrawable(R.drawable.ic_home_scene_log);
            StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, drawable);
            mIvSceneLog.setImageDrawable(drawable);
        } else {
            Drawable downArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_triangle_down);
            StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, downArrow);
            homeNameDrawables = new Drawable[2];
            homeNameDrawables[0] = rightArrow;
            homeNameDrawables[1] = downArrow;
            for (Drawable item : homeNameDrawables) {
                if (null != item) {
                    item.setBounds(0, 0, size, size);
                }
            }
            Drawable drawableScan = CommonUtil.getDrawable(R.drawable.v2_icon_sweep);
            StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, drawableScan);
            mIvScan.setImageDrawable(drawableScan);

            msgDrawables = ViewUtil.createIconDotMaskDrawables(CommonUtil.getDimenAsDp(R.dimen.dp_20), iconColor, R.drawable.v2_icon_news_clear);
            mIvMessage.setImageDrawable(msgDrawables[0]);

            IVoicePlatformProvider provider = SmartHomeApplication.getSmartHomeConfig().getVoiceEntranceProvider();
            if (null != provider) {
                Drawable drawableVoice = CommonUtil.getDrawable(R.drawable.icon_voice);
                StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, drawableVoice);
                mIvVoice.setImageDrawable(drawableVoice);
                mIvVoice.setVisibility(View.VISIBLE);
            } else {
                mIvVoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换家庭流程
     */
    private void changeHouse() {
        // Both branches end in presenter requests; the screen itself is updated later by the
        // observers and view callbacks.
        if (mIsIndividualHome) {
            String homeId = (String) DataSource.getInstance().getCache("DATA_KEY_HOME_ID");
            internalChangeHome(homeId);
        } else {
            showLoading();
            mPresenter.getUserHomes();
        }
    }

    private void changeHome(String homeId) {
        // Closing the selector popup before switching keeps it from showing the previous home as
        // selected.
        dismissPop();
        internalChangeHome(homeId);
    }

    private void internalChangeHome(String homeId) {
        // 保存不在前台时发送的事件，显示HomeFragment 时，恢复保存的事件
        if(isFragmentVisible()) {
            getAndRemoveEventObject("changedHome");
            // Switching to a different home clears every per-home cache (devices, rooms, device
            // properties, scenes, scene device lists and parsed rules) so the old home's data is
            // never shown for the new one; the same id keeps them.
            if (!TextUtils.equals(this.mHomeId, homeId)) {
                mCurrentHome = null;
                DeviceCacheManager.getInstance().getDeviceCacheHelper().clearAll();
                RoomCacheManager.getInstance().getRoomCacheHelper().clearAll();
                DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().clearAll();
                SceneCacheManager.getInstance().getSceneCacheHelper().clearAll();
                SceneDeviceListHelper.getInstance().clear();
                RuleParseHelper.getInstance().clear();
            }
            mHomeId = homeId;
            if (mHomeSelAdapter != null) {
                mHomeSelAdapter.setCurHomeId(homeId);
            }
            // An empty id means the user has no home: the no-home layout is shown and loading and
            // refresh are ended here, because no request will call back.
            if (TextUtils.isEmpty(mHomeId)) {
                mNormalHomeView.setVisibility(View.GONE);
                mNoHomeView.setVisibility(View.VISIBLE);
                mLoadingFinished = true;
                hideLoading();
                mSrlHome.setRefreshing(false);
            } else {
                mPresenter.getHomeDetail(mHomeId);
            }
        } else {
            saveEvent("changedHome", homeId);
            mSrlHome.setRefreshing(false);
        }
    }

    /**
     * 更新首页
     */
    private void updateHomeDisplay() {
        // Reads the current home from the home cache rather than from the presenter, so it works
        // for both switch and refresh paths.
        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
        if (mHomeSelAdapter != null) {
            List<SHHome> homes = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceListData();
            mHomeSelAdapter.setNewData(homes);
            mHomeSelAdapter.setCurHomeId(home != null ? home.getId() : null);
        }
        // With a home: sets mHomeId, reloads scenes, loads notifications in family mode only,
        // shows the normal layout and updates the header and add-button visibility. Without one
        // the no-home layout is shown.
        if (null != home) {
            mHomeId = home.getId();
            scenePresenter.getSceneList(mHomeId); // 获取场景
            if (!mIsIndividualHome) {
                mPresenter.getNotification(mHomeId);
            }
            mNoHomeView.setVisibility(View.GONE);
            mNormalHomeView.setVisibility(View.VISIBLE);
            mCurrentHome = home;
            updateHomeName(home.getName());
            cacheUserInfo();
        } else {
            mNormalHomeView.setVisibility(View.GONE);
            mNoHomeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getHomeDetail(SHHome home) {
        mSrlHome.setRefreshing(false);
    }

    /**
     * 管理权限交接
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void transferPowerEvent(TransferAdminEvent event) {
        // The sticky event is removed before handling so it fires once. A system message is shown
        // only to the user who received or gave the admin role, and the add button is rechecked
        // for the current tab because admin status changed.
        EventBus.getDefault().removeStickyEvent(event);
        HomeUser user = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser();
        if (user != null) {
            if (StringUtil.equals(event.userId, user.getUserId())) {
                checkIfAllowAddDevice(mViewPager.getCurrentItem());
                PushMessageReceiver.dealMessage(getActivity(), "系统消息", String
                        .format("【管理员权限变更】%1$s 已将“%2$s”管理员权限移交给您", event.fromName, event.homeName), true);
            } else if (StringUtil.equals(event.fromId, user.getUserId())) {
                checkIfAllowAddDevice(mViewPager.getCurrentItem());
                PushMessageReceiver.dealMessage(getActivity(), "系统消息", String
                        .format("【管理员权限变更】您已将“%1$s”管理员权限移交给 %2$s", event.homeName, event.userName), true);
            }
        }
        // When the sender already refreshed home data, the display is rebuilt from the cache;
        // otherwise a fresh detail request for the event's home is sent.
        if (event.alreadyRefreshHome) {
            SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
            if (null != home) {
                mHomeId = home.getId();
                updateHomeDisplay();
            }
        } else {
            mPresenter.getHomeDetail(event.homeId);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Any failure ends loading and refreshing first, so the spinner never stays up. The two
        // listed codes get specific handling; any other code shows the server message.
        mLoadingFinished = true;
        mSrlHome.setRefreshing(false);
        hideLoading();
        switch (code) {
            case 4001131: // 无效二维码
                showTipMsg("二维码已失效");
                break;
            case 4041035: // 所加入的家庭不存在
                mNormalHomeView.setVisibility(View.GONE);
                mNoHomeView.setVisibility(View.VISIBLE);
                break;
            default: {
                showTipMsg(msg);
                break;
            }
        }
    }

    @Override
    public void joinHomeResult(Result<Boolean> result) {
        onRefresh();
    }

    @Override
    public void acceptHomeInvite(String data) {
        hideLoading();
        // Values from the in-app invite dialog are preferred; the push notify is only a fallback
        // when those are empty.
        String homeName = mHomeNameFromInvited;
        if (TextUtils.isEmpty(homeName) && mNotify != null) {
            homeName = mNotify.home_name;
        }
        showTipMsg(CommonUtil.getString(getContext(), R.string.invite_member_accept_invite_success_format, homeName));
        String homeId = mHomeIdFromInvited;
        if (TextUtils.isEmpty(homeId) && this.mNotify != null) {
            homeId = this.mNotify.home_id;
        }
        //重新请求一次 HomeDetail
        mHomeNameFromInvited = null;
        mHomeIdFromInvited = null;
        mNotify = null;
        // Only a user on the no-home layout is moved into the joined home and reloaded; a user
        // already viewing a home stays on it.
        if (mNoHomeView.getVisibility() == View.VISIBLE) {
            HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(homeId);
            mHomeId = homeId;
            showLoading();
            onRefresh();
        }
    }

    @Override
    public void refuseHomeInvite(String homeName) {
        hideLoading();
        // The notify's home name, when present, replaces the name passed in.
        if (mNotify != null) {
            homeName = mNotify.home_name;
        }
        showTipMsg(getString(R.string.refused_enter_home, homeName));
    }

    @Override
    public void acceptHouseTransfer(String houseName) {
        hideLoading();
        // Uses the name stored by handleHouseTransfer, not the parameter, then clears it.
        showTipMsg(getString(R.string.authority_transfer_accept_success_format, mHouseNameFromTransfer));
        mHouseNameFromTransfer = null;
    }

    @Override
    public void refuseHouseTransfer(String houseName) {
        hideLoading();
        showTipMsg(CommonUtil.getString(getActivity(), R.string.authority_transfer_refuse_success_format, mHouseNameFromTransfer));
        mHouseNameFromTransfer = null;
    }

    @Override
    public void getConfigs() {
    }

    @Override
    public void getHomeDetailFailure(int code, String msg) {
        mLoadingFinished = true;
        hideLoading();
        // For code 4041035 the cached current home id is cleared and the no-home layout shown. Any
        // other code shows the message and posts a sticky failure event, like the loading timeout
        // does.
        if (4041035 == code) {
            HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(null);
            mNormalHomeView.setVisibility(View.GONE);
            mNoHomeView.setVisibility(View.VISIBLE);
        } else {
            showTipMsg(msg);
            EventBus.getDefault().postSticky(new CommonEvent("getHomeDetailFailed"));
        }
    }

    @Override
    public void setMessageReadState(int type, boolean hasUnreadMsg) {
        // The icon is recomputed from every tracked type. Example: type 1 true, type 2 false gives
        // the unread icon; a later call with type 1 false switches it to the all-read icon.
        mMessageReadMap.put(type, hasUnreadMsg);
        boolean allMessageRead = true;
        for (int i = 0; i < mMessageReadMap.size(); i++) {
            if (mMessageReadMap.valueAt(i)) {
                allMessageRead = false;
                break;
            }
        }
        mIvMessage.setImageDrawable(allMessageRead ? msgDrawables[0] : msgDrawables[1]);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleInvitedHomeMember(InvitedHomeMemberEvent event) {
        // Removed first so the dialog is shown once. The home id and name are stored only when the
        // user confirms, for acceptHomeInvite to display and use.
        EventBus.getDefault().removeStickyEvent(event);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.invite_member_confirm_accept_invite_format, event.homeName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHomeIdFromInvited = event.homeId;
                        mHomeNameFromInvited = event.homeName;
                        mPresenter.acceptHomeInvite(event.homeId, event.inviteId);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleHouseTransfer(HouseTransferEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Stored before the dialog so whichever answer is chosen, the accept or refuse callback
        // can name the house.
        mHouseNameFromTransfer = event.houseName;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.authority_transfer_accept_format, event.houseOwner, event.houseName))
                .setNegativeButton(R.string.common_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        mPresenter.refuseHouseTransfer(event.homeId, event.transferId);
                    }
                })
                .setPositiveButton(R.string.common_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        mPresenter.acceptHouseTransfer(event.homeId, event.transferId);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void cacheUserInfo() {
        // Non-admins never see the add button; admins get the tab-specific rule in
        // checkIfAllowAddDevice.
        if (UserInfoHelper.getInstance().isAdmin()) {
            checkIfAllowAddDevice(mViewPager.getCurrentItem());
        } else {
            mIvAdd.setVisibility(View.GONE);
        }
    }

    private void updateHomeName(String homeName) {
        // The corp name comes from the app config and the address from the DataSource cache, not
        // from the SHHome object.
        mTvCorpNameMultiStyle.setText(SmartHomeApplication.getInstance().getAppConfig().getCorpName());
        // 获取最新家庭地址
        String address = (String) DataSource.getInstance().getCache("DATA_KEY_HOME_ADDR");
        mTvHomeNameMultiStyle.setText(homeName);
        // The arrow is set only for a non-empty name, so an empty header shows no dangling arrow.
        if (!TextUtils.isEmpty(homeName)) {
            setHomeNameDrawable();
        }
        mTvHomeName.setText(homeName);
        mTvHomeAddress.setText(address);
    }

    private int checkDevicesStatus(@NonNull SHActions actions) {
        // Result codes: -1 no device actions, 0 at least one cached device is online, 1 devices
        // exist in the cache but none is online, 2 none of the devices is in the cache. Example:
        // two actions, first device cached and offline, second missing, gives 1.
        if(actions.getDeviceActions() == null || actions.getDeviceActions().isEmpty()) {
            return -1;
        }
        DeviceCacheHelper cacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
        boolean hasDevice = false;
        for(SHDeviceAction action : actions.getDeviceActions()) {
            String id = action.getDevice().getDeviceId();
            SHBaseDevice srcDevice = cacheHelper.getUserDeviceById(id);
            // Returns on the first online device, so later actions are not checked.
            if(DeviceUtil.isDeviceOnline(srcDevice)) {
                return 0;
            }
            if(srcDevice != null) {
                hasDevice = true;
            }
        }
        if(hasDevice) {
            return 1;
        } else {
            return 2;
        }
    }

    private void initShortcuts(int tintColor) {
        // The row scrolls horizontally and its items and dividers share the header text color;
        // items come from onAirSensorDataChanged.
        int size = (int) CommonUtil.getDimenAsDp(R.dimen.dp_2);
        shortCutAdapter = new HomeShortCutAdapter();
        shortCutAdapter.setColorTint(tintColor);
        rvShortcut.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvShortcut.setAdapter(shortCutAdapter);
        rvShortcut.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity())
                .color(tintColor)
                .margin(1)
                .size(size)
                .build());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        HomeSceneNewAdapter adapter = new HomeSceneNewAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // 水平滑动场景列表时禁用下拉刷新
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Refresh is disabled while a finger is down or moving on the scene strip and
                // enabled again on release; returning false lets the RecyclerView still handle the
                // scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mSrlHome.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_UP:
                        mSrlHome.setEnabled(true);
                        break;
                    default:
                }
                return false;
            }
        });
    }

    private void initTabLayout() {
        mClTab.setBackgroundColor(getResources().getColor(SmartHomeUtil.getDrawableResId("RES_COLOR_TAB_BACKGROUND_HOME_MAIN")));
        List<String> tabTitle = Arrays.asList(getActivity().getResources().getStringArray(R.array.smart_home_tabs));
        List<Fragment> fragmentList = new ArrayList<>();
        // Page order device, room, scene is the order that addAction and checkIfAllowAddDevice
        // rely on via positions 0, 1 and 2.
        fragmentList.add(DeviceListFragment.getInstance());
        fragmentList.add(RoomListFragment.getInstance());
        fragmentList.add(SceneListFragment.getInstance());
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        // ViewPage 左右滑动和Vertical SwipeRefreshLayout刷新滑动冲突处理
        mViewPager.addOnPageChangeListener(new ViewPageRefreshScrollConflictListener(mSrlHome));
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
                fragmentList, tabTitle));
        // setupWithViewPager creates the tabs from the adapter's titles, so the custom listener
        // and styling must come after it.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabSelectedListener());

        int tabTextColor = CommonUtil.getColor(SmartHomeUtil.getDrawableResId("RES_COLOR_TAB_TEXT_HOME_MAIN"));
        int tabIndicatorResId = SmartHomeUtil.getDrawableResId("RES_ICON_TAB_INDICATOR_HOME_MAIN");
        int tabIconTint = CommonUtil.getColor(SmartHomeUtil.getDrawableResId("RES_COLOR_TAB_TINT_ICON_HOME_MAIN"));

        mTabLayout.setTabTextColors(tabTextColor, tabTextColor);
        // 如果有 Tab 指示器，则设置，否则使用默认颜色
        if (tabIndicatorResId != 0) {
            mTabLayout.setSelectedTabIndicator(tabIndicatorResId);
        }
        mTabLayout.setSelectedTabIndicatorColor(tabIconTint);
        // 默认设置第一个 Tab 字体加粗
        TabLayout.Tab tabDevice = mTabLayout.getTabAt(0);
        ViewUtil.setTabTextBoldStyle(tabDevice, true);

        int color = CommonUtil.getColor(SmartHomeUtil.getDrawableResId("RES_COLOR_TAB_TINT_ICON_HOME_MAIN"));



        Drawable add = ContextCompat.getDrawable(getActivity(), R.drawable.ic_home_add);
        StyleHelper.getInstance().setSingleDrawableTintColor(color, add);
        mIvAdd.setImageDrawable(add);
        // Sets the initial add-button visibility for the first page; cacheUserInfo and tab changes
        // update it later.
        checkIfAllowAddDevice(mViewPager.getCurrentItem());
    }

    private void checkIfAllowAddDevice(int tabPosition) {
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
        // On the device tab the add button needs admin rights and DeviceUtil.isAllow2AddDevice; on
        // room and scene tabs admin rights alone are enough.
        if (tabPosition == 0) {
            if (isAdmin && DeviceUtil.isAllow2AddDevice()) {
                mIvAdd.setVisibility(View.VISIBLE);
            } else {
                mIvAdd.setVisibility(View.GONE);
            }
        } else {
            mIvAdd.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 展示 PopupWindow
     */
    private void showPopupWindow() {
        // Built once and reused; choosing a type posts an AddSceneEvent for the scene page to
        // handle.
        if (mSceneTypePopup == null) {
            mSceneTypePopup = new SceneTypePopup(getActivity());
            mSceneTypePopup.setOnItemClickListener(type -> EventBus.getDefault().post(new AddSceneEvent(type)));
        }
        mSceneTypePopup.showAsDropDown(mIvAdd);
    }

    /**
     * 点击加号按钮后，进行相关页面跳转
     */
    private void addAction() {
        // 设备，房间，场景
        switch (mTabLayout.getSelectedTabPosition()) {
            // Device tab opens the add-device screen, room tab opens RoomActivity with type 0 and
            // an empty SHRoom, and scene tab opens the scene-type popup; other positions do
            // nothing.
            case 0: {
                Intent addDevice = new Intent(getActivity(), AddDeviceActivity.class);
                startActivity(addDevice);
                break;
            }
            case 1: {
                SHRoom room = new SHRoom();
                Intent addRoom = new Intent(getActivity(), RoomActivity.class);
                addRoom.putExtra("type", 0);
                addRoom.putExtra("room", room);
                startActivity(addRoom);
                break;
            }
            case 2: {
                showPopupWindow();
                break;
            }
        }
    }

    /**
     * 同意家庭邀请
     */
    private void showHomeInviteDialog() {
        StringBuilder sb = new StringBuilder();
        // Reads mNotify, which homeInviteEvent sets just before calling this; the button handlers
        // read mNotify again when tapped.
        sb.append(getString(R.string.receive_invite_tip, mNotify.from_name, mNotify.home_name));
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.invite_member)
                .setMessage(sb)
                .setNegativeButton(R.string.common_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        mPresenter.refuseHomeInvite(mNotify.home_id, mNotify.invite_id);
                    }
                })
                .setPositiveButton(R.string.common_join_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        mPresenter.acceptHomeInvite(mNotify.home_id, mNotify.invite_id);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so no event handler runs against views that are about to be
        // released; it matches the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private String pkeyStrs = null;
    private void unBindAliDevice(String iotId) {
        final String finalIotId = TextUtils.isEmpty(iotId) ? "YOUR_DEFAULT_IOT_ID" : iotId;
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", finalIotId);
        Map<String, Object> operator = new HashMap<>();
        operator.put("hid", "YOUR_OPERATOR_HID");
        operator.put("hidType", "IOT");
        map.put("operator", operator);


        IoTRequestBuilder builder = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/home/paas/device/reset", map)
                .setApiVersion("1.0.1");
        ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                showTipMsg(iotId + "：解绑成功");
                Log.d(TAG, "onSuccess: " + response.getData().toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, "onFailure: " + msg);
                showTipMsg(iotId + "：解绑失败；msg：" + msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-up is always consumed here. Two presses within 1000 ms in a debug config open the
        // reset dialog; example: presses at 0 ms and 800 ms open it, 0 ms and 1200 ms do not.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (System.currentTimeMillis() - mLastTime <= 1000
                    && BaseApplication.getInstance().getAppConfig().isDebug()) {
                testToUnBindAliDevice();
            }
            mLastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private void updateManualScenes(@Nullable List<SHScene> manualScenes) {
        // Null lists are ignored; otherwise scenes are filtered through
        // SceneHelper.filterInvalidManualScenes before being shown in the strip.
        if(manualScenes == null) {
            return;
        }
        List<SHScene> result = SceneHelper.filterInvalidManualScenes(manualScenes);
        if(mRecyclerView.getAdapter() != null) {
            //noinspection unchecked
            ((HomeSceneNewAdapter) mRecyclerView.getAdapter()).setNewData(result);
        }
    }

    private void testGetAliPkey() {
        if (null != pkeyStrs) {
            String[] str = pkeyStrs.split(",");
            if (str.length > 0) {
                String[] pkeys = str;
                for (String pkey : pkeys) {
                    final String finalPkey = pkey.trim();
                    if (!finalPkey.isEmpty()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("productKey", finalPkey);

                        IoTRequestBuilder builder = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/thing/tsl/getByProducyKey", map)
                                .setApiVersion("1.0.2");
                        ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
                            @Override
                            public void onSuccess(IoTResponse response) {
                                String tml = response.getData().toString();
                                Log.e(TAG, "onSuccess: " + "tml pkey=" + finalPkey + " model = " + tml);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e(TAG, "onFailure: " + msg);
                            }
                        });
                    }
                }
            }
        }
    }

    private void testToUnBindAliDevice() {
        View v = getLayoutInflater().inflate(R.layout.item_set_nickname_dialog, null);
        final EditText editText = v.findViewById(R.id.et_name);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        editText.setHint("iotId，多个 iotId 需以 , 分隔");
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("云端重置设备")
                .setView(v)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, null)
                .create();
        dialog.show();
        // The listener is set on the positive button after show() so a click with empty input
        // leaves the dialog open instead of closing it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries may be separated by ASCII or full-width commas. Example: "a,b，c" splits
                // on "," into "a" and "b，c", and the second part splits again into "b" and "c".
                // Input with no separator is used as one id.
                String input = editText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    showTipMsg("iotId 不能为空");
                    return;
                }
                boolean flag = false;
                List<String> iotIds = new ArrayList<>();
                if (input.contains(",")) {
                    String[] enSplit = input.split(",");
                    for (String s:enSplit) {
                        if (s.contains("，")) {
                            flag = true;
                            String[] cnSplit = s.split("，");
                            Collections.addAll(iotIds, cnSplit);
                        } else {
                            iotIds.add(s);
                        }
                    }
                }
                // Runs only when no ASCII-split part contained a full-width comma, which covers
                // input such as "a，b" that has no ASCII comma at all.
                if (!flag && input.contains("，")) {
                    String[] enSplit = input.split("，");
                    Collections.addAll(iotIds, enSplit);
                }
                if (iotIds.isEmpty()) {
                    iotIds.add(input);
                }
                for (String iotId : iotIds) {
                    unBindAliDevice(iotId);
                }
                editText.setText("");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Negative positions are ignored before the item lookup.
        if (position < 0) {
            return;
        }
        SHScene scene = ((HomeSceneNewAdapter)adapter).getItem(position);
        boolean needCheckDevices = false;
        SHActions actions = scene.getActions();
        // Starts true, so a scene without scene actions, or whose scene actions all point to
        // scenes missing from the cache, is treated as device-only and checked below unless it has
        // a push config.
        boolean isAllScenInvalid = true;
        if (actions.getSceneActions() != null && !actions.getSceneActions().isEmpty()) {
            mUpdateManualScene = true;
            SceneCacheHelper sceneCache = SceneCacheManager.getInstance().getSceneCacheHelper();
            for (SHSceneEnableAction action : actions.getSceneActions()) {
                if(sceneCache.containsKey(action.getSceneId())) {
                    isAllScenInvalid = false;
                    break;
                }
            }
        }
        if (isAllScenInvalid && !SceneHelper.hasPushConfig(scene)) {
            needCheckDevices = true;
        }
        if(needCheckDevices) {
            int status = checkDevicesStatus(actions);
            // Only status 0 lets the scene fire; 1, 2 and -1 (no device actions) all show the same
            // hint and return.
            switch (status) {
                case 0:
                    break; // 有在线设备，允许执行
                case 1: // 所有设备已配置，但无在线设备，不允许执行
                case 2: // 设备均被删除了，不允许执行
                default:
                    showTipMsg(getString(R.string.please_check_scene_action));
                    return;
            }
        }
        scenePresenter.fireScene(mHomeId, scene.getId()); // 执行场景
    }

    @Override
    public void showUserHomes(List<SHHome> homes) {
        mLoadingFinished = true;
        hideLoading();
        mSrlHome.setRefreshing(false);
    }

    @Override
    public void showAliOpenId(String aliUserId) {
    }

    //家庭选择PopupWindow
    private void showHomeSelectPopwindow() {
        if (!isInitPopupWindow) {
            // The popup is two thirds of the screen width with integer division first, e.g. 1080
            // px gives 1080 / 3 * 2 = 720 px.
            int width = DisplayUtils.getScreenWidth(getActivity());
            mHomeSelAdapter = new HomeAdapter(new ArrayList<SHHome>());
            mHomeSelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String selHomeId = mHomeSelAdapter.getItem(position).getId();
                    changeHome(selHomeId);
                }
            });

            menuView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_selector_home, null);
            mPopupWindow = new CustomPopupWindow.PopupWindowBuilder(getActivity())
                    .setView(menuView)
                    .size(width / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .enableBackgroundDark(false)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores the right arrow once the popup closes, because isShowing is
                            // then false.
                            setHomeNameDrawable();
                        }
                    })
                    .create();

            RecyclerView mRvHome = menuView.findViewById(R.id.rv_home);
            mRvHome.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvHome.setAdapter(mHomeSelAdapter);

            isInitPopupWindow = true;
            menuView.findViewById(R.id.tv_manage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPop();
                    startActivity(MemberActivity.buildIntent(getActivity(), mHomeId));
                }
            });
        }
        // Reloads homes and the current id from the cache on every open, so the list reflects
        // changes made since it was built.
        List<SHHome> homes = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceListData();
        String currentHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
        mHomeSelAdapter.setNewData(homes);
        mHomeSelAdapter.setCurHomeId(currentHomeId);
        mPopupWindow.showAsDropDown(mTvHomeNameMultiStyle);
        // Called after showAsDropDown so isShowing is true and the down arrow is chosen.
        setHomeNameDrawable();
    }

    private void dismissPop() {
        if (null != mPopupWindow) {
            mPopupWindow.dissmiss();
        }
    }


    /**
     * 设置家庭名称icon
     */
    private void setHomeNameDrawable() {
        if (null != mTvHomeNameMultiStyle && null != homeNameDrawables) {
            // 使用 setCompoundDrawables 方法，icon 放在右侧；弹窗显示时使用下拉icon
            if (homeNameDrawables.length >= 2 ) {
                boolean isPopup = (null != mPopupWindow) && mPopupWindow.getPopupWindow().isShowing();
                mTvHomeNameMultiStyle.setCompoundDrawables(null, null,isPopup? homeNameDrawables[1] : homeNameDrawables[0], null);
            } else {
                mTvHomeNameMultiStyle.setCompoundDrawables(null, null, homeNameDrawables[0], null);
            }
        }
    }

    private class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab changes update the add-button rule for the new position and move the bold style
            // to the selected tab.
            checkIfAllowAddDevice(tab.getPosition());
            ViewUtil.setTabTextBoldStyle(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            ViewUtil.setTabTextBoldStyle(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private class SceneViewImpl extends SceneContract.ViewImpl {
        public SceneViewImpl(BaseContract.BaseView view) {
            super(view);
        }

        @Override
        public void getSceneList(Result<List<SHScene>> data) {
            // A successful scene-list load clears mUpdateManualScene; the scene strip itself is
            // refreshed by the scene-cache observer.
            if(data.isSuccess()) {
                mUpdateManualScene = false;
            } else {
                showTipMsg(data.msg);
            }
        }

        @Override
        public void fireSceneResult(Result<Boolean> result) {
            if(result.isSuccess()) {
                showTipMsg(getString(R.string.scene_execute_success));
            } else {
                showTipMsg(result.msg);
            }
        }
    }
}
