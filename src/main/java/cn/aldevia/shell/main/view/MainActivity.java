/*
 * Hosts the main tab screen: initView asks ComponentServiceFactory for up to five fragment
 * services, builds one page per available service into a BaseFragmentPagerAdapter on the pager,
 * and adds a matching custom tab whose tag is a simple class name. Tabs change either through the
 * tab click listener or through a ToPageEvent posted on EventBus, which the subscriber resolves to
 * a position by tag. The EventBus registration and network receiver set up in initView are
 * released in onDestroy. Update checks go through MainPresenterImpl, which calls back into
 * showNewVersion; back presses go first to the current page's BaseFragment, then to a double-press
 * exit.
 */
package cn.aldevia.shell.main.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.adapter.BaseFragmentPagerAdapter;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.receiver.NetworkConnectChangedReceiver;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.component.base.IFragmentService;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.component.base.IMineFragmentService;
import cn.aldevia.component.base.IServicePageFragmentService;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.park.common.utils.ContextUtil;
import cn.aldevia.park.modules.homepage.service.HomePageFragmentService;
import cn.aldevia.shell.R;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.constants.ShellConstants;
import cn.aldevia.shell.event.ToPageEvent;
import cn.aldevia.shell.main.contract.MainContract;
import cn.aldevia.shell.main.presenter.MainPresenterImpl;
import cn.aldevia.user.UserInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页宿主
 */
public class MainActivity extends BaseActivity<MainPresenterImpl> implements MainContract.View {
    /**
     * Pager holding one page per tab; tab positions and page positions line up because both come
     * from the same lists in the same order.
     */
    @BindView(R.id.main_pager)
    ControllableViewPager mMainPager;
    @BindView(R.id.main_tab)
    TabLayout mMainTab;

    /**
     * Registered in initView for connectivity changes and unregistered in onDestroy.
     */
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    private static final String KEY_CURRENT_SELECT_ITEM = "currentSelectItem";
    /**
     * Tab index last chosen by a tab click; saved in onSaveInstanceState and restored in onCreate,
     * starting at 0, the first tab.
     */
    private int mCurrentSelectItem = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit tip; 0 means none yet, so
     * the first press always shows the tip.
     */
    private long mExitTime = 0;
    /**
     * Smart home page fragment, set only when no assistant service is present and null otherwise;
     * onKeyDown forwards keys to it while its page is current.
     */
    private Fragment mHomeFragment;

