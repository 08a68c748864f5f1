/*
 * Builds a two-tab message screen: a notification list and a scene log for the current home, shown
 * in a pager with a tab strip. initView wires everything once. It gets both pages from component
 * services, fills the pager and tabs, applies the theme colours and hooks the toolbar's right
 * button to a confirm dialog. Page changes decide whether that button shows, and tab changes swap
 * which tab label is bold.
 */
package cn.aldevia.smarthome_v2_android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.adapter.BaseFragmentPagerAdapter;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.message.IMessageCenterFragmentService;
import cn.aldevia.component.message.ISceneLogFragmentService;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tl_message_center)
    TabLayout mTabLayout;
    @BindView(R.id.message_pager)
    ControllableViewPager mViewPager;
    @BindView(R.id.top_toolbar)
    CustomerToolBar mToolbar;
    /**
     * Index of the page last reported by onPageSelected; it only drives the toolbar button's
     * visibility.
     */
    private int mCurrentItem = 0;

    /**
     * Builds an explicit intent for this activity with no extras.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenterActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the pages come from other components and hold their own logic.
        return null;
    }

    @Override
    protected void initView() {
        IMessageCenterFragmentService messageService = ComponentServiceFactory.getInstance().getComponentService(IMessageCenterFragmentService.class);
        ISceneLogFragmentService sceneLogService = ComponentServiceFactory.getInstance().getComponentService(ISceneLogFragmentService.class);
        // Empty fragments are placeholders for a service that cannot be found, so the pager still
        // has two pages and the tab titles stay in step.
        Fragment messageFragment = new Fragment();
        Fragment sceneLogFragment = new Fragment();

        if (messageService != null) {
            messageFragment = messageService.newInstance("", false, true, true);
        }
        if (sceneLogService != null) {
            // The scene log is tied to the home that is current when the screen opens. It does not
            // follow later home switches.
            sceneLogFragment = sceneLogService.newInstance(HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId(), false);
        }

        List<Fragment> fragments = Arrays.asList(
                messageFragment,
                sceneLogFragment);
        List<String> titles = Arrays.asList("通知", "日志");

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // With two pages the limit is 1, so the page that is off screen stays alive.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabSelectedListener());
        int color = StyleHelper.getInstance().getColor(StyleHelper.COLOR_TEXT_DEFAULT);
        // Selected and unselected tabs share one colour; the bold style set by TabSelectedListener
        // is what marks the selected tab.
        mTabLayout.setTabTextColors(color, color);
        mTabLayout.setSelectedTabIndicator(SmartHomeUtil.getDrawableResId("RES_ICON_TAB_INDICATOR_MESSAGE_CENTER"));
        mTabLayout.setSelectedTabIndicatorColor(StyleHelper.getInstance().getPrimaryColor());
        // Tab 0 is already selected before the listener is added, so it is bolded by hand.
        ViewUtil.setTabTextBoldStyle(mTabLayout.getTabAt(0), true);
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second callback belongs to the confirm button; cancel has no action.
                DialogUtil.alert(MessageCenterActivity.this, R.string.alert, R.string.clear_log, R.string.cancel,
                        R.string.ensure, null, new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog dialog) {
                                // Clearing is requested through the default EventBus rather than
                                // by calling the log fragment, so this works whichever fragment
                                // the service supplied.
                                EventBus.getDefault().post(new CommonEvent("clearSceneLog"));
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItem = position;
        // The right toolbar item (clear log) is visible only on page 1, the log tab; on page 0 it
        // is hidden.
        mToolbar.setRightItemVisibility(mCurrentItem == 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab监听
     */
    private class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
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
}
