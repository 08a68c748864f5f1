/*
 * Shows a list of condition or action kinds for a scene and opens the matching editor screen when
 * a row is tapped. The arguments decide which list is shown: trigger rows, limit rows or action
 * rows. When the hasPush flag is set, the time-period limit row and the push action row are left
 * out. initView builds the rows, and onItemClick routes a tapped position to trigger, limit or
 * action, which map it to an editor fragment and a request code. Each editor is opened through
 * showHideTarget, which passes this fragment's own target fragment along instead of this fragment.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionType;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneConditionTypeNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * scene condition type fragment
 */
public class SceneConditionTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Request codes for the action targets; trigger and limit targets use AutoSceneFragment's
     * REQUEST_CODE_TRIGGER_* (3 to 5) and REQUEST_CODE_LIMIT_* (6 to 8) codes.
     */
    public static final int REQUEST_CODE_ACTION = 4096;
    /**
     * Request code used when the chosen action runs another scene.
     */
    public static final int REQUEST_CODE_SCENE_ACTION = 4097;
    /**
     * Request code used when the chosen action is a push.
     */
    public static final int REQUEST_CODE_SCENE_PUSH = 4098;
    /**
     * Values of the conditionType argument; in initView, any value other than TYPE_TRIGGER or
     * TYPE_LIMIT builds the action rows.
     */
    public static final int TYPE_TRIGGER = 0;
    public static final int TYPE_LIMIT = 1;
    public static final int TYPE_ACTION = 2;
    private static final String CONDITION_TYPE = "conditionType";
    private static final String HAS_PUSH = "hasPush";
    private static final String SCENE_ID = "sceneId";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.rv_condition_type)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Read once from the arguments in initView. The same values decide which rows are built and
     * how tapped positions are mapped, so the two must agree.
     */
    private int mConditionType;
    private boolean mHasPush;
    private String mCurrentSceneId;

    /**
     * hasPush changes which rows appear and how positions map to editors; sceneId goes to the
     * scene list when running another scene is chosen.
     */
    public static SceneConditionTypeFragment getInstance(int type, boolean hasPush, String sceneId) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONDITION_TYPE, type);
        bundle.putBoolean(HAS_PUSH, hasPush);
        bundle.putString(SCENE_ID, sceneId);
        SceneConditionTypeFragment fragment = new SceneConditionTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_condition_type;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used, since the screen only builds a fixed list and navigates.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments no rows are built and the list stays empty.
        if (getArguments() == null) {
            return;
        }
        mConditionType = getArguments().getInt(CONDITION_TYPE);
        mHasPush = getArguments().getBoolean(HAS_PUSH);
        mCurrentSceneId = getArguments().getString(SCENE_ID);
        initView();
    }

    @OnClick({R.id.toolbar_left_item})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.toolbar_left_item) {
            finishFragment();
        }
    }

    /**
     * Positions follow the action rows from initView: 0 is device action, 1 is scene action and 2
     * is push, which exists only when hasPush is false.
     */
    private void action(int pos) {
        switch (pos) {
            case 0:
                showHideTarget(SceneDeviceListFragment.getInstance(0), REQUEST_CODE_ACTION);
                break;
            case 1:
                showHideTarget(SimpleSceneListFragment.newInstance(mCurrentSceneId), REQUEST_CODE_SCENE_ACTION);
                break;
            case 2:
                showHideTarget(ScenePushFragment.newInstance(""), REQUEST_CODE_SCENE_PUSH);
                break;
            default:
                break;
        }
    }

    /**
     * When hasPush is true the time-period row is left out, so each later row moves up one place
     * and the branches shift the mapping to match. For example, device status is at position 1
     * when hasPush is false and at position 0 when it is true.
     */
    private void limit(int pos) {
        switch (pos) {
            case 0:
                if (!mHasPush) {
                    showHideTarget(TimerFragment.getInstance(TimerFragment.TYPE_LIMIT,
                            new SHSceneTime()), AutoSceneFragment.REQUEST_CODE_LIMIT_TIMER);
                } else {
                    showHideTarget(SceneDeviceListFragment.getInstance(SceneDeviceListFragment.FROM_AUTO_SCENE_LIMIT_CONDITION),
                            AutoSceneFragment.REQUEST_CODE_LIMIT_DEVICE);
                }
                break;
            case 1:
                if (!mHasPush) {
                    showHideTarget(SceneDeviceListFragment.getInstance(SceneDeviceListFragment.FROM_AUTO_SCENE_LIMIT_CONDITION),
                            AutoSceneFragment.REQUEST_CODE_LIMIT_DEVICE);
                } else {
                    showHideTarget(WeatherFragment.newInstance(), AutoSceneFragment.REQUEST_CODE_LIMIT_WEATHER);
                }
                break;
            case 2:
                showHideTarget(WeatherFragment.newInstance(), AutoSceneFragment.REQUEST_CODE_LIMIT_WEATHER);
                break;
            default:
                break;
        }
    }

    /**
     * Positions match the trigger rows from initView, time and then device; each editor gets its
     * own AutoSceneFragment trigger request code, so the results can be told apart.
     */
    private void trigger(int pos) {
        switch (pos) {
            case 0:
                showHideTarget(TimerFragment.getInstance(TimerFragment.TYPE_TRIGGER, new SHSceneTime()),
                        AutoSceneFragment.REQUEST_CODE_TRIGGER_TIMER);
                break;
            case 1:
                showHideTarget(SceneDeviceListFragment.getInstance(SceneDeviceListFragment.FROM_AUTO_SCENE_TRIGGER_CONDITION),
                        AutoSceneFragment.REQUEST_CODE_TRIGGER_DEVICE);
                break;
            case 2:
                showHideTarget(WeatherFragment.newInstance(), AutoSceneFragment.REQUEST_CODE_TRIGGER_WEATHER);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the activity this fragment's target fragment rather than this fragment, together with
     * the request code picked by the caller.
     */
    private void showHideTarget(BaseFragment target, int requestCode) {
        getActivityAsFragmentActivity().showHideWithTarget(target, getTargetFragment(), requestCode);
    }

    /**
     * The rows are added in a fixed order that trigger, limit and action rely on to map positions.
     * Reordering or adding a row here needs the matching switch changed too.
     */
    private void initView() {
        List<SceneConditionType> conditionList = new ArrayList<>();
        if (mConditionType == TYPE_TRIGGER) {
            mToolbar.setCenterText(R.string.add_trigger_condition);
            conditionList.add(new SceneConditionType(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_TIME"),
                    R.string.time, R.string.trigger_time_content));
            conditionList.add(new SceneConditionType(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"),
                    R.string.device, R.string.trigger_device_content));
        } else if (mConditionType == TYPE_LIMIT) {
            mToolbar.setCenterText(R.string.add_limit_condition);
            // With a push already present the time-period row is omitted, which is why limit
            // shifts its positions.
            if (!mHasPush) {
                conditionList.add(new SceneConditionType(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_LIMIT_TIME"),
                        R.string.time_period, R.string.limit_time_period_content));
            }
            conditionList.add(new SceneConditionType(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"),
                    R.string.device_status, R.string.limit_device_content));
        } else {
            mToolbar.setCenterText(R.string.add_perform_the_action);
            // The tip view is made visible only for the action list.
            mTvTip.setVisibility(View.VISIBLE);
            conditionList.add(new SceneConditionType(R.string.execute_device_action));
            conditionList.add(new SceneConditionType(R.string.execute_scene_action));
            // The push row is added only when hasPush is false, so position 2 in action can be
            // tapped only then.
            if (!mHasPush) {
                conditionList.add(new SceneConditionType(R.string.execute_push_to_scene));
            }
        }
        SceneConditionTypeNewAdapter conditionTypeAdapter = new SceneConditionTypeNewAdapter();
        conditionTypeAdapter.setNewData(conditionList);
        conditionTypeAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(conditionTypeAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches by list kind; a type other than the three constants ignores taps.
        switch (mConditionType) {
            case TYPE_TRIGGER:
                trigger(position);
                break;
            case TYPE_LIMIT:
                limit(position);
                break;
            case TYPE_ACTION:
                action(position);
                break;
            default:
                break;
        }
    }
}
