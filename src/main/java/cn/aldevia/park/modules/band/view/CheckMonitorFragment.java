/*
 * Lists the online cameras near a set of points and opens a video player for the one tapped.
 * newInstance stores the points, and initView converts them back to PointF, sets up the list,
 * shows the empty view and the loading view, and asks the presenter for cameras. Pulling to
 * refresh asks again. showMonitorList keeps the online cameras, narrows them to those within 50
 * metres of any point through filterMonitorByCoordinate and getDistance, and then shows either the
 * list or the empty view. showTipMsg also stops the refresh spinner.
 */
package cn.aldevia.park.modules.band.view;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.estate.api.models.bandapi.BandMonitor;
import cn.aldevia.park.R;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.presenter.MonitorListPresenterImpl;
import cn.aldevia.park.modules.monitor.view.AbsPlayVideoActivity;
import cn.aldevia.park.modules.monitor.view.IJKVideoPalyActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CheckMonitorFragment extends BaseFragment<MonitorListPresenterImpl>
        implements BandServiceContract.MonitorListView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.top_toolbar)
    CustomerToolBar mToolbar;

    @BindView(R.id.refresh_monitor)
    SwipeRefreshLayout mRefreshMonitor;

    @BindView(R.id.rv_monitor)
    RecyclerView mRvMonitor;

    @BindView(R.id.view_empty)
    View mViewEmpty;

    private BandMonitorAdapter mAdapter;
    private EmptyViewHelper mEmptyViewHelper;
    /**
     * Null when no points were passed, which turns the distance filter off.
     */
    private PointF[] mCoordinate;

    /**
     * Each point holds latitude in x and longitude in y, as filterMonitorByCoordinate passes them;
     * a null array shows all online cameras.
     */
    public static CheckMonitorFragment newInstance(@Nullable Parcelable[] pointFS) {
        CheckMonitorFragment fragment = new CheckMonitorFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("coordinate", pointFS);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolbar.setCenterText(getString(R.string.service_band_monitor));
        mToolbar.setOnLeftItemClick(v -> {
            // The click can arrive while no activity is attached, and then there is no back stack
            // to pop.
            if (getActivity() == null) {
                return;
            }
            getActivityAsFragmentActivity().popBackStack();
        });

        Parcelable[] param = getArguments().getParcelableArray("coordinate");
        if (param != null) {
            mCoordinate = new PointF[param.length];
            for (int i = 0; i <param.length ; i++){
                // Each element must be a PointF, or the cast throws ClassCastException.
                mCoordinate[i] =(PointF)param[i];
            }
        }

        mRefreshMonitor.setOnRefreshListener(this);
        // The empty view shows until the first result arrives, and its helper is created only on
        // the first call.
        showNoMessage();

        mRvMonitor.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BandMonitorAdapter(new ArrayList<BandMonitor>());
        mAdapter.setOnItemClickListener(this);
        mRvMonitor.setAdapter(mAdapter);

        // This is ended by hideLoading in showMonitorList; the refresh path relies on the swipe
        // spinner instead.
        showLoading();
        mPresenter.getMonitorList();
    }

    @Nullable
    @Override
    protected MonitorListPresenterImpl createPresenter() {
        return new MonitorListPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_monitor;
    }

    @Override
    public void onRefresh() {
        mPresenter.getMonitorList();
    }

    @Override
    public void showMonitorList(List<BandMonitor> monitors) {
        // A null list from the presenter is treated as empty, so the empty view appears.
        List<BandMonitor> onlineMonitors = new ArrayList<>();
        if (monitors != null) {
            for (BandMonitor monitor : monitors) {
                if (monitor.isOnline) {
                    onlineMonitors.add(monitor);
                }
            }
        }
        List<BandMonitor> cameras = filterMonitorByCoordinate(onlineMonitors);

        mRefreshMonitor.setRefreshing(false);
        hideLoading();
        if (cameras.isEmpty()) {
            mRvMonitor.setVisibility(View.GONE);
            showNoMessage();
        } else {
            hideNoMessage();
            mRvMonitor.setVisibility(View.VISIBLE);
            mAdapter.replaceData(cameras);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BandMonitor monitor = mAdapter.getItem(position);
        if (monitor == null) {
            return;
        }

        // An offline camera shows a tip instead of opening the player.
        if (!monitor.isOnline) {
            showTipMsg("设备已离线");
            return;
        }

        if (getActivity() != null) {
            startActivity(AbsPlayVideoActivity.buildIntent(getActivity(),
                    monitor.id,
                    1,
                    IJKVideoPalyActivity.class));
        }
    }

    @Override
    public void showTipMsg(String tipMsg) {
        // Errors also end a pull-to-refresh, so the spinner does not keep turning after a failed
        // request.
        mRefreshMonitor.setRefreshing(false);
        super.showTipMsg(tipMsg);
    }

    private void showNoMessage() {
        mViewEmpty.setVisibility(View.VISIBLE);
        if (mEmptyViewHelper == null) {
            mEmptyViewHelper = new EmptyViewHelper(mViewEmpty)
                    .setEmptyTipStyle(R.string.text_no_monitor, R.drawable.img_monitor);
        }
    }

    private void hideNoMessage() {
        mViewEmpty.setVisibility(View.GONE);
    }

    /**
     * With points present, each point takes every remaining camera closer than 50 metres and
     * removes it from the input. A camera near two points is therefore listed once, under the
     * first point, and the cameras come out grouped in point order. Because the input list is
     * changed, the caller must pass a list it owns, as showMonitorList does. With no points the
     * input comes back unchanged, and an empty points array returns an empty list.
     */
    private @NonNull
    List<BandMonitor> filterMonitorByCoordinate(@Nullable List<BandMonitor> monitors) {
        if (monitors == null || mCoordinate == null) {
            return monitors == null
                    ? Collections.<BandMonitor>emptyList()
                    : monitors;
        }

        List<BandMonitor> result = new ArrayList<>(monitors.size());
        for (PointF point : mCoordinate) {
            Iterator<BandMonitor> iter = monitors.iterator();
            while (iter.hasNext()) {
                BandMonitor monitor = iter.next();
                double distance = getDistance(Double.valueOf(point.x), Double.valueOf(point.y), monitor.lat, monitor.log);
                LogUtil.d(String.format("两点间 【手表】{lat:%f,log:%f}-【摄像头 %s】{lat:%f,log:%f} 距离：{%f米}",
                        point.x, point.y, monitor.name, monitor.lat, monitor.log, distance));
                if (distance < 50) {
                    iter.remove();
                    result.add(monitor);
                    LogUtil.d("摄像头在合法范围内：" + monitor.name);
                }
            }
        }

        return result;
    }

    /**
     * 计算地球上任意两点(经纬度)距离
     *
     * @param lat_one 第一点纬度
     * @param lon_one 第一点经度
     * @param lat_two 第二点纬度
     * @param lon_two 第二点经度
     * @return 返回距离 单位：米
     */
    static double getDistance(Double lat_one, Double lon_one, Double lat_two, Double lon_two) {
        // Any null coordinate gives a distance of 0.
        if (lat_one == null || lon_one == null || lat_two == null || lon_two == null) {
            return 0;
        }

        // Haversine distance with a mean earth radius of 6,371,000 m. For example, a latitude
        // change of 0.0001 degrees gives 0.0001 × π/180 ≈ 1.745e-6 rad, which times the radius is
        // about 11.12 m.
        double EARTH_RADIUS = 6.371E06;
        double lat1 = toRadians(lat_one);
        double lat2 = toRadians(lat_two);
        double a = toRadians(lat_two - lat_one);
        double b = toRadians(lon_two - lon_one);
        double h = Math.sin(a / 2) * Math.sin(a / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(b / 2) * Math.sin(b / 2);
        double s = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        // Rounded to two decimals. The US symbols make the separator a dot, so parseDouble can
        // read the text back whatever the device locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        s = Double.parseDouble(df.format(s * EARTH_RADIUS));
        return s;
    }

    /**
     * A null value maps to 0 radians.
     */
    static double toRadians(Double degrees) {
        return degrees == null ? 0.0 : degrees * Math.PI / 180.0;
    }
}
