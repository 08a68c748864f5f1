/*
 * Turns an SHScene into a flat list of SceneCondition rows for display. A manual scene lists only
 * its actions. Any other scene lists time, weather and device triggers first, then the matching
 * limits, then the actions. Weather rows are listed straight away and get their city names later
 * from ScenePresenter. mRequestCount holds back the adapter refresh until every lookup has
 * answered. The right toolbar button sends the unchanged scene back under "sceneAction", but only
 * when a target fragment is set.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.TimerUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.entity.scene.WeatherState;
import cn.aldevia.smarthome_v2_android.helper.SceneConditionConvert;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SimpleSceneActionListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditionField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceCondition;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHTriggers;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeather;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑场景 action 列表
 */
public class SimpleSceneActionListFragment extends BaseFragment<ScenePresenter> {

    /**
     * Extra key under which the whole scene is sent back.
     */
    private static final String SCENE_ACTION = "sceneAction";
    private static final String SCENE = "scene";
    /**
     * Request tags passed to the presenter and handed back in the callback, so a city reply can be
     * matched to trigger or to limit weather rows.
     */
    private static final int TRIGGER_TYPE = 16;
    private static final int LIMIT_TYPE = 17;
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.rl_content)
    RecyclerView mRecyclerView;
    private SHScene mScene;
    private List<SceneCondition> mSceneConditionList;
    private SimpleSceneActionListNewAdapter mActionListAdapter;
    /**
     * Weather triggers and weather limits, kept apart so each lookup updates only its own kind.
     */
    private List<SceneCondition> mTriggerWeathers;
    private List<SceneCondition> mLimitWeathers;
    /**
     * Number of city lookups sent and not yet answered, from 0 to 2; the list is refreshed when it
     * reaches zero.
     */
    private int mRequestCount;

    public static SimpleSceneActionListFragment newInstance(@NonNull SHScene scene) {
        SimpleSceneActionListFragment fragment = new SimpleSceneActionListFragment();
        Bundle args = new Bundle();
        args.putSerializable(SCENE, scene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_scene_action_list;
    }

    @Override
    protected ScenePresenter createPresenter() {
        // The inner SceneViewImpl receives the presenter's replies, so city lookups land back in
        // this fragment's lists.
        return new ScenePresenter(new SceneViewImpl(this));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The scene must be present in the arguments, because its name is read on the next line.
        mScene = (SHScene) getArguments().getSerializable(SCENE);
        mToolbar.setCenterText(mScene.getName());

        // The adapter is given this same list, so the rows added below show after
        // notifyDataSetChanged.
        mSceneConditionList = new ArrayList<>();
        mTriggerWeathers = new ArrayList<>();
        mLimitWeathers = new ArrayList<>();
        mActionListAdapter = new SimpleSceneActionListNewAdapter();
        mActionListAdapter.setNewData(mSceneConditionList);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRecyclerView.setAdapter(mActionListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Type 2 is the manual case; any other value takes the automatic path.
        if (mScene.getType() == 2) { // 手动
            SHActions actions = mScene.getActions();
            // The converted device actions are all re-tagged as ACTION_DEVICE before being listed.
            List<SceneCondition> deviceAction = SceneConditionConvert.deviceConvertToCondition(actions.getDeviceActions());
            for (SceneCondition condition : deviceAction) {
                condition.setConditionType(SceneCondition.ConditionType.ACTION_DEVICE);
            }
            List<SceneCondition> sceneAction = SceneConditionConvert.sceneConvertAction(actions.getSceneActions());
            List<SceneCondition> pushAction = SceneConditionConvert.pushConfigConvertAction(mScene);
            // Rows are ordered device actions, then scene actions, then push actions; a null push
            // result adds nothing.
            mSceneConditionList.addAll(deviceAction);
            mSceneConditionList.addAll(sceneAction);

            if(pushAction != null) {
                mSceneConditionList.addAll(pushAction);
            }
            mActionListAdapter.notifyDataSetChanged();
        } else { // 自动
            convertToAutoScene();
        }
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            finishFragment();
        } else if (id == R.id.toolbar_right_item) {
            Intent data = new Intent();
            data.putExtra(SCENE_ACTION, mScene);
            if (getTargetFragment() == null) {
                return;
            }
            navigate2FragmentBeforeTargetWithResult(data, SceneConditionTypeFragment.class);
        }
    }


    /**
     * 将自动的scene转换为condition
     */
    private void convertToAutoScene() {
        SHTriggers triggers = mScene.getTriggers();
        SHConditions conditions = mScene.getConditions();
        SHActions actions = mScene.getActions();

        // action
        List<SceneCondition> deviceAction = SceneConditionConvert.deviceConvertToCondition(actions.getDeviceActions());
        // Actions are converted first but appended only after all triggers and limits, so they end
        // up at the bottom of the list.
        for (SceneCondition condition : deviceAction) {
            condition.setConditionType(SceneCondition.ConditionType.ACTION_DEVICE);
        }
        List<SceneCondition> sceneAction = SceneConditionConvert.sceneConvertAction(actions.getSceneActions());
        List<SceneCondition> pushAction = SceneConditionConvert.pushConfigConvertAction(mScene);

        // A missing triggers or conditions part is skipped; the rest is still listed.
        List<String> triggerCodes = new ArrayList<>();
        // Each weather row adds one code: its country, province and city codes joined with no
        // separator, so "A", "B" and "C" become "ABC". Trigger and limit codes are kept in
        // separate lists because they go out as separate requests.
        List<String> limitCodes = new ArrayList<>();
        if (triggers != null) {
        // time scene
        for (SHSceneTime sceneTime : triggers.getSceneTimes()) {
            // Row text is the start time, a space, then the week text that TimerUtils builds from
            // the repeat setting.
            String time = sceneTime.getStartTime() + " " + TimerUtils.getWeekText(getActivity(), sceneTime.getWeekRepeat());
            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.TRIGGER_TIME, time);
            condition.setSceneTime(sceneTime);
            mSceneConditionList.add(condition);
        }

        // weather
        for (SHWeather weather : triggers.getWeatherTriggers()) {
            // 转换 city,province,country
            triggerCodes.add(weather.getCountryCode() + weather.getProvinceCode() + weather.getCityCode());
            // The row text comes from WeatherState.getDesc(); the reply handler rebuilds it once a
            // city is set.
            WeatherState weatherState = new WeatherState(weather);
            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.TRIGGER_WEATHER, weatherState.getDesc());
            condition.setWeatherState(weatherState);
            mSceneConditionList.add(condition);
            mTriggerWeathers.add(condition);
        }

        // trigger device
        for(SHDeviceTrigger deviceTrigger: triggers.getDeviceTrigger()) {
            List<SceneCondition> conditionList = SceneConditionConvert.deviceConvertToCondition(deviceTrigger.getDevice());
            for (SceneCondition condition: conditionList) {
                // A fresh map is built for every row and holds field name to compare type, taken
                // from all of the trigger's condition fields.
                Map<String, String> map = new HashMap<>(deviceTrigger.getConditions().size());
                for(SHConditionField field: deviceTrigger.getConditions()) {
                    map.put(field.getField(), field.getCompareType());
                }
                // A null entry is replaced by an empty SceneCondition, which gets no field map but
                // still gets the type and icon below.
                if(condition == null) {
                    condition = new SceneCondition();
                } else {
                    condition.getBaseDevice().setExtra(map);
                }
                condition.setConditionType(SceneCondition.ConditionType.TRIGGER_DEVICE);
                condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"));
                // Records the trigger's device in the shared SceneDeviceListHelper under
                // "sceneTrigger", once for each row produced.
                SceneDeviceListHelper.getInstance().setSelectedAction("sceneTrigger", deviceTrigger.getDevice());
                mSceneConditionList.add(condition);
            }
        }


        }

        if (conditions != null) {
        // time limit
        for (SHSceneTime sceneTime : conditions.getSceneTimes()) {
            // A limit time is a range: the start time, a dash, the end time, a space, then the
            // week text.
            String time = sceneTime.getStartTime() + "-" + sceneTime.getEndTime() + " " + TimerUtils.getWeekText(getActivity(), sceneTime.getWeekRepeat());

            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.LIMIT_TIME, time);
            condition.setSceneTime(sceneTime);
            mSceneConditionList.add(condition);
        }

        // Limit weather rows go into mLimitWeathers, so only a LIMIT_TYPE reply can change them.
        for (SHWeather weather : conditions.getWeatherConditions()) {
            // 转换 city,province,country
            limitCodes.add(weather.getCountryCode() + weather.getProvinceCode() + weather.getCityCode());
            WeatherState weatherState = new WeatherState(weather);
            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.LIMIT_WEATHER, weatherState.getDesc());
            condition.setWeatherState(weatherState);
            mSceneConditionList.add(condition);
            mLimitWeathers.add(condition);
        }

        for (SHDeviceCondition deviceConditions : conditions.getDeviceConditions()) {
            List<SceneCondition> conditionList = SceneConditionConvert.deviceConvertToCondition(deviceConditions.getDevice());
            for (SceneCondition condition: conditionList) {
                Map<String, String> map = new HashMap<>();
                for(SHConditionField field: deviceConditions.getConditions()) {
                    // Unlike the trigger map, this map stores each field's compare value.
                    map.put(field.getField(), field.getCompareValue());
                }
                if(condition == null) {
                    condition = new SceneCondition();
                } else {
                    condition.getBaseDevice().setExtra(map);
                }
                condition.setConditionType(SceneCondition.ConditionType.TRIGGER_DEVICE);
                // The limit icon and the "sceneLimit" key below set these rows apart from device
                // trigger rows.
                condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_LIMIT_DEVICE"));
                SceneDeviceListHelper.getInstance().setSelectedAction("sceneLimit", deviceConditions.getDevice());
                mSceneConditionList.add(condition);
            }
        }
        }

        mSceneConditionList.addAll(deviceAction);
        mSceneConditionList.addAll(sceneAction);

        if(pushAction != null) {
            mSceneConditionList.addAll(pushAction);
        }

        // 获取天气条件的city名称
        if (!triggerCodes.isEmpty()) {
            // Each kind sends at most one request, and the counter goes up once per request. With
            // both trigger and limit weather, the count reaches 2 and the list refreshes only
            // after both replies.
            showLoading();
            mPresenter.getCountryProvinceCityByCode(triggerCodes, TRIGGER_TYPE);
            mRequestCount++;
        }

        if (!limitCodes.isEmpty()) {
            showLoading();
            mPresenter.getCountryProvinceCityByCode(limitCodes, LIMIT_TYPE);
            mRequestCount++;
        }

        // Without any weather rows no reply is awaited, so the list is refreshed here.
        if(mRequestCount == 0) {
            mActionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter callback object; each override runs the base handling first and then updates this
     * fragment.
     */
    private class SceneViewImpl extends SceneContract.ViewImpl {

        public SceneViewImpl(BaseContract.BaseView view) {
            super(view);
        }

        @Override
        public void getCountryProvinceCityByCode(List<Map<String, String>> data, int type) {
            super.getCountryProvinceCityByCode(data, type);
            // Loading is hidden on every reply, even if another request is still pending.
            SimpleSceneActionListFragment.this.hideLoading();
            switch (type) {
                case TRIGGER_TYPE: // weather trigger condition
                    // Only rows with a WeatherState whose country code is a key in the reply map
                    // and whose city is still empty are filled.
                    for (Map<String, String> stringMap : data) {
                        // Each returned map goes to the first weather trigger of that country
                        // code that has no city yet, so the n-th answer names the n-th row.
                        for (SceneCondition condition : mTriggerWeathers) {
                            // Rows without a WeatherState are skipped rather than matched.
                            WeatherState weatherState = condition.getWeatherState();
                            if (weatherState == null) {
                                continue;
                            }
                            SHWeather weather = weatherState.getWeather();
                            String city = stringMap.get(weather.getCountryCode());
                            if (city != null && weatherState.getCity().isEmpty()) {
                                weatherState.setCity(stringMap.get(weatherState.getWeather().getCountryCode()));
                                condition.setDesc(weatherState.getDesc());
                                break;
                            }
                        }
                    }
                    // Example: with two requests sent, the first reply brings the count to 1 and
                    // the second brings it to 0, which triggers the single refresh.
                    --mRequestCount;
                    if(mRequestCount == 0) {
                        mActionListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LIMIT_TYPE:
                    for (Map<String, String> stringMap : data) {
                        // Same matching as for triggers, but only over mLimitWeathers.
                        for (SceneCondition condition : mLimitWeathers) {
                            WeatherState weatherState = condition.getWeatherState();
                            if (weatherState == null) {
                                continue;
                            }
                            SHWeather weather = weatherState.getWeather();
                            String city = stringMap.get(weather.getCountryCode());
                            if (city != null && weatherState.getCity().isEmpty()) {
                                weatherState.setCity(stringMap.get(weatherState.getWeather().getCountryCode()));
                                condition.setDesc(weatherState.getDesc());
                                break;
                            }
                        }
                    }
                    // Counts down the limit request the same way the trigger branch does.
                    --mRequestCount;
                    if(mRequestCount == 0) {
                        mActionListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            super.onFailed(code, msg);
            SimpleSceneActionListFragment.this.hideLoading();
            SimpleSceneActionListFragment.this.showTipMsg(msg);
        }
    }
}
