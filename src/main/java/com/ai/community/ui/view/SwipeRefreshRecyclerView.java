/*
 * Builds its own children in code: a SwipeRefreshLayout filling this frame, with a RecyclerView
 * filling that. A pull or refresh() clears loadingMore and calls the listener's onRefresh.
 * Scrolling toward later rows runs checkLoadMore, which sets loadingMore before calling
 * onLoadMore. The caller must end each load itself, through stopRefresh and stopLoadMore or
 * resetLoadState, and keep haveMore current. No further page is asked for while loadingMore is
 * set.
 */
package com.ai.community.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 上拉加载更多的列表: a SwipeRefreshLayout around a RecyclerView. Scrolling to the last
 * row asks the listener for the next page while haveMore is set and no page is loading.
 */
public class SwipeRefreshRecyclerView extends FrameLayout {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public CustomRefreshListener listener;
    /**
     * Off by default, so load-more stays inactive until the caller reports that another page
     * exists.
     */
    public boolean haveMore = false;
    /**
     * Set just before onLoadMore and cleared only by the stop or reset methods or by a refresh.
     * This allows one page request at a time.
     */
    public boolean loadingMore = false;

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    // With no listener, nothing would ever stop the spinner, so it is turned off
                    // at once.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only scrolls toward later rows check for more. Layout passes report dy as 0, so
                // adding rows does not trigger a load by itself.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void checkLoadMore() {
        // No request is made while no more pages are announced, one is already pending, a refresh
        // is showing, or no one is listening.
        if (!haveMore || loadingMore || swipeRefreshLayout.isRefreshing() || listener == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, can report the
        // last visible row. Any other layout manager never loads more.
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Fires when the last row is on screen. Example: with 20 items, a last visible position of
        // 19 triggers (19 ≥ 19) and 18 does not. An empty adapter also passes, since -1 ≥ -1.
        if (last >= adapter.getItemCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setCustomRefreshListener(CustomRefreshListener listener) {
        this.listener = listener;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    /** 显示刷新状态并通知刷新 */
    public void refresh() {
        // setRefreshing(true) does not call SwipeRefreshLayout's own listener, so onRefresh is
        // called directly here.
        swipeRefreshLayout.setRefreshing(true);
        loadingMore = false;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void startRefresh() {
        refresh();
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void stopRefreshing() {
        stopRefresh();
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void stopLoadingMore() {
        stopLoadMore();
    }

    /**
     * Clears both the load-more flag and the spinner in one call.
     */
    public void resetLoadState() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * onRefresh reloads the first page; onLoadMore (or loadMore, its other name) asks for the next.
     */
    public interface CustomRefreshListener {
        void onRefresh();

        /**
         * Both methods have defaults and onLoadMore calls loadMore, so a listener may override
         * either one. If it overrides neither, load-more does nothing and loadingMore stays set
         * until a stop or reset.
         */
        default void loadMore() {
        }

        default void onLoadMore() {
            loadMore();
        }
    }
}
