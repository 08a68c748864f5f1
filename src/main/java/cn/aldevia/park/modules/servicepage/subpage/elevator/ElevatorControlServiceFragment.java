/*
 * Shows the elevators the user may use in the current house's project and opens floor selection
 * for one of them. The fragment sets up the ElevatorHelper singleton's SDK for the house's
 * projectId, registering its own listener, then asks the presenter for elevators.
 * setGetElevatorsResult fills the list, hands every item's deviceMac to the helper as the user's
 * elevator ids, and starts a scan. The listener's callbacks switch the scan button between
 * scanning and idle and mark found elevators in the adapter. onDestroyView stops scanning and
 * unregisters the listener, since the helper is shared and outlives this view.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.mine.helper.EmptyViewHelper;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElevatorControlServiceFragment extends BaseFragment<ElevatorPresenterImpl> implements ElevatorContract.ElevatorView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.elevator_toolbar)
    CustomerToolBar toolBar;
    @BindView(R.id.rv_elevator)
    RecyclerView rvElevator;
    @BindView(R.id.btn_elevator_scan)
    Button btnScan;
    @BindView(R.id.layout_empty_view)
    View emptyView;

    private ElevatorAreaAdapter areaAdapter;
    /**
     * Created once with the fragment so the very same instance given to initElevatorSDK can later
     * be passed to removeElevatorListener in onDestroyView.
     */
    private ElevatorListener listener = new ElevatorListener();
    private EmptyViewHelper emptyViewHelper;

    /**
     * Always attaches a Bundle, even an empty one, because initView skips all setup when
     * getArguments() is null.
     */
    public static ElevatorControlServiceFragment newAreaInstance(){
        Bundle args = new Bundle();
        ElevatorControlServiceFragment fragment = new ElevatorControlServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments nothing below runs: no adapter, no listener registration, no presenter
        // request, and emptyViewHelper stays null.
        if (getArguments() == null) {
            return;
        }

        // 初始化楼栋RecyclerView
        rvElevator.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvElevator.addItemDecoration(new SpaceItemDecoration(20, 0));

        // 初始化扫描按钮
        btnScan.setText(R.string.elevator_scan_devices);
        // Starts disabled; only the listener's onStopScan turns it back on, so the user cannot
        // start a second scan while one is running.
        btnScan.setEnabled(false);
        btnScan.setOnClickListener(this);

        // 初始化顶部标题
        toolBar.setOnLeftItemClick(this);

        // 初始化空界面
        emptyViewHelper = new EmptyViewHelper(emptyView)
                .addState(2147483645, EmptyViewHelper.State.createNoActionState(getContext(), R.string.no_data, R.drawable.img_empty_nor))
                .changedState(2147483645)
                .setVisibility(View.GONE);

        // 楼栋RecyclerView
        areaAdapter = new ElevatorAreaAdapter();
        areaAdapter.setOnItemClickListener(this);
        rvElevator.setAdapter(areaAdapter);

        // 初始化电梯SDK
        String projectId = HouseBean.getCurrentHouseBean().getProjectId();
        // On failure the fragment leaves right away and getElevators is never called, so the list
        // stays empty.
        boolean initResult = ElevatorHelper.getInstance().initElevatorSDK(getActivity(), projectId, listener);
        if (initResult) {
            // 获取该小区拥有权限的所有楼栋和楼层
            mPresenter.getElevators();
        } else {
            showTipMsg(R.string.operation_not_supported_cause_error_data);
            onBackPressed();
        }
    }

    /*************************************************************************************
     * Activity Life cycle                                                               *
     *************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the helper can react to requests it started itself; which
        // request codes it handles is decided inside the helper.
        ElevatorHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scanning is stopped and the listener removed before super tears down the view, so the
     * singleton helper stops calling back into this fragment's cleared fields.
     */
    @Override
    public void onDestroyView() {
        // 停止扫描电梯
        ElevatorHelper.getInstance().stopScanElevator();
        // 移除电梯SDK监听器
        ElevatorHelper.getInstance().removeElevatorListener(listener);
        super.onDestroyView();
    }

    /*************************************************************************************
     * MVP View                                                                      *
     *************************************************************************************/
    @Override
    @Nullable
    protected ElevatorPresenterImpl createPresenter() {
        return new ElevatorPresenterImpl(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bussiness_elevator;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tap is acted on only when the helper resolves this item's deviceMac to a non-empty
        // mac and both floor lists exist with equal sizes, because the floor page takes them as
        // parallel lists. For example, three floor numbers with two names makes the tap do
        // nothing.
        SPElevator bean = (SPElevator) adapter.getItem(position);
        String mac = ElevatorHelper.getInstance().getDeviceMacById(bean.deviceMac);
        if (!TextUtils.isEmpty(mac) && bean.authorizedFloorsNum != null && bean.authorizedFloorsName != null && bean.authorizedFloorsName.size() == bean.authorizedFloorsNum.size()) {
            // 停止扫描
            ElevatorHelper.getInstance().stopScanElevator();
            // 进入电梯控制楼层页面
            getActivityAsFragmentActivity().showHideFragment(ElevatorControlFloorFragment.newFloorInstance(mac, bean.authorizedFloorsNum, bean.authorizedFloorsName));
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar's left item also uses this listener, so any view other than the scan button
        // navigates back.
        if (v.getId() == R.id.btn_elevator_scan) {
            // 扫描电梯
            ElevatorHelper.getInstance().checkAndScanElevator();
        } else {
            getActivityAsFragmentActivity().popBackStack();
        }
    }

    /**
     * A null list means the request failed; an empty list shows the empty view and hides the scan
     * button; otherwise the list is shown and a scan starts. Duplicate deviceMac values collapse
     * to one entry in the id set.
     */
    @Override
    public void setGetElevatorsResult(List<SPElevator> beans, String error) {
        // 存放电梯id
        Set<String> supportedElevatorIds = new HashSet<>();
        if (beans != null) {
            if (CommonUtil.isCollectionEmpty(beans)) {
                emptyViewHelper.setVisibility(View.VISIBLE);
                btnScan.setVisibility(View.GONE);
            } else {
                areaAdapter.setNewData(beans);
                btnScan.setVisibility(View.VISIBLE);
                if (!CommonUtil.isCollectionEmpty(beans)) {
                    for (SPElevator bean : beans) {
                        supportedElevatorIds.add(bean.deviceMac);
                    }
                    // The id set is handed over before checkAndScanElevator, so the helper already
                    // holds it when the scan starts.
                    ElevatorHelper.getInstance().setUserElevatorIds(supportedElevatorIds);
                    // 扫描电梯
                    ElevatorHelper.getInstance().checkAndScanElevator();
                }
            }
        } else {
            showTipMsg(error);
        }

    }

    @Override
    public void showTipMsg(String tipMsg) {
    }


    /*************************************************************************************
     * Elevator Listener,实现电梯SDK状态回调接口                                                                       *
     *************************************************************************************/
    private class ElevatorListener implements ElevatorHelper.ElevatorListener {
        /**
         * Callbacks can arrive after unbind has set btnScan to null, so each one checks the view
         * or adapter before touching it.
         */
        @Override
        public void onStartScan() {
            // 扫描开始
            if (btnScan != null) {
                btnScan.setText(R.string.elevator_scanning);
                btnScan.setEnabled(false);
            }
        }

        @Override
        public void onStopScan() {
            // 扫描结束
            if (btnScan != null) {
                btnScan.setText(R.string.elevator_scan_devices);
                btnScan.setEnabled(true);
            }
        }

        @Override
        public void onScanResult(String elevatorMac, String elevatorId) {
            // 找到可用电梯
            if (areaAdapter != null) {
                // Items are matched by elevatorId, not elevatorMac, and the whole list is redrawn
                // because the changed position is not known here.
                areaAdapter.changedConnectedElevator(elevatorId, true);
                areaAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onElevatorStateChanged(String elevatorMac, String elevatorId, boolean connected) {
            // 电梯连接状态发生改变
        }

        /**
         * getActivity() is checked because the callback can arrive after the fragment is detached.
         * "Cancel" closes this fragment, while "Turn on Bluetooth" runs checkAndScanElevator
         * again, which can show this dialog again if Bluetooth is still off.
         */
        @Override
        public void onRequestBluetoothPermissionFailed() {
            // 开启蓝牙弹窗，关闭后，处理逻辑
            if (getActivity() != null) {
                DialogUtil.alert(getActivity(),
                        "提示",
                        "请开启蓝牙，否则无法使用梯控功能",
                        "取消",
                        "开启蓝牙",
                        new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog cocoaDialog) {
                                finishFragment();
                            }
                        },
                        new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog cocoaDialog) {
                                // 重新扫描电梯
                                ElevatorHelper.getInstance().checkAndScanElevator();
                            }
                        }).show();
            }
        }
    }
}
