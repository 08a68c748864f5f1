/*
 * Lists the sub-devices a gateway reports for one product and lets the user add one of them to the
 * current home. initView reads the product and gateway ids from the arguments, wires up the
 * toolbar, empty view, list and swipe refresh, then calls onRefresh for the first load. Loads and
 * adds go through DevicePresenter, whose results come back to the inner ViewImpl. The list
 * callback switches between the list and an empty state. A successful add opens AssignRoomFragment
 * for the device saved in mDevice, and a failed add opens AddDeviceFailFragment.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.SubDeviceNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AddSubDeviceByGatewayFragment extends BaseFragment<DevicePresenter>
        implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys: newInstance writes them and initView reads them, so the two must stay in
     * step.
     */
    private static final String KEY_GATEWAY_ID = "KEY_GATEWAY_ID";
    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolBar;
    @BindView(R.id.srl_add_sub_device)
    SwipeRefreshLayout mSrlRefresh;
    @BindView(R.id.rv_add_sub_device)
    RecyclerView mRvSubDevice;
    @BindView(R.id.layout_empty_view)
    CommonEmptyView mEmptyView;

    private String mProductId;
    private String mGatewayId;
    private SubDeviceNewAdapter mSubDeviceAdapter;
    /**
     * Set in onItemClick just before the add request. The addDeviceByGateway callback reads its
     * product and device ids from here.
     */
    private SHBaseDevice mDevice;

    /**
     * Receives every presenter result for this screen and passes it on to the views below.
     */
    private ViewImpl mViewImpl = new ViewImpl();

    /**
     * The ids go into the arguments bundle rather than fields, so they come back when Android
     * recreates the fragment.
     */
    public static AddSubDeviceByGatewayFragment newInstance(String productId, String gatewayId) {
        AddSubDeviceByGatewayFragment fragment = new AddSubDeviceByGatewayFragment();
        Bundle arg = new Bundle();
        arg.putString(KEY_PRODUCT_ID, productId);
        arg.putString(KEY_GATEWAY_ID, gatewayId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_sub_device;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(mViewImpl);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Without arguments nothing is wired up and no load is started, so the screen stays blank.
        if (getArguments() == null) {
            return;
        }
        mProductId = getArguments().getString(KEY_PRODUCT_ID);
        mGatewayId = getArguments().getString(KEY_GATEWAY_ID);

        mToolBar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        mToolBar.setRightItemVisibility(false);


        // STATE_DEFAULT_NO_ACTION: no device state, STATE_DEFAULT_RELOAD: load failed state
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION,
                CommonEmptyView.State.createNoActionState(getActivity(), R.string.add_device_no_device, R.drawable.ic_room_no_device))
                .addState(CommonEmptyView.STATE_DEFAULT_RELOAD,
                        CommonEmptyView.State.createReloadActionState(getActivity(), 0, R.string.reload, R.drawable.ic_load_failed))
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int viewType, int state) {
                        // Both empty states share this listener. Any tap re-requests the list for
                        // the current home, bypassing the home-id check in onRefresh.
                        String homeId = SmartHomeCommonUtil.getHomeId();
                        mPresenter.getSubDevicesByGateway(mProductId, homeId, mGatewayId);
                    }
                });


        mSubDeviceAdapter = new SubDeviceNewAdapter();
        mSubDeviceAdapter.setOnItemClickListener(this);
        // One icon, derived from the product id, is handed to the adapter for the rows, since
        // every listed device shares that product.
        mSubDeviceAdapter.setProductIcon(DeviceUtil.getProductIconUrl(mProductId));

        mRvSubDevice.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRvSubDevice.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_E9E9E9)
                .build());

        mRvSubDevice.setAdapter(mSubDeviceAdapter);

        mSrlRefresh.setOnRefreshListener(this);

        // Starts the first load. Later loads come from the swipe gesture, which calls the same
        // method.
        onRefresh();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        SHBaseDevice device = (SHBaseDevice) object;
        // The row's extra works as a marker. Only rows whose tag StringUtil.isEmpty treats as
        // empty start an add, and taps on tagged rows do nothing.
        String tag = (String) device.getExtra();

        if (StringUtil.isEmpty(tag)) {

            String homeId = SmartHomeCommonUtil.getHomeId();

            mDevice = device;
            mPresenter.addDeviceByGateway(homeId, device.getDeviceId());
        }
    }

    @Override
    public void onRefresh() {
        String homeId = SmartHomeCommonUtil.getHomeId();

        // If there is no presenter or no home id, no request is made. The spinner is then stopped
        // here, because no callback will arrive to stop it.
        if (mPresenter != null && !TextUtils.isEmpty(homeId)) {
            mPresenter.getSubDevicesByGateway(mProductId, homeId, mGatewayId);
        } else mSrlRefresh.setRefreshing(false);
    }

    private class ViewImpl extends DeviceContract.ViewImpl {

        @Override
        public void addDeviceByGateway(String data) {
            // Relies on mDevice having been set by onItemClick before the add was requested.
            String pid = mDevice.getProductId();
            String devId = mDevice.getDeviceId();

            AddSubDeviceByGatewayFragment.this.getActivityAsFragmentActivity()
                    .showHideFragment(AssignRoomFragment.newInstance(pid, devId, null));
        }

        @Override
        public void getSubDevicesByGateway(String productId, List<SHBaseDevice> devices) {
            // Stops the spinner first, so it ends whether the list is empty or not.
            mSrlRefresh.setRefreshing(false);

            // An empty result shows the no-device state, not an empty list.
            if (devices.isEmpty()) {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION);
                mEmptyView.setVisibility(View.VISIBLE);
                mRvSubDevice.setVisibility(View.GONE);

            } else {
                mEmptyView.setVisibility(View.GONE);
                mRvSubDevice.setVisibility(View.VISIBLE);

                // Replaces the whole list with the new result, so a refresh never appends
                // duplicates.
                mSubDeviceAdapter.setNewData(devices);
            }

        }

        @Override
        public void addDeviceFailed(int code, String msg) {
            // Shows the server message, then builds a fixed troubleshooting tip and a retry label
            // for the failure page.
            AddSubDeviceByGatewayFragment.this.showTipMsg(msg);

            String tip = "提示：\n" +
                    "1.请确保设备正在通电状态。\n" +
                    "2.请确保网关正常运行。\n" +
                    "3.请尝试刷新列表，设备可能已添加";

            String action = "重新添加";

            AddSubDeviceByGatewayFragment.this.getActivityAsFragmentActivity()
                    .showHideFragment(AddDeviceFailFragment.newInstance(tip, action));
        }

        @Override
        public void onFailed(int code, String msg) {
            // Any other failure shows the reload state, hides the list and shows the message.
            // Tapping reload runs the listener set in initView.
            mSrlRefresh.setRefreshing(false);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD);
            mRvSubDevice.setVisibility(View.GONE);
            AddSubDeviceByGatewayFragment.this.showTipMsg(msg);
        }
    }
}
