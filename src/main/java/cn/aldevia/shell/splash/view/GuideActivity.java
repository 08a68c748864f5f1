/*
 * Shows the first-run guide as a ViewPager of images taken from ShellApplication's adapter. An
 * enter button fades in as the user swipes onto the last page and is fully shown once that page
 * settles. Tapping it runs enterApp from the base class and stores KEY_IS_APP_NEVER_USED as true,
 * which SplashActivity reads to skip the guide on later launches.
 */
package cn.aldevia.shell.splash.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.shell.R;
import cn.aldevia.shell.ShellApplication;

import java.util.List;

public class GuideActivity extends AbsEntranceActivity {
    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_guide_enter)
    CommonIconButton btnEnter;

    GuideAdapter guideAdapter;

    public static Intent buildIntent(Context context){
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        List<Integer> pages = ShellApplication.getAdapter().getGuideImages();
        guideAdapter = new GuideAdapter(this);
        guideAdapter.setData(pages);
        // Keeps every other guide page attached at once, e.g. 4 images give a limit of 3.
        vpGuide.setOffscreenPageLimit(pages.size()-1);
        vpGuide.setAdapter(guideAdapter);
        vpGuide.addOnPageChangeListener(new EnterPageListener());
    }

    @OnClick(R.id.btn_guide_enter)
    public void onViewClicked(View view) {
        enterApp();
        // The flag is written after enterApp, which may already have started the next activity and
        // called finish.
        SharedPreferencesUtil.keepShared("KEY_IS_APP_NEVER_USED", true);
    }

    /**
     * Tracks the settled page and the scroll position at the start of a drag, and uses them to set
     * the button's visibility and alpha during a swipe.
     */
    private class EnterPageListener extends ViewPager.SimpleOnPageChangeListener{
        /**
         * scrollx is set to -1 at each idle state, so the next scroll callback records a fresh
         * baseline instead of computing a direction; it starts at 0, so the first drag measures
         * against 0.
         */
        int scrollx = 0;
        int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int direction = 0;
            if(scrollx!=-1) {
                // direction is positive when the pager has scrolled past the baseline toward the
                // next page.
                direction = vpGuide.getScrollX() - scrollx;
            }else {
                scrollx = vpGuide.getScrollX();
            }
            // The callback that only records the baseline leaves direction at 0, so it never
            // changes the button.
            if(direction!=0&&positionOffset!=0) {
                if (guideAdapter.getCount() > 1) {
                    boolean last = currentPage == guideAdapter.getCount() -1;

                    // Squaring the offset makes the fade start slowly, e.g. an offset of 0.5 gives
                    // alpha 0.25 and 0.9 gives 0.81.
                    double alpha = positionOffset<0?0:Math.pow(positionOffset,2);

                    LogUtil.e("onPageScrolled","currentPage="+currentPage+",offset="+positionOffset+",direction="+direction+",alpha="+alpha);

                    // The button fades when the settled page is the last one, or when swiping
                    // forward from the second-to-last page. Dragging back from the last page
                    // reports position count-2 with an offset falling from 1 toward 0, so the
                    // button fades out.
                    if (last || (currentPage == guideAdapter.getCount() - 2 && direction > 0)) {
                        btnEnter.setVisibility(View.VISIBLE);
                        btnEnter.setAlpha((float) alpha);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.e("onPageScrollStateChanged","state="+state+",position="+vpGuide.getCurrentItem());
            // Only the settled state fixes visibility: the last page forces full opacity and any
            // other page hides the button, overriding whatever the fade left.
            if(state == ViewPager.SCROLL_STATE_IDLE){
                currentPage = vpGuide.getCurrentItem();
                scrollx = -1;
                if(currentPage == guideAdapter.getCount() - 1) {
                    btnEnter.setVisibility(View.VISIBLE);
                    btnEnter.setAlpha(1.0f);
                }else {
                    btnEnter.setVisibility(View.GONE);
                }
            }
        }
    }
}
