/*
 * Shows the current home's scenes and keeps them in step with the scene, device and home caches.
 * Three observers feed updateSceneList, which marks invalid scenes and calls updateUi. While the
 * fragment is hidden, updateUi only records a "changedScenes" event, which
 * onFragmentVisibleChanged replays once the fragment is visible. refresh requests the scene list
 * and the device thing models; only a failed scene request is drawn here, and the list itself
 * arrives through the observers. Adding a scene waits for all device thing models before opening
 * SceneActivity, and a child click fires a manual scene.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.cache.ICacheDataRecordHandler;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheHelper;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.event.AddSceneEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneActivity;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneListFragment extends BaseFragment<ScenePresenter> implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view_scene)
    RecyclerView mRecyclerView;
    @BindView(R.id.nsv_scene_empty_container)
    View mEmptyViewContainer;
    @BindView(R.id.layout_empty_view)
    CommonEmptyView mEmptyView;
    private SceneListNewAdapter mSceneListAdapter;
    private List<SHScene> mScenes;
    /**
     * Gates the thing-model request in refresh; addSceneEvent resets it to false.
     */
    private boolean mAddEditScene;
    private DeviceListPresenter mDevicePresenter;
    /**
     * Set by addSceneEvent so that the next all-models result opens the add page, and cleared once
     * that page starts. mSceneType holds the scene type for that page.
     */
    private boolean isAddScene;
    private int mSceneType;

    public static SceneListFragment getInstance() {
        return new SceneListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    @Override
    protected ScenePresenter createPresenter() {
        return new ScenePresenter(new SceneViewImpl(this));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        mDevicePresenter = new DeviceListPresenter(new TmlCallback());
        initEmptyView();
        initRecycleView();
        initObservers();
    }

    /**
     * On becoming visible, an empty list triggers a full refresh. Otherwise a pending
     * "changedScenes" event, saved by updateUi while hidden, is consumed and the UI is redrawn
     * from mScenes without a network call.
     */
    @Override
    protected void onFragmentVisibleChanged(boolean isVisible){

        if(isVisible){
            if(mScenes == null || mScenes.isEmpty()){
                refresh();
            }else {
                if(hasEvent("changedScenes")){
                    handleEvent(new Runnable() {
                        @Override
                        public void run() {
                            getAndRemoveEventObject("changedScenes");
                            updateUi();
                        }
                    });
                }
            }
        }
    }

    private void initObservers() {
        // Bound to the view's lifecycle, unlike the two observers below, which use this
        // fragment.
        SceneCacheManager.getInstance().getSceneCacheHelper().observeSourceList(getViewLifecycleOwner(), new Observer<List<SHScene>>() {
            @Override
            public void onChanged(List<SHScene> shScenes) {
                updateSceneList(shScenes);
            }
        });

        // Device changes can change which scenes are invalid, so the cached scenes are passed
        // through updateSceneList again.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().observeSourceMap(SceneListFragment.this, new Observer<Map<String, XLiveData<SHBaseDevice>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHBaseDevice>> shBaseDeviceXLiveDataMap) {
                List<SHScene> shScenes = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceListData();
                updateSceneList(shScenes);
            }
        });

        // Any home change reloads, except when this fragment's record handler carries the
        // "TAG_HOME_NAME_CHANGED" tag, so a rename alone does not refetch.
        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(SceneListFragment.this, new Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHHome>> stringXLiveDataMap) {
                HomeCacheHelper homeHelper = HomeCacheManager.getInstance().getHomeCacheHelper();
                ICacheDataRecordHandler<String> iCacheDataRecordHandler = homeHelper.getRecordHandler(SceneListFragment.this);
                if(iCacheDataRecordHandler == null || !iCacheDataRecordHandler.hasTagSource("TAG_HOME_NAME_CHANGED")){
                    refresh();
                }
            }
        });

    }

    private void initRecycleView() {
        mScenes = new ArrayList<>();
        mSceneListAdapter = new SceneListNewAdapter(getActivity());
        // The adapter shares mScenes, so a later clear and addAll on that list change what it
        // shows once the adapter is notified.
        mSceneListAdapter.setNewData(mScenes);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mSceneListAdapter);
        mSceneListAdapter.setOnItemClickListener(this);
        mSceneListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Loading is shown before the checks, so every rejected path below must hide it
                // again.
                showLoading();
                SHScene scene = (SHScene) adapter.getItem(position);
                // only complete manual scenes (type 2) can be fired
                if(scene == null || TextUtils.isEmpty(scene.getId()) || scene.getType() != 2 || SmartHomeCommonUtil.isIncompleteScene(scene)){
                    hideLoading();
                    return;
                }
                String homeId = SmartHomeCommonUtil.getHomeId();
                getPresenter().fireScene(homeId, scene.getId());
            }
        });
    }

    private void initEmptyView() {

        int noScene = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_SCENE");
        int loadFailedRes = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_LOAD_FAILED");
        // STATE_DEFAULT_NORMAL_ACTION is the "no scene" state with an add action.
        // STATE_DEFAULT_RELOAD is the "load failed" state with a reload action.
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION, CommonEmptyView.State.createNormalActionState(getActivity(), R.string.scene_list_no_scene, R.string.add_scene_to_start_smart_home, R.string.scene_add, noScene))
                .addState(CommonEmptyView.STATE_DEFAULT_RELOAD, CommonEmptyView.State.createReloadActionState(getActivity(), R.string.load_failed, R.string.reload, loadFailedRes))
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    // Only admins can start adding a scene from the empty view, which posts an
                    // "addScene" CommonEvent. Reload brings the list area back and calls refresh.
                    @Override
                    public void onViewClick(View v, int viewType, int state) {

                        switch (state) {
                            case CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION:
                                boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
                                if (!isAdmin) {
                                    return;
                                }
                                EventBus.getDefault().post(new CommonEvent("addScene"));
                                break;
                            case CommonEmptyView.STATE_DEFAULT_RELOAD:
                                mEmptyViewContainer.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                refresh();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * With a current home, loading is shown and the scene list is requested, plus the thing models
     * while mAddEditScene is false. Without a home, the list is cleared and the reload state is
     * shown so the user can retry.
     */
    private void refresh() {
        if (HomeCacheManager.getInstance().getHomeCacheHelper().isCurrentHomeExist()) {
            if(!mAddEditScene){
                mDevicePresenter.getAllDeviceTml();
            }
            showLoading();
            getPresenter().getSceneList(HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId());
        } else {
            mScenes.clear();
            mSceneListAdapter.notifyDataSetChanged();
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts adding a scene: the event's scene type is kept and all device thing models are
     * requested, and TmlCallback opens SceneActivity when they arrive. With no current home,
     * loading is hidden and no request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSceneEvent(AddSceneEvent event) {
        isAddScene = true;
        mAddEditScene = false;
        mSceneType = event.getType();
        showLoading();
        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
        if(home == null){
            hideLoading();
            return;
        }
        mDevicePresenter.getAllDeviceTml();
    }

    /**
     * Null or empty data just empties mScenes. Non-empty data first goes through
     * SceneHelper.updateScenesInvalidState and is then copied in.
     */
    private void updateSceneList(List<SHScene> data) {
        hideLoading();
        mScenes.clear();
        if(data != null && !data.isEmpty()){
            SceneHelper.updateScenesInvalidState(data);
            mScenes.addAll(data);
        }

        updateUi();
    }

    /**
     * Checks run in order. A failed cache refresh shows the reload state even if scenes are held.
     * Next, an empty list shows the "no scene" state, whose add action only admins see. Otherwise
     * the list is shown and the adapter is notified.
     */
    private void updateUi(){
        if(!isFragmentVisible()){
            saveEvent("changedScenes", null);
            return;
        }
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
        // Clears any pending event, since the UI is now drawn from the current list.
        getAndRemoveEventObject("changedScenes");
        boolean refreshDataFailed = SceneCacheManager.getInstance().getSceneCacheHelper().isRefreshDataFailed();
        if(refreshDataFailed){
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else if(mScenes == null || mScenes.isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION).setActionVisibility(isAdmin ? View.VISIBLE : View.GONE);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        }else {
            mEmptyViewContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSceneListAdapter.notifyDataSetChanged();
        }
    }

    private class TmlCallback extends DeviceListContract.ViewImpl{
        @Override
        public void getAllDeviceTmlResult() {
            hideLoading();
            if(isAddScene){
                startActivity(SceneActivity.buildIntent(getActivity(),mSceneType,null,null));
                isAddScene = false;
            }

        }
    }

    private class SceneViewImpl extends SceneContract.ViewImpl {

        public SceneViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }


        @Override
        public void getSceneList(Result<List<SHScene>> data) {

            if (!data.isSuccess()) {
                hideLoading();
                mScenes.clear();
                mSceneListAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD);
                mEmptyViewContainer.setVisibility(View.VISIBLE);
                //如果请求失败，把原来的场景也清空
                showTipMsg(data.msg);
            }
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens SceneActivity for the tapped scene, passing its type, id and incomplete-scene id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SHScene scene = (SHScene) adapter.getItem(position);
        if(scene == null ){
            return;
        }
        startActivity(SceneActivity.buildIntent(getActivity(),scene.getType(),scene.getId(),scene.getIncompleteSceneId()));
    }
}
