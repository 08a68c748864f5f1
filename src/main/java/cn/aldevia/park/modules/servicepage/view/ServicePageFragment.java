/*
 * Fragment that lists park services in a three-column grid with pull-to-refresh. initView wires
 * the refresh listener, adapter and item clicks, then starts the first load. The presenter answers
 * with showServices or showTipMsg, and both stop the refresh spinner. Item clicks are passed to
 * the configured service provider. Permission results are passed to BandHelper.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.R2;
import cn.aldevia.park.common.helper.BandHelper;
import cn.aldevia.park.modules.servicepage.contract.ServicePageContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.presenter.ServicePagePresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ServicePageFragment extends BaseFragment<ServicePagePresenterImpl> implements ServicePageContract.View,
        SwipeRefreshLayout.OnRefreshListener {


    @BindView(R2.id.refresh_service)
    SwipeRefreshLayout refreshService;
    @BindView(R2.id.rv_service)
    RecyclerView rvService;
    @BindView(R2.id.layout_empty_view)
    CommonEmptyView emptyView;

    /**
     * Created in initView with no data; showServices replaces its list.
     */
    private RetailerServiceAdapter adapter;


    public static ServicePageFragment newInstance() {
        return new ServicePageFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshService.setOnRefreshListener(this);

        // Three equal columns, with 25dp converted to pixels as the item spacing.
        rvService.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvService.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(25), 0));
        adapter = new RetailerServiceAdapter(null);
        rvService.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkService item = (ParkService) adapter.getItem(position);
                // A position without an item is ignored.
                if (null == item) {
                    return;
                }
                // Without a service provider, a click does nothing.
                if (MyApp.getHomePageConfig().getServiceProvider() != null) {
                    MyApp.getHomePageConfig().getServiceProvider().handleConfigItem(getActivity(), ServicePageFragment.this, item);
                }

            }
        });
        // Loads once when the view is built; the spinner is not switched on here, so it only shows
        // for a pull.
        onRefresh();
    }


    @Override
    @Nullable
    protected ServicePagePresenterImpl createPresenter() {
        return new ServicePagePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_page;
    }

    @Override
    public void showTipMsg(String tipMsg) {
        // The error path also stops the spinner, otherwise a failed pull would keep spinning.
        refreshService.setRefreshing(false);
        super.showTipMsg(tipMsg);
    }


    @Override
    public void showServices(List<ParkService> serviceList) {
        refreshService.setRefreshing(false);
        adapter.setNewData(serviceList);

        // A null or empty list hides the grid and shows the empty view instead.
        if (CommonUtil.isCollectionEmpty(serviceList)) {
            rvService.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rvService.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getServices();
    }

    /**
     * The watch service asks for its permission through this tab (request code 20001), as it does
     * through the home tab; granted, the watch map opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only when BandHelper reports the result as handled and granted does the band list open;
        // other results are dropped.
        if (BandHelper.onRequestPermissionResultByFragment(this, requestCode, permissions, grantResults)) {
            BandHelper.startBandListActivity(getActivity());
        }
    }
}
