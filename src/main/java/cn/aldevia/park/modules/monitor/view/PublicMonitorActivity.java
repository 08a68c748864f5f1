/*
 * Lists public monitors in a swipe-to-refresh RecyclerView. initView wires up the list and
 * adapter, then triggers the first load through onRefresh, which asks the presenter for the list.
 * The presenter answers through showMonitorList or showTipMsg, and both of these stop the refresh
 * spinner.
 */
package cn.aldevia.park.modules.monitor.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.park.R;
import cn.aldevia.park.modules.monitor.contract.PublicMonitorContract;
import cn.aldevia.park.modules.monitor.model.Monitor;
import cn.aldevia.park.modules.monitor.presenter.PublicMonitorPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublicMonitorActivity extends BaseActivity<PublicMonitorPresenterImpl>
		implements PublicMonitorContract.PublicMonitorView, SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.refresh_monitor) SwipeRefreshLayout mRefreshMonitor;
	@BindView(R.id.rv_monitor)      RecyclerView       mRvMonitor;

	private MonitorAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_public_monitor;
	}

	@Override
	public void initView() {
		mRefreshMonitor.setOnRefreshListener(this);
		// The adapter starts empty and is refilled in place by setNewData when results arrive.
		mAdapter = new MonitorAdapter(new ArrayList<Monitor>());
		mRvMonitor.setLayoutManager(new LinearLayoutManager(this));
		mRvMonitor.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Monitor monitor = (Monitor) adapter.getItem(position);
				if (monitor == null) {
					return;
				}
			}
		});
		// The first load reuses the pull-to-refresh path, so the initial load and manual loads
		// behave alike.
		onRefresh();
	}

	@Nullable
	@Override
	protected PublicMonitorPresenterImpl createPresenter() {
		return new PublicMonitorPresenterImpl(this);
	}

	@Override
	public void showMonitorList(List<Monitor> monitorList) {
		mRefreshMonitor.setRefreshing(false);
		hideLoading();
		// A null list leaves the rows already shown unchanged.
		if (monitorList != null) {
			mAdapter.setNewData(monitorList);
		}
	}

	@Override
	public void showTipMsg(String tipMsg) {
		super.showTipMsg(tipMsg);
		// Messages also end the refresh spinner; otherwise it would keep spinning after a load
		// that returned no list.
		mRefreshMonitor.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		presenter.getMonitorList();
	}
}
