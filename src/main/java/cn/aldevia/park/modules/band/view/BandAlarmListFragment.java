/*
 * Shows a paged, pull-to-refresh list of band alarms supplied by BandAlarmPresenterImpl. Refreshes
 * and the first load call getAlarmList(true); load-more calls getAlarmList(false). The presenter
 * answers through showAlarmList or getAlarmListFail with the same flag. A refresh replaces the
 * adapter data, while load-more appends to it or ends paging. The empty view is shown until a
 * non-empty refresh arrives.
 */
package cn.aldevia.park.modules.band.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.park.R;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.presenter.BandAlarmPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BandAlarmListFragment extends BaseFragment<BandAlarmPresenterImpl> implements BandServiceContract.BandAlarmView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.message_toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.refresh_message)
    SwipeRefreshLayout mRefreshMessage;
    @BindView(R.id.type_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.view_empty)
    View mViewEmpty;

    private BandAlarmAdapter mAdapter;
    private EmptyViewHelper mEmptyViewHelper;

    public static BandAlarmListFragment newInstance() {
        return new BandAlarmListFragment();
    }

    @Override
    public void showTipMsg(String tipMsg) {
        mRefreshMessage.setRefreshing(false);
        hideLoading();
        super.showTipMsg(tipMsg);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRefreshMessage.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mAdapter = new BandAlarmAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(this);
        // Load-more is attached to the recycler, so scrolling to the end calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this,mRecycler);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(mAdapter);
        mToolbar.setCenterText(getString(R.string.text_alarm_info));
        // The back arrow pops the host's back stack only while the fragment is still attached to
        // an activity.
        mToolbar.setOnLeftItemClick((v) -> {
            if (getActivity() != null) {
                getActivityAsFragmentActivity().popBackStack();
            }
        });
        // Starts in the empty state with a loading indicator, requests the first page as a
        // refresh, and asks the presenter to mark alarm messages read.
        showNoMessage();
        showLoading();
        mPresenter.getAlarmList(true);
        mPresenter.setAlarmMessageRead();
    }

    @Override
    public void onRefresh() {
        mPresenter.getAlarmList(true);
    }

    @Nullable
    @Override
    protected BandAlarmPresenterImpl createPresenter() {
        return new BandAlarmPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_alarm_list;
    }

    @Override
    public void showAlarmList(boolean isRefresh, List<BandAlarmData> response) {
        mRefreshMessage.setRefreshing(false);
        hideLoading();
        // An empty refresh shows the empty view and clears the adapter data.
        if (isRefresh) {
            if (response.size() == 0) {
                mAdapter.replaceData(response);
                showNoMessage();
            } else {
                hideNoMessage();
                mAdapter.replaceData(response);
            }
        } else {
            // An empty load-more page calls loadMoreEnd(true), which ends paging. A non-empty page
            // is appended and the footer is reset so another page can be requested.
            if (response.size() <= 0) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.addData(response);
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Refresh and load-more failures both show the tip; a load-more failure also resets the footer.
     */
    @Override
    public void getAlarmListFail(boolean isRefresh, int errCode, String errMsg) {
        if (!isRefresh) {
            mAdapter.loadMoreFail();
        }
        showTipMsg(errMsg);
    }

    @Override
    public void onLoadMoreRequested() {
        mPresenter.getAlarmList(false);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row flips its stored expand flag and redraws only that position, so the
        // adapter rebinds the text with the new state.
        if (mAdapter.getItem(position) == null) {
            return;
        }
        BandAlarmData s = mAdapter.getItem(position);
        if (s == null) {
            return;
        }
        s.isExpand = !s.isExpand;
        mAdapter.notifyItemChanged(position);
    }

    private void showNoMessage() {
        mViewEmpty.setVisibility(View.VISIBLE);
        // The empty-view helper is created only on the first call; later calls just make the view
        // visible again.
        if (mEmptyViewHelper == null) {
            mEmptyViewHelper = new EmptyViewHelper(mViewEmpty).setEmptyTipStyle(R.string.no_message, R.drawable.img_empty_nor);
        }
    }

    private void hideNoMessage() {
        mViewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed before the views are torn down.
        mPresenter.onDestroy();
        super.onDestroyView();
    }
}
