/*
 * Lets the user discover nearby devices of one configured product, pick one, and pass it on to
 * pairing or binding. startScan chooses a discovery route from the product's source and type. ALI
 * products use the local discovery manager; other products use the presenter's gateway or
 * child-device scan. Results come back through the DeviceViewImpl callbacks. These fill
 * mDeviceList (deduplicated through mDeviceMap) or mLocalDevices and put the matching adapter on
 * the list. Tapping a row records the chosen device and enables the add button, whose click stops
 * discovery and goes on to PairDeviceFragment, a bind confirmation, or the router's configuration
 * page. initView must run before startScan or resetScan, because it creates the lists, adapters
 * and animation they use.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.device.ScanDevice;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ScanAliDeviceNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ScanXLinkDeviceNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.LocalDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.IDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.component.router.Router;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDeviceFragment extends BaseFragment<DevicePresenter> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key under which newInstance stores the product and initView reads it back.
     */
    private static final String PRODUCT = "product";
    @BindView(R.id.iv_scanning)
    ImageView mIvScanning;
    @BindView(R.id.rv_scan_result)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;
    @BindView(R.id.btn_add_device)
    Button mBtnAddDevice;
    /**
     * Set to true only by a GW-type scan and to false by SG and SB types; ALI products leave it
     * unchanged. stopScan uses it to choose between stopping the device scan and stopping the
     * child-device scan.
     */
    private boolean mScanGateWay;
    private Animation animation;
    private ProductConfig mProduct;
    /**
     * Holds the product and, once an XLink row is tapped, the chosen device. It is handed to
     * PairDeviceFragment and to AddDeviceActivity.
     */
    private ScanDevice mScanDevice;
    /**
     * The ALI row last accepted by onItemClick; the add button's click reads it when the Ali
     * adapter is showing.
     */
    private LocalDevice mLocalDevice;
    private List<SHBaseDevice> mDeviceList;
    private List<LocalDevice> mLocalDevices;
    /**
     * Used only to drop duplicate results. Gateway scan results are keyed by MAC and child-device
     * results by device id. resetScan clears it.
     */
    private Map<String, SHBaseDevice> mDeviceMap;
    private ScanAliDeviceNewAdapter mAliDeviceAdapter;
    private ScanXLinkDeviceNewAdapter mXlinkDeviceAdapter;

    /**
     * The product goes in as a Serializable argument, so it is still available when the system
     * recreates the fragment and initView reads it again.
     */
    public static ScanDeviceFragment newInstance(ProductConfig product) {
        ScanDeviceFragment fragment = new ScanDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT, product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_scan;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(new DeviceViewImpl());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the old results, selection and
        // button state are cleared before a fresh scan starts, so a stale selection cannot be
        // added.
        if (!hidden) {
            // fragment 重新显示时重新扫描
            resetScan();
            startScan();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments nothing is initialised and no scan starts; mProduct, the lists and the
        // adapters all stay null.
        if (getArguments() == null) {
            return;
        }
        mProduct = (ProductConfig) getArguments().getSerializable(PRODUCT);
        mScanDevice = new ScanDevice(null, mProduct);
        mDeviceMap = new HashMap<>();
        initView();
        startScan();
    }

    @Override
    public void onDestroyView() {
        mIvScanning.clearAnimation();
        // Both discovery routes are stopped here, whichever one startScan began, before the views
        // are released.
        LocalDeviceMgr.getInstance().stopDiscovery();
        stopScan();
        super.onDestroyView();
    }


    @OnClick({R.id.toolbar_left_item, R.id.btn_add_device})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            // 返回
            finishFragment();
        } else if (id == R.id.btn_add_device) {
            // 添加
            if (mRecyclerView.getAdapter() instanceof ScanXLinkDeviceNewAdapter) {
                stopScan();
                // 检测是否需要订阅
                if (!DeviceUtil.checkDeviceSnSubscribedMethod(getActivityAsFragmentActivity(), mProduct, mScanDevice.getXGDevice().getMac())) {
                    getActivityAsFragmentActivity().showHideFragment(PairDeviceFragment.newInstance(mScanDevice));
                }
            } else {
                // 阿里云设备
                LocalDeviceMgr.getInstance().stopDiscovery(); //停止扫描
                // onItemClick already rejects bound rows that lack an iotId, so only bound rows
                // that carry an iotId reach this dialog. Confirming proceeds with addAliDevices;
                // cancel has a null listener and does nothing.
                if (TextUtils.equals(mLocalDevice.deviceStatus, "bound") &&
                        !TextUtils.isEmpty(mLocalDevice.iotId)) {
                    //当前localdevice处于绑定且有iotid，说明该设备已经被绑定。
                    DialogUtil.alert(getActivity(), R.string.tip, R.string.add_device_bound_unknown_home,
                            R.string.common_confirm, R.string.common_cancel, new CocoaDialogAction.OnClickListener() {
                                @Override
                                public void onClick(CocoaDialog dialog) {
                                    addAliDevices(mLocalDevice);
                                }
                            }, null).show();
                } else {
                    addAliDevices(mLocalDevice);
                }
            }
        }
    }


    /**
     * 扫描阿里设备
     */
    private void scanAliDevices() {
        // The presenter is initialised before discovery begins, ahead of any addDevices call the
        // listener makes.
        mPresenter.init();
        LocalDeviceMgr.getInstance().startDiscovery(getActivity(), new IDiscoveryListener() {
            @Override
            public void onLocalDeviceFound(DeviceInfo deviceInfo) {
                // Each found device is wrapped as a need_bind LocalDevice and sent to the
                // presenter in a list of one. Devices that pass the filter come back through
                // filterLocalDevice.
                LocalDevice localDevice = new LocalDevice();
                localDevice.deviceStatus = "need_bind";
                localDevice.productKey = deviceInfo.productKey;
                localDevice.deviceName = deviceInfo.deviceName;
                localDevice.token = deviceInfo.token;
                localDevice.addDeviceFrom = deviceInfo.addDeviceFrom;
                List<LocalDevice> localDevices = new ArrayList<>();
                localDevices.add(localDevice);
                mPresenter.addDevices(localDevices); //过滤设备
            }

            @Override
            public void onEnrolleeDeviceFound(List<DeviceInfo> deviceInfos) {
                // Enrollee results are handled the same way, one device per addDevices call, but
                // no token is copied, so token stays null.
                for (DeviceInfo deviceInfo : deviceInfos) {
                    LocalDevice localDevice = new LocalDevice();
                    localDevice.deviceStatus = "need_bind";
                    localDevice.productKey = deviceInfo.productKey;
                    localDevice.deviceName = deviceInfo.deviceName;
                    localDevice.addDeviceFrom = deviceInfo.addDeviceFrom;
                    List<LocalDevice> localDevices = new ArrayList<>();
                    localDevices.add(localDevice);
                    mPresenter.addDevices(localDevices);
                }
            }
        });
    }

    /**
     * Both paths use request code 4096. A device that already has an iotId skips configuration: a
     * result intent carrying that iotId goes straight to AddDeviceActivity.onActivityResult. Any
     * other device goes to the router's connectConfig page. The host activity must be an
     * AddDeviceActivity, because of the casts.
     */
    private void addAliDevices(LocalDevice localDevice) {
        //add device
        ((AddDeviceActivity) getActivity()).setScanDevice(mScanDevice);
        Bundle bundle = new Bundle();
        bundle.putString("productKey", localDevice.productKey);
        bundle.putString("deviceName", localDevice.deviceName);
        bundle.putString("token", localDevice.token);
        bundle.putString("addDeviceFrom", localDevice.addDeviceFrom);
        if (!TextUtils.isEmpty(localDevice.iotId)) {
            //对于绑定了的设备，直接返回iotid
            bundle.putString("iotId", localDevice.iotId);
            Intent data = new Intent();
            data.putExtras(bundle);
            ((AddDeviceActivity) getActivityAsFragmentActivity()).onActivityResult(4096, Activity.RESULT_OK, data);

        } else {
            Router.getInstance().toUrlForResult(getActivity(), "link://router/connectConfig", 4096, bundle);
        }
    }

    private void initView() {
        // 动画
        animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);//设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());//不停顿
        animation.setRepeatCount(Animation.INFINITE);//循环
        animation.setRepeatMode(Animation.RESTART);
        mIvScanning.setImageResource(SmartHomeUtil.getDrawableResId("RES_ICON_LOADING"));
        // 是否可点击
        mBtnAddDevice.setEnabled(false);
        // 列表
        mDeviceList = new ArrayList<>();
        mLocalDevices = new ArrayList<>();
        mXlinkDeviceAdapter = new ScanXLinkDeviceNewAdapter();
        mAliDeviceAdapter = new ScanAliDeviceNewAdapter();
        // Both adapters start from the fragment's own lists and send row taps to onItemClick. The
        // XLink adapter is on the list first, until ALI results swap it out.
        mXlinkDeviceAdapter.setNewData(mDeviceList);
        mAliDeviceAdapter.setNewData(mLocalDevices);
        mXlinkDeviceAdapter.setOnItemClickListener(this);
        mAliDeviceAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mXlinkDeviceAdapter);
    }


    /**
     * 开始扫描
     */
    private void startScan() {
        // 扫描动画加载 && 扫描
        mIvScanning.startAnimation(animation);
        mIvScanning.setVisibility(View.VISIBLE);
        // ALI sources use local discovery and relabel the button with add_gateway. Other sources
        // switch on type. GW starts a full device scan, SG only clears the gateway flag and starts
        // no scan, and SB scans children of the cached current gateway. Any other type starts
        // nothing, though the animation still runs.
        if ("ALI".equals(mProduct.getSource())) {
            // 阿里设备
            mBtnAddDevice.setText(R.string.add_gateway);
            scanAliDevices();
        } else {
            // 扫瞄设备
            switch (mProduct.getType()) {
                case "GW":
                    mScanGateWay = true;
                    mPresenter.scanDevice(mProduct.getId());
                    break;
                case "SG":
                    mScanGateWay = false;
                    break;
                case "SB":
                    // 子设备的扫描只是去扫描子设备
                    mScanGateWay = false;
                    SHBaseDevice currentGateway = DeviceCacheManager.getInstance()
                            .getDeviceCacheHelper().getCurrentGateway();
                    mPresenter.scanChildDevice(mProduct.getId(), currentGateway);
                    break;
            }
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        mIvScanning.clearAnimation();
        mIvScanning.setVisibility(View.GONE);
        // Only one presenter scan is stopped, chosen by the flag startScan set. For an ALI product
        // the flag keeps its last value.
        if (mScanGateWay) {
            mPresenter.stopScanDevice();
        } else {
            mPresenter.stopScanChildDevice();
        }
    }


    /**
     * 重置扫描设备
     */
    private void resetScan() {
        // The selection index -1 clears each adapter's highlight and the button stays disabled
        // until a new tap. Only the exact source "XLINK" counts as XLink here. Both lists are
        // empty at this point, so the call below always shows the empty view.
        mDeviceList.clear();
        mLocalDevices.clear();
        if (null != mDeviceMap) {
            mDeviceMap.clear();
        }
        if (null != mXlinkDeviceAdapter) {
            mXlinkDeviceAdapter.setIndex(-1);
        }
        if (null != mAliDeviceAdapter) {
            mAliDeviceAdapter.setIndex(-1);
        }
        boolean isXLink = "XLINK".equals(mProduct.getSource());
        mBtnAddDevice.setEnabled(false);
        showScanDeviceResultVisible(isXLink);
    }

    /**
     * 显示数据界面
     *
     * @param isXLink boolean
     */
    private void showScanDeviceResultVisible(boolean isXLink) {
        // isXLink decides which list is checked. For example, false with two local devices hides
        // the empty view and shows the Ali adapter; true with an empty mDeviceList shows the empty
        // view. Both adapters are refreshed whenever rows exist.
        boolean noDevice = isXLink ? mDeviceList.isEmpty() : mLocalDevices.isEmpty();
        if (!noDevice) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(isXLink ? mXlinkDeviceAdapter : mAliDeviceAdapter);
            if (null != mAliDeviceAdapter) {
                mAliDeviceAdapter.setNewData(mLocalDevices);
            }
            if (null != mXlinkDeviceAdapter) {
                mXlinkDeviceAdapter.setNewData(mDeviceList);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        boolean btnEnabled;
        // position indexes the list behind the adapter now on display. A bound row without an
        // iotId is refused with a tip and leaves the earlier selection in place. The button
        // follows the adapter's check index, so after selecting row 0 and then tapping such a row,
        // index 0 stays and the button stays enabled.
        if (mRecyclerView.getAdapter() instanceof ScanAliDeviceNewAdapter) {
            //阿里设备
            LocalDevice localDevice = mLocalDevices.get(position);
            if (TextUtils.equals(localDevice.deviceStatus, "bound") && TextUtils.isEmpty(localDevice.iotId)) {
                showTipMsg(R.string.add_device_bound);
            } else {
                mLocalDevice = localDevice;
                mAliDeviceAdapter.setIndex(position);
            }
            btnEnabled = mAliDeviceAdapter.getCheckIndex() >= 0;
        } else {
            // XLink 设备
            mXlinkDeviceAdapter.setIndex(position);
            SHBaseDevice xgDevice = mDeviceList.get(position);
            mScanDevice.setXGDevice(xgDevice);
            btnEnabled = mXlinkDeviceAdapter.getCheckIndex() >= 0;
        }
        mBtnAddDevice.setEnabled(btnEnabled);
    }

    /**
     * Presenter callbacks; each one updates the fragment's lists and views.
     */
    private class DeviceViewImpl extends DeviceContract.ViewImpl {
        @Override
        public void onScanResult(SHBaseDevice device) {

            //当扫描到新设备加入
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // The first gateway result is added without a lookup. Later results are dropped when
            // their MAC is already in mDeviceMap, so a device reported twice gives one row.
            if (mDeviceList.isEmpty()) {
                mDeviceList.add(device);
                mXlinkDeviceAdapter.setNewData(mDeviceList);
                mRecyclerView.setAdapter(mXlinkDeviceAdapter);
                // 加入到他的 map 里面
                mDeviceMap.put(device.getMac(), device);
            } else {
                // 去重
                boolean isContains = mDeviceMap.containsKey(device.getMac());
                if (isContains) {
                    return;
                }
                mDeviceList.add(device);
                mDeviceMap.put(device.getMac(), device);
                mXlinkDeviceAdapter.setNewData(mDeviceList);
                mRecyclerView.setAdapter(mXlinkDeviceAdapter);
            }
        }

        @Override
        public void scanChildDevice(List<SHBaseDevice> childDeviceList) {
            //扫描到子设备列表

            mRecyclerView.setVisibility(View.VISIBLE);
            // The first non-empty batch is added whole, with no check for repeats inside that
            // batch. Later batches, or any batch while rows exist, are merged by device id. The
            // empty view shows only if the list is still empty afterwards.
            if (mDeviceList.isEmpty() && !childDeviceList.isEmpty()) {
                // 子设备都添加进去
                mDeviceList.addAll(childDeviceList);
                mXlinkDeviceAdapter.setNewData(mDeviceList);
                mRecyclerView.setAdapter(mXlinkDeviceAdapter);
                // 添加到 map
                for (SHBaseDevice device : childDeviceList) {
                    mDeviceMap.put(device.getDeviceId(), device);
                }
            } else {
                // 已经在 不在加入到列表
                for (SHBaseDevice device : childDeviceList) {
                    boolean isContain = mDeviceMap.containsKey(device.getDeviceId());
                    if (!isContain) {
                        // 没有包含其中
                        mDeviceList.add(device);
                        mDeviceMap.put(device.getDeviceId(), device);
                    }
                }
                mXlinkDeviceAdapter.setNewData(mDeviceList);
                mRecyclerView.setAdapter(mXlinkDeviceAdapter);
            }
            // the found devices are shown, not covered by the empty view
            mEmptyView.setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void filterLocalDevice(List<LocalDevice> localDevices) {
            super.filterLocalDevice(localDevices);
            // Filtered devices are appended without a duplicate check; a null list is ignored.
            if (null != localDevices) {
                mLocalDevices.addAll(localDevices);
                showScanDeviceResultVisible(false);
            }
        }

        @Override
        public void scanDeviceFailed(int errorCode, String message) {
            super.scanDeviceFailed(errorCode, message);
            // Only error code 300101 is acted on beyond the base handling. Both scans stop. The
            // failure page opens only when no XLink rows are listed and a target fragment is set;
            // it shows a fixed tip text and a retry button label.
            if (300101 == errorCode) {
                // 停止扫描
                stopScan();
                // 停止阿里云设备发现
                LocalDeviceMgr.getInstance().stopDiscovery();
                if (mXlinkDeviceAdapter.getItemCount() > 0) {
                    return;
                }
                if (getTargetFragment() == null) {
                    return;
                }
                String tipMsg = "提示：\n1.请确保设备正在通电状态。\n2.请确保网关正常运行。\n3.请尝试刷新列表，设备可能已添加";
                String buttonName = "重新搜索";
                getActivityAsFragmentActivity().showHideFragment(
                        AddDeviceFailFragment.newInstance(tipMsg, buttonName));
            }
        }

    }

}
