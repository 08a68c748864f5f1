/*
 * Keeps a SwipeRefreshLayout from starting a refresh while its ViewPager is being dragged or is
 * settling, by switching the layout's enabled state whenever the page scroll state changes.
 */
package cn.aldevia.base.widgets;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 左右滑动时禁用下拉刷新，停止后恢复
 */
public class ViewPageRefreshScrollConflictListener implements ViewPager.OnPageChangeListener {
    private final SwipeRefreshLayout mRefreshLayout;

    public ViewPageRefreshScrollConflictListener(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mRefreshLayout != null) {
            // Only the idle state re-enables refresh; dragging and settling both disable it.
            mRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
