/*
 * Lets the user pick a device for one step of a scene (a manual or automatic action, an automatic
 * trigger condition or a limit condition) and opens the condition page for it. The step type and
 * an optional preselected device arrive in the arguments. With a device, the list is skipped and
 * the condition page opens at once. A clicked device whose thing model lacks events, attributes or
 * services is queued by product id while its model is fetched, and the callback opens the pages
 * for that queue. Results reach a registered listener, either from the activity result or from a
 * back press.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.helper.SceneConditionConvert;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneDeviceListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneDeviceListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{


    /**
     * Argument keys: DATA holds the preselected device, and FIELD holds the condition field that
     * is passed on only to the limit-condition page.
     */
    private static final String DATA = "data";
    private static final String FIELD = "field";

    /**
     * Step types passed in FROM_TYPE. They choose both which devices are listed and the page type
     * ("sceneAction", "sceneTrigger" or "sceneLimit") handed to SceneConditionFragment.
     */
    public static final int FROM_MANUAL_SCENE_ACTION = 0;
    public static final int FROM_AUTO_SCENE_ACTION =  1;//选择执行动作设备
    public static final int FROM_AUTO_SCENE_TRIGGER_CONDITION =  2;//选择设备触发条件
    public static final int FROM_AUTO_SCENE_LIMIT_CONDITION =  3;//选择设备限制条件
    private static final String FROM_TYPE = "fromType";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_empty_view)
    CommonEmptyView mEmptyView;
    @BindView(R.id.group_device_list)
    Group mGroupDeviceList;
    @BindView(R.id.ctb_tool)
    CustomerToolBar mToolbar;


    private List<SHBaseDevice> mDevices;
    private int mFromType;
    /**
     * Preselected device from the arguments. When it is non-null, the fragment only forwards to
     * the condition page and reports a null selection if that page returns without data.
     */
    private SHBaseDevice mDevice;
    private DeviceListPresenter mDeivcePresenter;
    /**
     * Devices waiting for a thing-model fetch, keyed by product id. onItemClick fills it, and
     * TmlCallback drains or drops it.
     */
    private Map<String, List<SHBaseDevice>> mRefreshTmlDevices;


    /**
     * List mode: only the step type is stored, so DATA is absent and initView builds the device
     * list.
     */
    public static SceneDeviceListFragment getInstance(int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, fromType);
        SceneDeviceListFragment sceneDeviceListFragment = new SceneDeviceListFragment();
        sceneDeviceListFragment.setArguments(bundle);
        return  sceneDeviceListFragment;
    }

    /**
     * Direct mode: initView finds the device and jumps straight to its condition page instead of
     * listing devices.
     */
    public static SceneDeviceListFragment getInstance(int fromType, SHBaseDevice shBaseDevice, String field) {
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, fromType);
        bundle.putSerializable(DATA, shBaseDevice);
        bundle.putString(FIELD, field);
        SceneDeviceListFragment sceneDeviceListFragment = new SceneDeviceListFragment();
        sceneDeviceListFragment.setArguments(bundle);
        return  sceneDeviceListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_device_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The presenter reports to TmlCallback, which reads mRefreshTmlDevices, so both are
        // created here before any click can queue a device.
        mDeivcePresenter = new DeviceListPresenter(new TmlCallback());
        mRefreshTmlDevices = new HashMap<>();
        int noAvailableDevice = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_AVAILABLE_DEVICE");
        int noDevice = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM_DEVICE");

        // Two empty states are registered. STATE_DEFAULT_NORMAL_ACTION means there are no devices
        // at all, and STATE_DEFAULT_LARGE_ACTION means devices exist but none fit this scene step.
        // STATE_DEFAULT_NORMAL_ACTION starts as the shown state.
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION, CommonEmptyView.State.createNormalActionState(getActivity(), R.string.scene_action_no_device, R.string.scene_action_add_device_before_config_scene, 0, noDevice))
                .addState(CommonEmptyView.STATE_DEFAULT_LARGE_ACTION, CommonEmptyView.State.createLargeActionState(getActivity(), R.string.scene_none_device, R.string.scene_no_more_device, 0, noAvailableDevice))
                .changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);
        // Back presses are routed to onBackPressed below, so the listener can be told about the
        // cancel.
        setInterceptBackPressed(true);
        mDevices = new ArrayList<>();

        // Without arguments the list stays empty and no adapter is set, so the empty view stays in
        // its initial state.
        if (getArguments() == null) {
            return;
        }
        // A missing FROM_TYPE falls back to 1, which is FROM_AUTO_SCENE_ACTION.
        mFromType = getArguments().getInt(FROM_TYPE, 1);
        mDevice = (SHBaseDevice) getArguments().getSerializable(DATA);
        String field = getArguments().getString(FIELD);
        if (mDevice != null) {
            // Only the action and limit types open a page here, and only the limit page gets the
            // field. For the manual or trigger type nothing opens, and the return below still
            // skips the list setup.
            switch (mFromType) {

                case FROM_AUTO_SCENE_ACTION:
                    showHideWithTarget(SceneConditionFragment.newInstance(mDevice, null, "sceneAction"));
                    break;
                case FROM_AUTO_SCENE_LIMIT_CONDITION:
                    showHideWithTarget(SceneConditionFragment.newInstance(mDevice, field, "sceneLimit"));
                    break;
            }

            return;
        }

        // Manual and automatic actions share one filter. The two condition types filter by the
        // page type they will later open.
        switch (mFromType) {
            case FROM_MANUAL_SCENE_ACTION:
                mDevices.addAll(SceneDeviceListHelper.getInstance().filterPerformActionList());
                break;
            case FROM_AUTO_SCENE_ACTION:
                mDevices.addAll(SceneDeviceListHelper.getInstance().filterPerformActionList());
                break;
            case FROM_AUTO_SCENE_TRIGGER_CONDITION:
                //过滤出设备触发条件的
                mDevices.addAll(SceneDeviceListHelper.getInstance().filterSceneConditionDevices("sceneTrigger"));
                break;
            case FROM_AUTO_SCENE_LIMIT_CONDITION:
                mDevices.addAll(SceneDeviceListHelper.getInstance().filterSceneConditionDevices("sceneLimit"));
                break;
        }

        SceneDeviceListNewAdapter deviceListAdapter = new SceneDeviceListNewAdapter();
        deviceListAdapter.setNewData(mDevices);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener(this);

        // When the list is empty, the device cache decides the message. A non-empty cache shows
        // STATE_DEFAULT_LARGE_ACTION ("no more device"); an empty cache shows
        // STATE_DEFAULT_NORMAL_ACTION.
        if(mDevices == null || mDevices.isEmpty() ){
            int mapSize = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceMapSize();
            if(mapSize > 0){
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_LARGE_ACTION);
            }else {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mGroupDeviceList.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        onBackPressed();
    }

    /**
     * Result from the condition page. With data, the device from the "baseDevice" extra goes to
     * the listener. Without data, null is reported only in direct mode (mDevice set), so in list
     * mode the user stays on the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onDeviceStateSelectListener != null) {
            if (data != null) {
                SHBaseDevice shBaseDevice = (SHBaseDevice) data.getSerializableExtra("baseDevice");
                onDeviceStateSelectListener.onDeviceStateSelect(shBaseDevice);
            } else {
                if (mDevice != null) {
                    onDeviceStateSelectListener.onDeviceStateSelect(null);
                }
            }
        }
    }

    /**
     * Always consumes the back press. With a listener, the caller gets null and decides what to
     * close; without one, the fragment finishes itself.
     */
    @Override
    public boolean onBackPressed() {
        if (onDeviceStateSelectListener != null) {
            onDeviceStateSelectListener.onDeviceStateSelect(null);
        } else{
            finishFragment();
        }
        return true;
    }




    /**
     * Maps the step type to the condition page type, with both action types opening "sceneAction".
     * Unlike direct mode, no field is passed here.
     */
    private void showSceneConditionFragment(SHBaseDevice item)
    {
        switch (mFromType) {
            case FROM_AUTO_SCENE_TRIGGER_CONDITION:
                showHideWithTarget(SceneConditionFragment.newInstance(item, null, "sceneTrigger"));
                break;
            case FROM_AUTO_SCENE_LIMIT_CONDITION:
                showHideWithTarget(SceneConditionFragment.newInstance(item, null, "sceneLimit"));
                break;
            case FROM_MANUAL_SCENE_ACTION:
            case FROM_AUTO_SCENE_ACTION:
                showHideWithTarget(SceneConditionFragment.newInstance(item, null, "sceneAction"));
                break;
        }
    }

    /**
     * The condition page reports to this fragment's own target if it has one, otherwise to this
     * fragment, using the target request code. This lets a result skip the list and reach the
     * original caller.
     */
    private void showHideWithTarget(BaseFragment target) {
        getActivityAsFragmentActivity().showHideWithTarget(target, getTargetFragment() != null ? getTargetFragment() : SceneDeviceListFragment.this, getTargetRequestCode());
    }

    private OnDeviceStateSelectListener onDeviceStateSelectListener;
    public interface OnDeviceStateSelectListener{
        void onDeviceStateSelect(SHBaseDevice shBaseDevice);
    }

    public void setOnDeviceStateSelectListener(OnDeviceStateSelectListener onDeviceStateSelectListener) {
        this.onDeviceStateSelectListener = onDeviceStateSelectListener;
    }


    /**
     * A device opens at once only when its thing model has events, attributes and services all
     * non-null; otherwise it is queued under its product id and a fetch starts. Example: clicking
     * two devices of product P before the reply queues both and sends two requests. The first
     * success opens both pages and removes the queue; the second success finds no queue and
     * returns.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        SceneDeviceListNewAdapter deviceListAdapter = (SceneDeviceListNewAdapter) adapter;
        SHBaseDevice item = deviceListAdapter.getItem(position);
        SHThingModel model = SceneConditionConvert.getDeviceModel(item);
        if (model != null && model.getEvents() != null && model.getAttributes() != null && null != model.getServices()) {
            showSceneConditionFragment(item);
            return;
        }
        showTipMsg("正在刷新设备物模型");
        showLoading();
        String productId = item.getProductId();
        List<SHBaseDevice> devices = mRefreshTmlDevices.get(productId);
        // The first device clicked for a product creates that product's queue.
        if(devices == null){
            devices = new ArrayList<>();
            mRefreshTmlDevices.put(productId,devices);
        }
        devices.add(item);
        mDeivcePresenter.getDeviceTml(productId);
    }

    /**
     * On success, it takes the product's queue out of the map and opens a condition page for each
     * queued device. On failure, the product's queue is dropped, so a later click for that product
     * starts a new one.
     */
    private class TmlCallback extends DeviceListContract.ViewImpl{
        @Override
        public void getDeviceTmlResult(boolean isSuccess,String productId){
            // Loading is hidden for both outcomes, before the branch.
            hideLoading();
            if(isSuccess){
                List<SHBaseDevice> devices = mRefreshTmlDevices.remove(productId);
                if(devices == null || devices.isEmpty()){
                    return;
                }
                for(SHBaseDevice item : devices){
                    showSceneConditionFragment(item);
                }


            }else {
                mRefreshTmlDevices.remove(productId);
                showTipMsg("获取设备模型失败，请稍后重试");
            }
        }
    }

}
