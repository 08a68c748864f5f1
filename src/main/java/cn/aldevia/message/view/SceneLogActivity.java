/*
 * Shows a paged, pull-to-refresh log of scene runs for one home, with a toolbar action that clears
 * the log after a confirm dialog. initView reads the home id from the intent. If the id is empty,
 * it only shows the empty view and stops; otherwise it wires up the list and asks the presenter
 * for page zero. The presenter answers through showSceneLogList or showErrorMsg. Requests and
 * answers share mOffset and mSceneLogList. The offset counts the raw logs fetched so far, while
 * the adapter shows only the logs that have action entries.
 */
package cn.aldevia.message.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.SceneLogContract;
import cn.aldevia.message.model.SHSceneLogDetail;
import cn.aldevia.message.presenter.SceneLogPresenterImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneLogActivity extends BaseActivity<SceneLogPresenterImpl>
        implements SceneLogContract.View, SwipeRefreshLayout.OnRefreshListener {
    private static final int LOAD_MORE_LIMIT = 10;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.view_common_empty)
    CommonEmptyView mViewEmpty;
    @BindView(R2.id.refresh_scene_log)
    SwipeRefreshLayout mRefreshSceneLog;
    @BindView(R2.id.rv_scene_log)
    RecyclerView mRvSceneLog;

    private SceneLogAdapter mAdapter;

    private int mOffset = 0;
    /**
     * Empty when the intent carries no id, and in that case nothing is ever requested.
     */
    private String mHomeId;
    /**
     * Every log fetched so far, including the ones filtered out of the adapter; its size is the
     * next load-more offset.
     */
    private List<SHSceneLogDetail> mSceneLogList;

    public static Intent buildIntent(Context context) {
        return new Intent(context, SceneLogActivity.class);
    }

    public static Intent buildIntent(Context context, String homeId) {
        Intent intent = new Intent(context, SceneLogActivity.class);
        intent.putExtra("homeId", homeId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_log;
    }

    @Override
    protected SceneLogPresenterImpl createPresenter() {
        return new SceneLogPresenterImpl(this);
    }

    @Override
    public void initView() {
        ARouter.getInstance().inject(this);
        // A missing or empty extra becomes an empty string, so mHomeId is never null.
        mHomeId = !TextUtils.isEmpty(getIntent().getStringExtra("homeId")) ? getIntent().getStringExtra("homeId") : "";
        if (TextUtils.isEmpty(mHomeId)) {
            showNoLog();
            mRefreshSceneLog.setEnabled(false);
            mTopToolbar.setRightItemVisibility(false);
            // On this path no refresh listener, adapter or request is set up.
            return;
        }
        mRefreshSceneLog.setOnRefreshListener(this);
        mTopToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.alert(SceneLogActivity.this, R.string.alert, R.string.clear_log, R.string.cancel, R.string.ensure, null,
                        new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog dialog) {
                                presenter.clearSceneLog(mHomeId);
                            }
                        }).show();
            }
        });
        mAdapter = new SceneLogAdapter(new ArrayList<SHSceneLogDetail>());
        mRvSceneLog.setLayoutManager(new LinearLayoutManager(this));
        mRvSceneLog.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset counts raw logs rather than shown rows, so filtered-out logs are not
                // fetched twice. For example, 10 fetched logs with 3 lacking actions show 7 rows,
                // and the next request starts at offset 10.
                mOffset = mSceneLogList.size();
                presenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
            }
        }, mRvSceneLog);

        showLoading();
        mOffset = 0;
        // This list must exist before any answer arrives, because showSceneLogList adds to it.
        mSceneLogList = new ArrayList<>();
        presenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
    }

    @Override
    public void showSceneLogList(List<SHSceneLogDetail> sceneLogList) {
        hideLoading();
        mRefreshSceneLog.setRefreshing(false);

        // keep only logs that have action entries
        List<SHSceneLogDetail> filterLogList = new ArrayList<>();
        // The presenter must pass a non-null list; logs without action entries are dropped from
        // display only.
        for (SHSceneLogDetail log : sceneLogList) {
            if (log.getActionLogs() != null && log.getActionLogs().size() > 0) {
                filterLogList.add(log);
            }
        }

        if (mOffset == 0) {
            // A full page with nothing to show keeps the list, so load more can fetch older logs.
            if (filterLogList.size() == 0 && sceneLogList.size() < LOAD_MORE_LIMIT) {
                showNoLog();
            } else {
                hideNoLog();
                mAdapter.replaceData(filterLogList);
            }

            // Cleared after the empty check and before the addAll below, so a page zero from a
            // refresh starts the fetched list over.
            mSceneLogList.clear();
            mAdapter.setEnableLoadMore(true);
        } else {
            mAdapter.addData(filterLogList);
        }

        // All raw logs are kept, so the next offset equals the number of logs fetched.
        mSceneLogList.addAll(sceneLogList);

        // The end test uses the raw page size. For example, a page of 10 logs that are all
        // filtered out still allows another page.
        if (sceneLogList.size() < LOAD_MORE_LIMIT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        showTipMsg(msg);
        hideLoading();
        mRefreshSceneLog.setRefreshing(false);

        // A failed page zero turns back on the load more that onRefresh switched off; the footer
        // is then marked as failed.
        if (mOffset == 0) {
            mAdapter.setEnableLoadMore(true);
        }
        mAdapter.loadMoreFail();
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        // The fetched list restarts when page 0 arrives. Load more is off so no load-more request runs
        // while page 0 is pending.
        mAdapter.setEnableLoadMore(false);
        mAdapter.loadMoreComplete();
        presenter.getSceneLogList(mHomeId, mOffset, LOAD_MORE_LIMIT);
    }

    @Override
    public void showTipMsg(String tipMsg) {
        super.showTipMsg(tipMsg);
    }

    @Override
    public void showNoLog() {
        mRvSceneLog.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
        mViewEmpty.setEmptyTipStyle(R.string.no_log, R.drawable.ic_sift_empty);
    }

    private void hideNoLog() {
        mRvSceneLog.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);
    }

}
