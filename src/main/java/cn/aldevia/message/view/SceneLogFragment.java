/*
 * Shows a home's scene logs in a paged list with pull-to-refresh, load-more and an empty state,
 * while a presenter fetches pages and calls back into showSceneLogList or showErrorMsg. Pages of
 * ten are requested by offset, and mOffset also tells the callback whether to replace the rows or
 * append to them. Entries without action logs are hidden, so paging counts the raw entries kept in
 * mSceneLogList, not the rows shown. EventBus events on the main thread can start a refresh or
 * clear the logs.
 */
package cn.aldevia.message.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.message.R;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.SceneLogContract;
import cn.aldevia.message.model.SHSceneLogDetail;
import cn.aldevia.message.presenter.SceneLogPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneLogFragment extends BaseFragment <SceneLogPresenterImpl> implements SceneLogContract.View, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R2.id.refresh_scene_log)
    SwipeRefreshLayout mRefreshSceneLog;

    @BindView(R2.id.rv_scene_log)
    RecyclerView mRvSceneLog;

    @BindView(R2.id.view_common_empty)
    CommonEmptyView mEmptyView;

    private String mHomeId;

    private SceneLogAdapter mAdapter;
    private static final int LOAD_MORE_LIMIT = 10;
    /**
     * Offset of the request in flight; 0 means its result replaces the list instead of appending.
     */
    private int mOffset = 0;

    /**
     * 已加载的全部原始日志（未过滤），其数量作为下一页的偏移
     */
    private List<SHSceneLogDetail> mSceneLogList;

    public static SceneLogFragment newInstance(String homeId) {
        return newInstance(homeId, false);
    }

    /**
     * The boolean stored under TAG_ENABLE_REFRESH is disableRefresh; initView reads it back with
     * the same key and turns swipe-to-refresh off when it is true.
     */
    public static SceneLogFragment newInstance(String homeId, boolean disableRefresh) {
        SceneLogFragment fragment = new SceneLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TAG_HOME_ID", homeId);
        bundle.putBoolean("TAG_ENABLE_REFRESH", disableRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // mAdapter stays null when initView returned early for an empty home id, so a
        // REFRESH_SCENE_LOG event then does nothing.
        if (mAdapter != null) {
            mOffset = 0;
            mSceneLogList = new ArrayList<>();
            // Load-more is switched off and any pending load-more is closed so a scroll cannot
            // append a later page while the first one reloads; showSceneLogList re-enables it when
            // the offset 0 result arrives.
            mAdapter.setEnableLoadMore(false);
            mAdapter.loadMoreComplete();
            mPresenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
        }
    }

    @Override
    protected SceneLogPresenterImpl createPresenter() {
        return new SceneLogPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_log;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered before the empty-id check so the unregister in onDestroyView always has a
        // matching registration.
        EventBus.getDefault().register(this);
        mHomeId = getArguments().getString("TAG_HOME_ID");
        boolean disableRefresh = getArguments().getBoolean("TAG_ENABLE_REFRESH", false);
        mRefreshSceneLog.setEnabled(!disableRefresh);
        if (TextUtils.isEmpty(mHomeId)) {
            mRefreshSceneLog.setEnabled(false);
            return;
        }
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION, CommonEmptyView.State.createNoActionState(getActivity(), R.string.no_log, R.drawable.ic_sift_empty));
        mRefreshSceneLog.setOnRefreshListener(this);
        mAdapter = new SceneLogAdapter(new ArrayList<>());
        mRvSceneLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSceneLog.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // e.g. a first page of 10 with 3 entries lacking action logs shows 7 rows, yet the
                // next request starts at offset 10.
                mOffset = mSceneLogList.size();
                mPresenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
            }
        }, mRvSceneLog);
        showLoading();
        mOffset = 0;
        mSceneLogList = new ArrayList<>();
        mPresenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
    }

    @Override
    public void showSceneLogList(List<SHSceneLogDetail> sceneLogDetails) {
        hideLoading();
        mRefreshSceneLog.setRefreshing(false);

        // Keeps only entries with at least one action log; a null actionLogs list counts as none.
        List<SHSceneLogDetail> sceneLogDetailList = new ArrayList<>();
        for (SHSceneLogDetail sceneLogDetail : sceneLogDetails) {
            if (sceneLogDetail.getActionLogs() != null && sceneLogDetail.getActionLogs().size() > 0) {
                sceneLogDetailList.add(sceneLogDetail);
            }
        }
        // For the first page, an empty server result shows the empty view and otherwise replaces
        // the rows; load-more, turned off by onRefresh, is enabled again. Later pages append.
        if (mOffset == 0) {
            if (sceneLogDetails.size() == 0) {
                showNoLog();
            } else {
                hideNoLog();
                mAdapter.replaceData(sceneLogDetailList);
            }
            mAdapter.setEnableLoadMore(true);
        } else {
            mAdapter.addData(sceneLogDetailList);
        }
        // The whole raw page, hidden entries included, is recorded so the next offset counts
        // everything the server returned.
        mSceneLogList.addAll(sceneLogDetails);
        // A short page ends loading: e.g. 6 entries call loadMoreEnd, while 10 allow another
        // request.
        if (sceneLogDetails.size() < LOAD_MORE_LIMIT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showNoLog() {
        mRvSceneLog.setVisibility(View.GONE);
        mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION).setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMsg(String msg) {
        showTipMsg(msg);
        hideLoading();
        mRefreshSceneLog.setRefreshing(false);
        mAdapter.loadMoreFail();
    }

    private void hideNoLog() {
        mRvSceneLog.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearSceneLog(CommonEvent commonEvent) {
        switch (commonEvent.getEvent()) {
            case "REFRESH_SCENE_LOG":
                onRefresh();
                break;
            case "clearSceneLog":
                mPresenter.clearSceneLog(mHomeId);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