    /**
     * 构建跳转首页的Intent
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context, as
        // MainActivityServiceImpl does with the application instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the last clicked tab after recreation; mMainPager must already be bound and
            // non-null once super.onCreate returns.
            mCurrentSelectItem = savedInstanceState.getInt(KEY_CURRENT_SELECT_ITEM);
            mMainPager.setCurrentItem(mCurrentSelectItem);
        }
    }

    @Override
    public void initView() {
        ARouter.getInstance().inject(this);
        BaseApplication.getInstance().removeAllActivityExcept(MainActivity.class);
        // Paired with the unregister in onDestroy; toMainPageEvent receives nothing before this
        // runs.
        EventBus.getDefault().register(this);
        //加入网络的监听
        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkConnectChangedReceiver, networkIntentFilter);

        // Four parallel lists where index i of each describes the same tab, so every branch below
        // adds to all four, or tabs and pages fall out of step.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        List<Integer> iconIdList = new ArrayList<>();
        List<String> tagList = new ArrayList<>();
        //获取首页不同壳对应的fragment
        IFragmentService homePageFragmentService =
                ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
        IFragmentService minePageFragmentService =
                ComponentServiceFactory.getInstance().getComponentService(IMineFragmentService.class);
        IFragmentService smartHomePageFragmentService =
                ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        IFragmentService servicePageFragmentService =
                ComponentServiceFactory.getInstance().getComponentService(IServicePageFragmentService.class);
        IFragmentService assistantFragmentService =
                ComponentServiceFactory.getInstance().getComponentService(IAssistantHouseFragmentService.class);
        // Each non-null service contributes one tab in the order home, service, assistant or smart
        // home, mine; with all five services present the tabs are 首页, 服务, 工程安装, 我的 at positions 0
        // to 3.
        if (homePageFragmentService != null) {
            Fragment homePageFragment = homePageFragmentService.getFragment("");
            fragmentList.add(homePageFragment);
            titleList.add("首页");
            // The home and mine icons come from the shell adapter's resource lookup by key, while
            // the middle tabs use fixed drawables.
            iconIdList.add(ShellApplication.getAdapter().getResourceId(ShellConstants.DRAWABLE_TAB_HOME));
            // The home tag is HomePageFragmentService's simple name, while the other tabs use
            // their interface's simple name; a ToPageEvent tag must match these strings exactly.
            tagList.add(HomePageFragmentService.class.getSimpleName());
        }
        if (servicePageFragmentService != null) {
            Fragment servicePageFragment = servicePageFragmentService.getFragment("");
            fragmentList.add(servicePageFragment);
            titleList.add("服务");
            iconIdList.add(R.drawable.bg_business_tab_service);
            tagList.add(IServicePageFragmentService.class.getSimpleName());
        }
        // Assistant and smart home share one slot: when the assistant service exists, the smart
        // home page is not added and mHomeFragment stays null.
        if (assistantFragmentService != null) {
            Fragment assistantFragment = assistantFragmentService.getFragment("");
            fragmentList.add(assistantFragment);
            titleList.add("工程安装");
            iconIdList.add(R.drawable.bg_tab_home);
            tagList.add(IAssistantHouseFragmentService.class.getSimpleName());
        } else if (smartHomePageFragmentService != null) {
            mHomeFragment = smartHomePageFragmentService.getFragment("");
            fragmentList.add(mHomeFragment);
            titleList.add("家居");
            iconIdList.add(R.drawable.bg_tab_room);
            tagList.add(ISmartHomePageFragmentService.class.getSimpleName());
        }
        if (minePageFragmentService != null) {
            Fragment minePageFragment = minePageFragmentService.getFragment("");
            fragmentList.add(minePageFragment);
            titleList.add("我的");
            iconIdList.add(ShellApplication.getAdapter().getResourceId(ShellConstants.DRAWABLE_TAB_PERSONAL));
            tagList.add(IMineFragmentService.class.getSimpleName());
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList,
                titleList);
        // A limit of size minus one keeps every page alive once created; with four tabs the limit
        // is 3.
        mMainPager.setOffscreenPageLimit(fragmentList.size() - 1);
        mMainPager.setAdapter(adapter);
        // Pushes the current user to the home and smart home services once their fragments exist
        // and the adapter is set.
        updateUserInfo();
        // Tabs are appended in list order, so tab i and page i describe the same entry, and the
        // index stored on each tab view equals its position.
        for (int i = 0; i < fragmentList.size(); i++) {
            appendTab(i, titleList.get(i), iconIdList.get(i), tagList.get(i));
        }

        // 未设置手动更新标志时自动检查更新
        boolean autoCheck = !CommonUtil.containsFlag(BaseApplication.getInstance().getAppConfig().getAppFlag(),
                1);
        // When enabled, the old APK is deleted right away and the version check runs 1000 ms later
        // on the main handler, after initView has returned.
        if (autoCheck) {
            presenter.deleteOldApk();
            ContextUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkUpdateVersion();
                }
            }, 1000L);
        }
    }

    @Nullable
    @Override
    protected MainPresenterImpl createPresenter() {
        // Supplies the presenter field that initView and showNewVersion call.
        return new MainPresenterImpl(this);
    }

    /**
     * 根据事件切换到对应的tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toMainPageEvent(ToPageEvent pageEvent) {
        // The pager null check guards events that arrive before views are bound.
        if (mMainPager != null) {
            int position = -1;
            // PAGE_FIRST and PAGE_LAST map to the two ends, and any other tag is matched against
            // each tab's tag; with tabs 首页, 服务, 我的, both PAGE_LAST and IMineFragmentService give
            // 2.
            if ("PAGE_FIRST".equals(pageEvent.tabTag)) {
                position = 0;
            } else if ("PAGE_LAST".equals(pageEvent.tabTag)) {
                position = mMainTab.getTabCount() - 1;
            } else {
                for (int i = 0; i < mMainTab.getTabCount(); i++) {
                    TabLayout.Tab item = mMainTab.getTabAt(i);
                    if (item != null && TextUtils.equals(pageEvent.tabTag, String.valueOf(item.getTag()))) {
                        position = i;
                        break;
                    }
                }
            }
            //修改tab和viewPager显示选择
            for (int i = 0; i < mMainTab.getTabCount(); i++) {
                // Every title is deselected except the one at position, which switches its color
                // through the selector built in appendTab; with position -1 all titles are
                // deselected and neither the tab nor the pager moves. The custom view is expected
                // here because appendTab sets it on every tab, and mCurrentSelectItem is not
                // updated by this path.
                TabLayout.Tab tab = mMainTab.getTabAt(i);
                if (tab != null) {
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.item_title);
                    if (i == position) {
                        tab.select();
                        tvTitle.setSelected(true);
                        // Passing false switches pages without the scroll animation.
                        mMainPager.setCurrentItem(position, false);
                    } else {
                        tvTitle.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // The cast expects the BaseFragmentPagerAdapter set in initView.
        BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) mMainPager.getAdapter();
        Fragment fragment = adapter.getFragmentItem(mMainPager.getCurrentItem());
        // Only a page that is a BaseFragment can claim the back press; when its onBackPressed
        // returns true, nothing else happens.
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            handled = baseFragment.onBackPressed();
        }

        if (!handled){
            // Exiting needs two presses within 2000 ms: a press at 10000 ms shows the tip and
            // stores 10000, then a press at 11500 ms is 1500 apart and exits, while one at 12500
            // ms shows the tip again.
            if (System.currentTimeMillis() - mExitTime > 2000L) {
                showTipMsg("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process rather than only finishing this activity.
                System.exit(0);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The null check covers destruction before initView registered the receiver.
        if (mNetworkConnectChangedReceiver != null) {
            unregisterReceiver(mNetworkConnectChangedReceiver);
        }
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "onDestroy: MainActivity");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the index from the last tab click, not a position reached through
        // ToPageEvent.
        outState.putInt(KEY_CURRENT_SELECT_ITEM, mCurrentSelectItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events reach mHomeFragment's view only while its page is shown. Returning true
        // there consumes them.
        BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) mMainPager.getAdapter();
        if (adapter != null && adapter.getFragmentItem(mMainPager.getCurrentItem()) == mHomeFragment) {
            if (mHomeFragment != null && mHomeFragment.getView() != null && mHomeFragment.getView().onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Keys that the smart home view does not consume, or that arrive while another page is
        // shown, get the default activity handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showNewVersion(@Nullable ResponsePluginGetApkLatestVersion response) {
        // A null response shows nothing.
        if (response != null) {
            // Flag 4 in the app flags turns off in-app download: the tip then tells the user to
            // update from an app market, and the dialog has a single confirm button with no
            // action.
            boolean downloadSupport = !CommonUtil.containsFlag(BaseApplication.getInstance().getAppConfig().getAppFlag(),
                    4);

            String tip = getString(R.string.about_new_version_format, response.version);
            if (!downloadSupport) {
                tip = tip.concat("\n请到应用市场下载更新");
            }
            // With download support there are two buttons, next time and upgrade now, and
            // handleListener starts presenter.downloadApk with this same response; without it the
            // first label and the listener are null.
            String firstBtn = downloadSupport ? getString(R.string.about_upgrade_next_time) : null;
            String secondBtn = downloadSupport ? getString(R.string.about_upgrade_now) : getString(R.string.common_confirm);
            CocoaDialogAction.OnClickListener handleListener = downloadSupport ? new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog dialog) {
                    presenter.downloadApk(response);
                }
            } : null;
            // The version tip and response.illustration are the two texts, followed by the two
            // button labels and two listeners, of which only the second may be set.
            Dialog mUpdateDialog = DialogUtil.alert(this, tip, response.illustration,
                    firstBtn, secondBtn,
                    null, handleListener);
            mUpdateDialog.show();
        }
    }

    private void updateUserInfo() {
        // The user is serialized to JSON first; when there is no current user, nothing is
        // forwarded.
        UserInfo info = UserInfo.getCurrentUserInfo();
        String json = JSONHelper.toJson(info);
        if (info != null) {
            ISmartHomePageFragmentService smartHome = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
            IHomePageFragmentService homePage = ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
            if (smartHome != null) {
                // The smart home service also gets the user id as a string, the nickname and the
                // avatar URL, while the home page service gets only the JSON and null.
                smartHome.onUpdateUserInfo(json, String.valueOf(info.getUserId()), info.getNickName(), info.getAvatarUrl());
            }
            if (homePage != null) {
                homePage.onUpdateUserInfo(json, null);
            }
        }
    }

    /**
     * Builds one custom tab view from the shell adapter's tab layout, sets its title, icon and
     * selected-state text color, tags it and appends it; index must equal the position the tab
     * will take.
     */
    private void appendTab(int index, @NonNull String tabTitle, int tabIcon, @NonNull String tag) {
        @SuppressLint("InflateParams")
        View v = getLayoutInflater().inflate(ShellApplication.getAdapter().getResourceId(ShellConstants.LAYOUT_ITEM_TAB), null);
        TextView itemTitle = v.findViewById(R.id.item_title);
        ImageView itemIcon = v.findViewById(R.id.item_icon);
        itemTitle.setText(tabTitle);
        itemIcon.setImageResource(tabIcon);

        // The order matters: the first entry matches when the view is not selected and gives the
        // default text color, and the second matches when selected and gives the primary color.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
        int[] colors = new int[]{StyleHelper.getInstance().getColor(StyleHelper.COLOR_TEXT_DEFAULT),
                StyleHelper.getInstance().getPrimaryColor()};
        ColorStateList colorState = new ColorStateList(states, colors);
        itemTitle.setTextColor(colorState);

        TabLayout.Tab tab = mMainTab.newTab();
        tab.setCustomView(v);
        // toMainPageEvent compares this tag against ToPageEvent.tabTag.
        tab.setTag(tag);
        if (tab.getCustomView() != null) {
            // The custom view's parent is the tab's own view, and the cast requires it to be a
            // LinearLayout; its tag holds the index that mTabOnClickListener reads back, and
            // Gravity.BOTTOM pushes the custom content to the bottom.
            LinearLayout tabView = (LinearLayout) tab.getCustomView().getParent();
            tabView.setTag(index);
            tabView.setOnClickListener(mTabOnClickListener);
            tabView.setGravity(Gravity.BOTTOM);
        }
        mMainTab.addTab(tab);
    }

    /**
     * Records the clicked index in mCurrentSelectItem for state saving, then selects that tab and
     * moves the pager to the same position.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer, as appendTab sets it; any other tag type fails this
            // cast.
            int pos = (int) v.getTag();

            mCurrentSelectItem = pos;
            TabLayout.Tab tab = mMainTab.getTabAt(pos);
            if (tab != null) {
                tab.select();
                mMainPager.setCurrentItem(pos);
            }
        }
    };
}
