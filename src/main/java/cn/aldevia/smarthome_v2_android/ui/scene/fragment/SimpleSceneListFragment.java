/*
 * Lists the cached scenes that a scene action may point to, leaving out the IDs already recorded
 * in SceneDeviceListHelper.mSceneIds and the scene passed to newInstance. When nothing is left, it
 * shows one of two empty-view states and hides the scene-status group. Tapping a row builds a
 * disabled SHSceneEnableAction for that scene and opens SimpleSceneStatusFragment. The target
 * fragment and request code are passed along, so the result goes to whoever opened this list.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SimpleSceneListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑场景 执行场景列表
 */
public class SimpleSceneListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Argument key for the scene being edited; it may be empty, for example when no scene exists
     * yet.
     */
    private static final String SCENE_ID = "sceneId";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;
    @BindView(R.id.rl_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.group_scene_status)
    Group mGroupSceneAction;

    /**
     * Backing list handed to the adapter; rows are added to it in initView.
     */
    private List<SHScene> mScenes;

    public static SimpleSceneListFragment newInstance(String sceneId){
        SimpleSceneListFragment fragment = new SimpleSceneListFragment();
        Bundle args = new Bundle();
        args.putString(SCENE_ID, sceneId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_scene_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the method returns before the empty view, the adapter and the list are
        // set up.
        if (getArguments() == null) {
            return;
        }
        String currentSceneId = getArguments().getString(SCENE_ID);

        int noScene = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_SCENE");
        int noMoreScene = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_MORE_SCENE");
        // Two empty-view states: STATE_DEFAULT_NORMAL_ACTION when no scene exists at all, and
        // STATE_DEFAULT_LARGE_ACTION when scenes exist but none are left to pick. The first is
        // shown initially.
        mEmptyView.addState(
                        CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION,
                        CommonEmptyView.State
                                .createNormalActionState(
                                        getActivity(),
                                        R.string.scene_list_not_add_scene,
                                        R.string.scene_action_add_scene_before_config_scene,
                                        0,
                                        noScene
                                )
                )
                .addState(CommonEmptyView.STATE_DEFAULT_LARGE_ACTION,
                        CommonEmptyView.State
                                .createLargeActionState(
                                        getActivity(),
                                        R.string.scene_none_scene,
                                        R.string.scene_no_more_scene,
                                        0,
                                        noMoreScene
                                )
                )
                .changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);

        mScenes = new ArrayList<>();
        SimpleSceneListNewAdapter adapter = new SimpleSceneListNewAdapter();
        adapter.setNewData(mScenes);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The source map size is the total number of cached scenes before any filtering; it is
        // used later to choose which empty state to show.
        int sceneCount = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceMapSize();
        List<SHScene> allowShows = new ArrayList<>();
        if(sceneCount > 0) {
            List<SHScene> scenes = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceListData();
            for (SHScene item : scenes) {
                // Null entries and scenes whose ID is already in the helper's mSceneIds are
                // dropped.
                if (item != null && !SceneDeviceListHelper.getInstance().mSceneIds.contains(item.getId())) {
                    allowShows.add(item);
                }
            }
        }

        // With no current scene ID, every scene that passed the filter is shown.
        if(TextUtils.isEmpty(currentSceneId)) {
            mScenes.addAll(allowShows);
            adapter.notifyDataSetChanged();
            if (mScenes == null || mScenes.isEmpty()) {
                // Example: with 3 cached scenes all listed in mSceneIds, the count is 3 and
                // nothing is shown, so the large state is chosen; with 0 cached scenes the normal
                // state stays.
                if(sceneCount != 0) {
                    mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_LARGE_ACTION);
                } else {
                    mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mGroupSceneAction.setVisibility(View.GONE);
            }
            return;
        } else { // 去掉 当前的 sceneId
            // The scene being edited is removed by ID, so it cannot be picked as its own action.
            for(SHScene scene: allowShows) {
                if(currentSceneId.equals(scene.getId())) {
                    continue;
                }
                mScenes.add(scene);
            }
            // This branch picks the large state whenever the list ends up empty.
            if (mScenes.isEmpty()) {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_LARGE_ACTION);
                mEmptyView.setVisibility(View.VISIBLE);
                mGroupSceneAction.setVisibility(View.GONE);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.toolbar_left_item)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's scene is wrapped as an action with enable set to false and the scene's name as
        // its description.
        SHScene scene = (SHScene) adapter.getItem(position);
        SHSceneEnableAction xgSceneEnableAction = new SHSceneEnableAction();
        xgSceneEnableAction.setSceneId(scene.getId());
        xgSceneEnableAction.setEnable(false);
        xgSceneEnableAction.setDescription(scene.getName());
        // The new screen receives this fragment's target fragment and request code, so its result
        // skips this list.
        getActivityAsFragmentActivity().showHideWithTarget(SimpleSceneStatusFragment.newInstance(xgSceneEnableAction,false),getTargetFragment(),getTargetRequestCode());
    }
}
