/*
 * Edits one automatic scene. It either loads a cached scene by id or starts a blank one, and
 * splits its triggers, limits and actions into three lists of SceneCondition rows, each shown by
 * its own SceneConditionNewAdapter. Clicking a row or a footer opens an editor fragment, and the
 * editor's result comes back through onActivityResult. mUpdateIndex tells the result handlers
 * whether to append a row or replace an existing one. On save, createScene rebuilds the scene's
 * trigger, limit and action models and a readable description, then asks ScenePresenter to add,
 * edit or complete the scene. Devices whose rows lack a tml are parked by product id and added
 * once DeviceListPresenter reports back through TmlCallback.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.TimerUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.entity.scene.WeatherState;
import cn.aldevia.smarthome_v2_android.helper.SceneConditionConvert;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneConditionNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditionField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceCondition;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHPushConfig;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHTriggers;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeather;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeatherEnum;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also listens for two kinds of clicks. Clicks on a row's children decide between deleting and
 * editing that row, and footer clicks start adding a new row to the section whose adapter type
 * raised it.
 */
public class AutoSceneFragment extends BaseFragment<ScenePresenter> implements BaseQuickAdapter.OnItemChildClickListener, BaseHeaderFooterQuickAdapter.OnFooterViewClickListener {

    private static final String TAG = "AutoSceneFragment";

    private static final String SCENE_PUSH = "scenePush";
    private static final String SCENE_ACTION = "sceneAction";
    private static final String BASE_DEVICE = "baseDevice";
    private static final String SCENE = "scene";
    /**
     * These are request codes for getCountryProvinceCityByCode, so that SceneViewImpl knows
     * whether a city lookup result belongs to the trigger list or to the limit list.
     */
    private static final int TRIGGER_TYPE = 0x10;
    private static final int LIMIT_TYPE = 0x11;
    /**
     * Passed through showDialog as the "type" of the whole-scene delete, so the shared confirm
     * path ends in deleteCondition's removeScene branch; the position given with it is unused.
     */
    public static final int TYPE_DELETE_SCENE = 0x09;

    /**
     * The codes 0 to 2 name a section: they go to the condition-type picker and are stored with
     * devices waiting for a tml. The codes 3 to 8 identify editor results handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_TRIGGER = 0;
    public static final int REQUEST_CODE_LIMIT = 1;
    public static final int REQUEST_CODE_ACTION = 2;
    public static final int REQUEST_CODE_TRIGGER_TIMER = 3;
    public static final int REQUEST_CODE_TRIGGER_DEVICE = 4;
    public static final int REQUEST_CODE_TRIGGER_WEATHER = 5;
    public static final int REQUEST_CODE_LIMIT_TIMER = 6;
    public static final int REQUEST_CODE_LIMIT_DEVICE = 7;
    public static final int REQUEST_CODE_LIMIT_WEATHER = 8;

    /**
     * ButterKnife fills these views from fragment_auto_scene; initList and initView use them
     * directly, so they must be bound before initView runs.
     */
    @BindView(R.id.toolbar)
    CustomerToolBar mToolBar;
    @BindView(R.id.iv_enable)
    ImageView mIvEnable;
    @BindView(R.id.et_scene_name)
    EditText mEtSceneName;
    @BindView(R.id.tv_limit_tip)
    TextView mTvLimitTip;
    @BindView(R.id.rv_trigger)
    RecyclerView mRvTrigger;
    @BindView(R.id.tv_limit_title)
    TextView mTvLimitTitle;
    @BindView(R.id.rv_limit)
    RecyclerView mRvLimit;
    @BindView(R.id.rv_action)
    RecyclerView mRvAction;
    @BindView(R.id.tv_linkage_state)
    TextView mTvLinkageState;
    @BindView(R.id.switch_linkage)
    Switch mSwitchLinkage;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * There is one adapter per section, each built with its own type constant; onItemChildClick
     * and onFooterViewClick read that type back to know which list a click refers to.
     */
    private SceneConditionNewAdapter mTriggerAdapter;
    private SceneConditionNewAdapter mLimitAdapter;
    private SceneConditionNewAdapter mActionAdapter;

    /**
     * These are the rows behind the three adapters. Every add, replace or delete changes one of
     * these lists and then sends the matching notify call to that section's adapter.
     */
    private List<SceneCondition> mTriggerSceneConditionList;
    private List<SceneCondition> mLimitSceneConditionList;
    private List<SceneCondition> mActionSceneConditionList;

    /**
     * mHasPush becomes true once a push action row exists and false when one is deleted.
     * mHasLimitTime does the same for a time limit row. Both are handed to
     * SceneConditionTypeFragment when the action or limit picker opens.
     */
    private boolean mHasPush;
    private boolean mHasLimitTime;

    private String mHomeId;
    private SHScene mScene;
    /**
     * -1 means the next editor result is a new row. Any other value is the position of the row
     * being edited, set in onItemChildClick. Device and action handlers reset it to -1 after a
     * replace; the time and weather handlers leave it unchanged.
     */
    private int mUpdateIndex;

    /**
     * Set when the fragment was opened with an incomplete-scene id; createScene then sends
     * completeInstallIncompleteScene instead of add or edit.
     */
    private boolean incompleteScene;

    private DeviceListPresenter mDevicePresenter;
    /**
     * Maps a product id to the (section request code, device) pairs whose tml has to be loaded
     * before their rows can be built. One tml request is made per key, and TmlCallback removes the
     * key when the answer comes.
     */
    private Map<String, List<Map.Entry<Integer, SHBaseDevice>>> mRefreshTmlDevices;

    /**
     * Both ids may be null. When the incomplete-scene id is non-empty, initView uses it in place
     * of the scene id.
     */
    public static AutoSceneFragment newInstance(@Nullable String sceneId, @Nullable String incompleteSceneId) {
        Bundle args = new Bundle();
        args.putString("KEY_SCENE_ID", sceneId);
        args.putString("KEY_INCOMPLETE_SCENE_ID", incompleteSceneId);
        AutoSceneFragment fragment = new AutoSceneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_scene;
    }

    @Override
    protected ScenePresenter createPresenter() {
        return new ScenePresenter(new SceneViewImpl(this));
    }

    /**
     * The order matters: initList creates the lists and adapters that initView and
     * convertToAutoScene fill and configure, so it must run first. When no cached scene matches, a
     * blank SHScene with a null id is used, which initView treats as "add new".
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        String sceneId = getArguments().getString("KEY_SCENE_ID");
        String incompleteSceneId = getArguments().getString("KEY_INCOMPLETE_SCENE_ID");
        if (!TextUtils.isEmpty(incompleteSceneId)) {
            incompleteScene = true;
            sceneId = incompleteSceneId;
        }
        // All later edits and the final save write into this object, the one returned by the scene
        // cache helper.
        mScene = SceneCacheManager.getInstance().getSceneCacheHelper().getCloneDataByKey(sceneId);
        SceneHelper.updateSHSceneState(mScene);
        if (mScene == null) {
            mScene = new SHScene();
        }
        // The current home id is kept for every presenter call: add, edit, complete and remove.
        mHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
        initList();
        initView();
    }

    /**
     * Delete does not act at once. It opens the shared confirm dialog with TYPE_DELETE_SCENE, and
     * only its positive button reaches removeScene.
     */
    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item, R.id.btn_delete})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            finishActivity();
        } else if (id == R.id.toolbar_right_item) {
            createScene();
        } else if (id == R.id.btn_delete) {
            showDialog(getString(R.string.sure_to_delete_scene), 0, TYPE_DELETE_SCENE);
        }
    }


    /**
     * Only updates the label. The switch state reaches the scene in createScene, and only when an
     * existing scene is edited.
     */
    @OnCheckedChanged(R.id.switch_linkage)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mTvLinkageState.setText(isChecked ? R.string.open_scene : R.string.close_scene);
    }


    /**
     * Cancelled editors and results without an Intent are ignored, so mUpdateIndex keeps whatever
     * value the click set. Each handler below decides between append and replace from
     * mUpdateIndex.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || null == data) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TRIGGER_TIMER:
                addTriggerTime(data);
                break;
            case REQUEST_CODE_TRIGGER_DEVICE:
                addTriggerDevice(data);
                break;
            case REQUEST_CODE_TRIGGER_WEATHER:
                addTriggerWeather(data);
                break;
            case REQUEST_CODE_LIMIT_TIMER:
                addLimitTime(data);
                break;
            case REQUEST_CODE_LIMIT_DEVICE:
                addLimitDevice(data);
                break;
            case REQUEST_CODE_LIMIT_WEATHER:
                addLimitWeather(data);
                break;
            // The action request codes below are also the ones that clickAction uses for the
            // device, scene-enable and push editors.
            case SceneConditionTypeFragment.REQUEST_CODE_ACTION:
                addDeviceAction(data);
                break;
            case SceneConditionTypeFragment.REQUEST_CODE_SCENE_ACTION:
                // The editor returns one scene enable or disable action under "sceneEnable"; it
                // becomes a single action row through notifyChanged.
                SHSceneEnableAction sceneEnable = (SHSceneEnableAction) data.getSerializableExtra("sceneEnable");
                SceneCondition conditionAction = SceneConditionConvert.singleSceneConvertAction(sceneEnable);
                notifyChanged(conditionAction);
                break;
            case SceneConditionTypeFragment.REQUEST_CODE_SCENE_PUSH:
                // Only the push text comes back. Marking mHasPush tells the action picker that a
                // push row now exists.
                mHasPush = true;
                String content = data.getStringExtra(SCENE_PUSH);
                SceneCondition push = new SceneCondition(SceneCondition.ConditionType.SCENE_PUSH, content);
                push.setPush(content);
                notifyChanged(push);
                break;
        }
    }

    /**
     * Called from TmlCallback once a device's tml has arrived. requestCode is the section code
     * stored by checkIfDeviceTmlNeedReload. The device is converted again and its rows are
     * appended, with the same type and icon as in convertToAutoScene.
     */
    private void handleTml2SceneCondition(SHBaseDevice device, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_TRIGGER:
                List<SceneCondition> triggerCondition =
                        SceneConditionConvert.deviceConvertToCondition(device);
                for (SceneCondition condition : triggerCondition) {
                    // One device can yield several trigger rows, so type and icon are set on each
                    // row before they are appended.
                    condition.setConditionType(SceneCondition.ConditionType.TRIGGER_DEVICE);
                    condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"));
                }
                mTriggerSceneConditionList.addAll(triggerCondition);
                checkIfNewTriggerOperationEnabled();
                mTriggerAdapter.notifyItemInserted(mTriggerSceneConditionList.size() - 1);
                break;
            case REQUEST_CODE_LIMIT:
                List<SceneCondition> limitCondition =
                        SceneConditionConvert.deviceConvertToCondition(device);
                for (SceneCondition condition : limitCondition) {
                    condition.setConditionType(SceneCondition.ConditionType.LIMIT_DEVICE);
                    condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_LIMIT_DEVICE"));
                }
                mLimitSceneConditionList.addAll(limitCondition);
                checkLimitConditionsVisible();
                mLimitAdapter.notifyItemInserted(mLimitSceneConditionList.size() - 1);
                break;
            case REQUEST_CODE_ACTION:
                // An action device yields exactly one row, unlike triggers and limits.
                SceneCondition condition = SceneConditionConvert.deviceConvertToAction(device);
                mActionSceneConditionList.add(condition);
                checkIfNewActionOperationEnabled();
                mActionAdapter.notifyItemInserted(mActionSceneConditionList.size() - 1);
                break;
        }
    }

    /**
     * Checks are made in order, and the first failure shows a tip and returns: special characters,
     * an empty name, no trigger, no action, a duplicate name. Only then are the models and the
     * description built and the request sent.
     */
    private void createScene() {
        String name = mEtSceneName.getText().toString().trim();
        if (InputVerifyUtil.hasSpecialCode(name)) {
            showTipMsg(getString(R.string.invalidate_scene_name));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showTipMsg(getString(R.string.scene_name_not_empty));
            return;
        }
        if (mTriggerSceneConditionList.isEmpty()) {
            showTipMsg(getString(R.string.please_add_trigger_condition));
            return;
        }
        if (mActionSceneConditionList.isEmpty()) {
            showTipMsg(getString(R.string.please_add_action_condition));
            return;
        }
        // The scene's own id (null for a new scene) is passed with the name to the duplicate-name
        // check.
        boolean hasSameName = SceneHelper.hasSameNameScene(name, mScene.getId());
        if (hasSameName) {
            showTipMsg(getString(R.string.scene_name_cannot_repeat));
            return;
        }
        StringBuilder description = new StringBuilder();

        SHTriggers shTriggers = new SHTriggers();
        int length;
        description.append(getString(R.string.when));
        // Remembers where the trigger text starts, so the check below can tell whether any trigger
        // text was appended.
        length = description.length();
        // Each trigger adds its description followed by the "or" separator and is also converted
        // into the SHTriggers model in the same pass, so text and model stay in the same order.
        for (SceneCondition condition : mTriggerSceneConditionList) {
            description.append(condition.getDesc());
            handleTrigger(condition, shTriggers);
            description.append(getString(R.string.or));
        }
        if (description.length() > length) {
            // The loop leaves a separator after the last trigger; deleteCharAt drops that trailing
            // character before the closing word. For example, with triggers A and B the text is
            // "when A or B or", and the final character goes before "moment" is added.
            description.deleteCharAt(description.length() - 1);
            description.append(getString(R.string.moment));
        }
        // A full-width comma ends each section, in keeping with the localized sentence being
        // built.
        description.append("，");

        SHConditions shConditions = new SHConditions();
        // Limits are optional, so the "also ... and ..." part is written only when at least one
        // limit exists; SHConditions stays empty otherwise.
        if (!mLimitSceneConditionList.isEmpty()) {
            description.append(getString(R.string.also));
            length = description.length();
            for (SceneCondition condition : mLimitSceneConditionList) {
                description.append(condition.getDesc());
                handleLimit(condition, shConditions);
                description.append(getString(R.string.and));
            }
            if (description.length() > length) {
                description.deleteCharAt(description.length() - 1);
            }
            description.append("，");
        }
        description.append(getString(R.string.execute));
        // Only the number of actions is written, not their details. For example, 3 action rows
        // give "execute" + "3" + "entries" + "action".
        description.append(mActionSceneConditionList.size());
        description.append(getString(R.string.entries));
        description.append(getString(R.string.action));
        List<SHDeviceAction> shActionDevice = new ArrayList<>();
        List<SHSceneEnableAction> sceneEnableActionList = new ArrayList<>();
        Map<String, SHPushConfig> pushConfigMap = new HashMap<>();

        // A single row may add to more than one of the three collections, depending on which of
        // device, scene-enable action and push it holds.
        for (SceneCondition condition : mActionSceneConditionList) {
            if (condition.getBaseDevice() != null) {
                shActionDevice.add(new SHDeviceAction(condition.getBaseDevice()));
            }
            if (condition.getSceneEnableAction() != null) {
                sceneEnableActionList.add(condition.getSceneEnableAction());
            }
            if (condition.getPush() != null) {
                String appId = SmartHomeApplication.getSmartHomeConfig().getAppId();
                SHPushConfig shPushConfig = new SHPushConfig(appId, condition.getPush());
                // Every push row is stored under the same "ali" key, so the map holds at most one
                // entry and a later push row replaces an earlier one.
                pushConfigMap.put("ali", shPushConfig);
            }
        }
        SHActions actions = new SHActions();
        actions.setDeviceActions(shActionDevice);
        actions.setSceneActions(sceneEnableActionList);

        // The loading indicator shown here is hidden by the SceneViewImpl callbacks, either on
        // success through finish() or in onFailed.
        showLoading();
        mScene.setName(name);
        mScene.setDescription(description.toString());
        mScene.setPushConfig(pushConfigMap);
        mScene.setTriggers(shTriggers);
        mScene.setConditions(shConditions);
        mScene.setActions(actions);
        // edge 和 cloud 的切换
        if ((shTriggers.getDeviceTrigger().size() > 0 || shConditions.getDeviceConditions().size() > 0 || actions.getDeviceActions().size() > 0)
                && actions.getDeviceActions().size() > 0) {
            // This branch is reached only when there is at least one device action; the first half
            // of the test also holds in that case. Without a current gateway, the scene's edge
            // gateways and exec mode are left as they were. With one, the mode is "edge" when the
            // scene flag contains bit 0x01, and "cloud" otherwise.
            SHBaseDevice gatewayDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGateway();
            if (gatewayDevice != null) {
                mScene.setEdgeGateways(Arrays.asList(gatewayDevice));
                boolean supportEdgeScene = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getSceneFlag(), 0x01);
                mScene.setExecMode(supportEdgeScene ? "edge" : "cloud");
            }
        }
        // Three cases: a scene with no id that is not incomplete is added. An existing complete
        // scene is edited, with status 1 or 0 taken from the switch. An incomplete scene is
        // completed. Only the edit path sends the switch state.
        if (TextUtils.isEmpty(mScene.getId()) && !incompleteScene) {
            getPresenter().addAutoScene(mHomeId, mScene);
        } else if (!incompleteScene) {
            mScene.setStatus(mSwitchLinkage.isChecked() ? 1 : 0);
            getPresenter().editAutoScene(mHomeId, mScene.getId(), mScene);
        } else {
            getPresenter().completeInstallIncompleteScene(mHomeId, mScene);
        }

    }

    /**
     * Converts one limit row into the SHConditions model. Time and weather rows pass their stored
     * objects through. A device row becomes an SHDeviceCondition with one field per static
     * property. Rows of any other type add nothing.
     */
    private void handleLimit(SceneCondition condition, SHConditions shConditions) {
        switch (condition.getConditionType()) {
            case LIMIT_TIME:
                SHSceneTime sceneTime = condition.getSceneTime();
                shConditions.getSceneTimes().add(sceneTime);
                break;
            case LIMIT_DEVICE:
                SHBaseDevice baseDevice = condition.getBaseDevice();
                List<SHConditionField> fieldList = new ArrayList<>();
                // Each static property becomes one compare field: name, value as a string, and the
                // operator found by getFieldCompare.
                for (XGDeviceProperty property : baseDevice.getStaticProperties()) {
                    SHConditionField field = new SHConditionField();
                    getFieldCompare(baseDevice, property, field);
                    field.setField(property.getName());
                    field.setCompareValue(property.getValue().toString());
                    fieldList.add(field);
                }
                shConditions.getDeviceConditions().add(new SHDeviceCondition(baseDevice, fieldList));
                break;
            case LIMIT_WEATHER:
                WeatherState weatherState = condition.getWeatherState();
                shConditions.getWeatherConditions().add(weatherState.getWeather());
                break;
        }
    }

    /**
     * The trigger counterpart of handleLimit: each trigger type fills the matching SHTriggers
     * list, and device rows become SHDeviceTrigger entries built the same way.
     */
    private void handleTrigger(SceneCondition condition, SHTriggers shTriggers) {
        switch (condition.getConditionType()) {
            case TRIGGER_TIME:
                SHSceneTime sceneTime = condition.getSceneTime();
                shTriggers.getSceneTimes().add(sceneTime);
                break;
            case TRIGGER_DEVICE:
                SHBaseDevice baseDevice = condition.getBaseDevice();
                List<SHConditionField> fieldList = new ArrayList<>();
                for (XGDeviceProperty property : baseDevice.getStaticProperties()) {
                    SHConditionField field = new SHConditionField();
                    getFieldCompare(baseDevice, property, field);
                    field.setField(property.getName());
                    field.setCompareValue(property.getValue().toString());
                    fieldList.add(field);
                }
                shTriggers.getDeviceTrigger().add(new SHDeviceTrigger(baseDevice, fieldList));
                break;
            case TRIGGER_WEATHER:
                WeatherState weatherState = condition.getWeatherState();
                shTriggers.getWeatherTriggers().add(weatherState.getWeather());
                break;
        }
    }

    /**
     * The device's extra is read as a map from property name to compare operator, and "=" is the
     * default. For example, with extra {"temp":">"}, property "temp" gets ">" while "hum" gets
     * "=". A null extra gives "=" for every property.
     */
    private void getFieldCompare(SHBaseDevice baseDevice, XGDeviceProperty property, SHConditionField field) {
        Map<String, String> extra = (Map<String, String>) baseDevice.getExtra();
        if (extra == null) {
            field.setCompareType("=");
        } else {
            String compareType = extra.get(property.getName());
            if (TextUtils.isEmpty(compareType)) {
                compareType = "=";
            }
            field.setCompareType(compareType);
        }
    }

    // adapter types: 1 trigger, 6 limit, 2 action
    private void clickAddCondition(int type) {
        // Opens the condition-type picker for the tapped footer. The limit picker is told whether
        // a time limit already exists, and the action picker whether a push already exists.
        switch (type) {
            case SceneConditionNewAdapter.TYPE_AUTO_TRIGGER:
                showHideWithTarget(SceneConditionTypeFragment.TYPE_TRIGGER, REQUEST_CODE_TRIGGER);
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_LIMIT:
                showHideWithTarget(SceneConditionTypeFragment.getInstance(SceneConditionTypeFragment.TYPE_LIMIT, mHasLimitTime, mScene.getId()), REQUEST_CODE_LIMIT);
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_ACTION:
                showHideWithTarget(SceneConditionTypeFragment.getInstance(SceneConditionTypeFragment.TYPE_ACTION, mHasPush, mScene.getId()), 110);
                break;
        }
    }

    private void clickAction(int position) {
        // Unlike the trigger and limit lists, a row with no condition type is ignored here, so no
        // editor opens for it.
        SceneCondition condition = mActionSceneConditionList.get(position);
        if (condition.getConditionType() == null) return;
        switch (condition.getConditionType()) {
            case ACTION_DEVICE:
                showHideWithTarget(SceneConditionFragment
                        .newInstance(condition.getBaseDevice(), null, SCENE_ACTION), SceneConditionTypeFragment.REQUEST_CODE_ACTION);
                break;
            case SCENE_ACTION:
                SHSceneEnableAction sceneEnableAction = condition.getSceneEnableAction();
                // The editor gets a new SHSceneEnableAction rather than the row's own object. Its
                // description is the current name of the target scene, falling back to the stored
                // description.
                SHSceneEnableAction action = new SHSceneEnableAction();
                action.setEnable(sceneEnableAction.isEnable());
                action.setSceneId(sceneEnableAction.getSceneId());
                action.setDescription(SceneHelper.getSceneNameById(sceneEnableAction.getSceneId(), sceneEnableAction.getDescription()));
                showHideWithTarget(SimpleSceneStatusFragment.newInstance(action, true), SceneConditionTypeFragment.REQUEST_CODE_SCENE_ACTION);
                break;
            case SCENE_PUSH:
                // The existing push text is handed to the editor, and the result replaces this row
                // through notifyChanged.
                showHideWithTarget(ScenePushFragment.newInstance(condition.getPush()), SceneConditionTypeFragment.REQUEST_CODE_SCENE_PUSH);
                break;
        }
    }

    private void clickLimit(int position) {
        // Opens the editor for the tapped limit row. Device rows pass the row's field and the
        // "sceneLimit" tag so the editor can show the chosen property.
        switch (mLimitSceneConditionList.get(position).getConditionType()) {
            case LIMIT_TIME:
                SHSceneTime time = mLimitSceneConditionList.get(position).getSceneTime();
                showHideWithTarget(TimerFragment.getInstance(TimerFragment.TYPE_LIMIT, time), REQUEST_CODE_LIMIT_TIMER);
                break;
            case LIMIT_DEVICE:
                SceneCondition condition = mLimitSceneConditionList.get(position);
                showHideWithTarget(SceneConditionFragment
                        .newInstance(condition.getBaseDevice(), condition.getField(), "sceneLimit"), REQUEST_CODE_LIMIT_DEVICE);
                break;
            case LIMIT_WEATHER:
                clickLimitWeather(position);
                break;
        }
    }

    /**
     * The same as clickLimit for trigger rows. Time uses TimerFragment's trigger mode, which,
     * unlike the limit mode, produces a start time only.
     */
    private void clickTrigger(int position) {
        switch (mTriggerSceneConditionList.get(position).getConditionType()) {
            case TRIGGER_TIME:
                SHSceneTime time = mTriggerSceneConditionList.get(position).getSceneTime();
                showHideWithTarget(TimerFragment.getInstance(TimerFragment.TYPE_TRIGGER, time), REQUEST_CODE_TRIGGER_TIMER);
                break;
            case TRIGGER_DEVICE:
                SceneCondition condition = mTriggerSceneConditionList.get(position);
                showHideWithTarget(SceneConditionFragment
                        .newInstance(condition.getBaseDevice(), condition.getField(), "sceneTrigger"), REQUEST_CODE_TRIGGER_DEVICE);
                break;
            case TRIGGER_WEATHER:
                clickTriggerWeather(position);
                break;
        }
    }

    /**
     * Picks the weather editor from the stored condition kind. The three environment kinds share
     * EnvironmentFragment with different mode numbers, and general weather uses
     * MeteorologyFragment.
     */
    private void clickLimitWeather(int position) {
        WeatherState weatherState = mLimitSceneConditionList.get(position).getWeatherState();
        SHWeatherEnum.WeatherCondition condition = weatherState.getWeather().getWeatherCondition();
        BaseFragment targetFragment = null;
        switch (condition) {
            case CONDITION_PM://pm2.5
                targetFragment = EnvironmentFragment.newInstance(4, weatherState);
                break;
            case TEMP_OUTSIDE://室外温度
                targetFragment = EnvironmentFragment.newInstance(5, weatherState);
                break;
            case HUM_OUTSIDE://室外湿度
                targetFragment = EnvironmentFragment.newInstance(6, weatherState);
                break;
            case WEATHER_CONDITION://天气
                targetFragment = MeteorologyFragment.newInstance(weatherState);
                break;
        }
        // Only the four listed kinds set targetFragment; the result returns under
        // REQUEST_CODE_LIMIT_WEATHER.
        showHideWithTarget(targetFragment, REQUEST_CODE_LIMIT_WEATHER);
    }

    /**
     * The trigger counterpart of clickLimitWeather. It uses the same mode numbers, but the result
     * returns under REQUEST_CODE_TRIGGER_WEATHER.
     */
    private void clickTriggerWeather(int position) {
        WeatherState weatherState = mTriggerSceneConditionList.get(position).getWeatherState();
        SHWeatherEnum.WeatherCondition condition = weatherState.getWeather().getWeatherCondition();
        BaseFragment targetFragment = null;
        switch (condition) {
            case CONDITION_PM://pm2.5
                targetFragment = EnvironmentFragment.newInstance(4, weatherState);
                break;
            case TEMP_OUTSIDE://室外温度
                targetFragment = EnvironmentFragment.newInstance(5, weatherState);
                break;
            case HUM_OUTSIDE://室外湿度
                targetFragment = EnvironmentFragment.newInstance(6, weatherState);
                break;
            case WEATHER_CONDITION://天气
                targetFragment = MeteorologyFragment.newInstance(weatherState);
                break;
        }
        showHideWithTarget(targetFragment, REQUEST_CODE_TRIGGER_WEATHER);
    }

    private void addTriggerTime(Intent data) {
        SHSceneTime sceneTime = (SHSceneTime) data.getSerializableExtra("sceneTime");
        // The row text is the start time plus the localized repeat days, for example "08:00 "
        // followed by the week text for the repeat value.
        String week = TimerUtils.getWeekText(getActivity(), sceneTime.getWeekRepeat());
        String date = sceneTime.getStartTime() + " " + week;
        // With -1 a new row is appended and the footer limit is rechecked. Otherwise the edited
        // row keeps its position and only its time and text change.
        if (mUpdateIndex == -1) {
            SceneCondition triggerTime = new SceneCondition(SceneCondition.ConditionType.TRIGGER_TIME, date);
            triggerTime.setSceneTime(sceneTime);
            mTriggerSceneConditionList.add(triggerTime);
            checkIfNewTriggerOperationEnabled();
            mTriggerAdapter.notifyItemInserted(mTriggerSceneConditionList.size() - 1);
        } else {
            SceneCondition triggerTime = mTriggerSceneConditionList.get(mUpdateIndex);
            triggerTime.setSceneTime(sceneTime);
            triggerTime.setDesc(date);
            mTriggerAdapter.notifyItemChanged(mUpdateIndex);
        }
    }

    private void addLimitTime(Intent data) {
        SHSceneTime sceneTime = (SHSceneTime) data.getSerializableExtra("sceneTime");
        String week = TimerUtils.getWeekText(getActivity(), sceneTime.getWeekRepeat());
        // Limit rows show a range: "start-end week". For example, 08:00 and 18:00 give
        // "08:00-18:00 " followed by the week text.
        String date = sceneTime.getStartTime() + "-" + sceneTime.getEndTime() + " " + week;
        if (mUpdateIndex == -1) {
            // Only a newly added time limit sets the flag; editing an existing one leaves it as it
            // is.
            mHasLimitTime = true;
            SceneCondition limitTime = new SceneCondition(SceneCondition.ConditionType.LIMIT_TIME, date);
            limitTime.setSceneTime(sceneTime);
            mLimitSceneConditionList.add(limitTime);
            checkLimitConditionsVisible();
            mLimitAdapter.notifyItemInserted(mLimitSceneConditionList.size() - 1);
        } else {
            SceneCondition limitTime = mLimitSceneConditionList.get(mUpdateIndex);
            limitTime.setSceneTime(sceneTime);
            limitTime.setDesc(date);
            mLimitAdapter.notifyItemChanged(mUpdateIndex);
        }
    }

    private void addTriggerDevice(Intent data) {
        SHBaseDevice baseDevice = (SHBaseDevice) data.getSerializableExtra("baseDevice");
        // One device result can give several rows, one per selected property. An empty or null
        // conversion result is dropped without touching the list.
        List<SceneCondition> conditionList = SceneConditionConvert.deviceConvertToCondition(baseDevice);
        if (conditionList == null || conditionList.isEmpty()) return;
        for (SceneCondition condition : conditionList) {
            condition.setConditionType(SceneCondition.ConditionType.TRIGGER_DEVICE);
            condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"));
        }
        if (mUpdateIndex == -1) {
            mTriggerSceneConditionList.addAll(conditionList);
            checkIfNewTriggerOperationEnabled();
            // Appended rows are announced as one range. For example, with 2 rows already present
            // and 3 new ones, the list grows to 5 and the range starts at 5 - 3 = 2 with a count
            // of 3.
            mTriggerAdapter.notifyItemRangeInserted(mTriggerSceneConditionList.size() - conditionList.size(), conditionList.size());
        } else {
            // When editing, only the first converted row replaces the edited one, and any further
            // rows are not added. The index is then reset to -1.
            mTriggerSceneConditionList.set(mUpdateIndex, conditionList.get(0));
            mTriggerAdapter.notifyItemRangeChanged(mUpdateIndex, 1);
            mUpdateIndex = -1;
        }
    }

    /**
     * Mirrors addTriggerDevice for the limit list, with the LIMIT_DEVICE type and icon, and
     * rechecks the limit footer after an append.
     */
    private void addLimitDevice(Intent data) {
        SHBaseDevice baseDevice = (SHBaseDevice) data.getSerializableExtra("baseDevice");
        List<SceneCondition> conditionList = SceneConditionConvert.deviceConvertToCondition(baseDevice);
        if (conditionList == null || conditionList.isEmpty()) return;
        for (SceneCondition condition : conditionList) {
            condition.setConditionType(SceneCondition.ConditionType.LIMIT_DEVICE);
            condition.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_LIMIT_DEVICE"));
        }
        if (mUpdateIndex == -1) {
            mLimitSceneConditionList.addAll(conditionList);
            checkIfNewLimitOperationEnabled();
            mLimitAdapter.notifyItemRangeInserted(mLimitSceneConditionList.size() - conditionList.size(), conditionList.size());
        } else {
            mLimitSceneConditionList.set(mUpdateIndex, conditionList.get(0));
            mLimitAdapter.notifyItemRangeChanged(mUpdateIndex, 1);
            mUpdateIndex = -1;
        }
    }

    /**
     * Weather rows keep the returned WeatherState and use its text as the row description, on both
     * add and replace.
     */
    private void addTriggerWeather(Intent data) {
        WeatherState state = (WeatherState) data.getSerializableExtra("weatherState");
        if (mUpdateIndex == -1) {
            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.TRIGGER_WEATHER, state.getDesc());
            condition.setWeatherState(state);
            mTriggerSceneConditionList.add(condition);
            checkIfNewTriggerOperationEnabled();
            mTriggerAdapter.notifyItemInserted(mTriggerSceneConditionList.size() - 1);
        } else {
            SceneCondition condition = mTriggerSceneConditionList.get(mUpdateIndex);
            condition.setDesc(state.getDesc());
            condition.setWeatherState(state);
            mTriggerAdapter.notifyItemChanged(mUpdateIndex);
        }
    }

    /**
     * Mirrors addTriggerWeather for the limit list.
     */
    private void addLimitWeather(Intent data) {
        WeatherState state = (WeatherState) data.getSerializableExtra("weatherState");
        if (mUpdateIndex == -1) {
            SceneCondition condition = new SceneCondition(SceneCondition.ConditionType.LIMIT_WEATHER, state.getDesc());
            condition.setWeatherState(state);
            mLimitSceneConditionList.add(condition);
            checkIfNewLimitOperationEnabled();
            mLimitAdapter.notifyItemInserted(mLimitSceneConditionList.size() - 1);
        } else {
            SceneCondition condition = mLimitSceneConditionList.get(mUpdateIndex);
            condition.setDesc(state.getDesc());
            condition.setWeatherState(state);
            mLimitAdapter.notifyItemChanged(mUpdateIndex);
        }
    }

    /**
     * A null conversion is ignored. Otherwise the row is appended or replaces the edited action,
     * and a replace resets mUpdateIndex to -1.
     */
    private void addDeviceAction(Intent data) {
        SHBaseDevice baseDevice = (SHBaseDevice) data.getSerializableExtra("baseDevice");
        SceneCondition condition = SceneConditionConvert.deviceConvertToAction(baseDevice);
        if (condition == null) return;
        if (mUpdateIndex == -1) {
            mActionSceneConditionList.add(condition);
            checkIfNewActionOperationEnabled();
            mActionAdapter.notifyItemRangeInserted(mActionSceneConditionList.size() - 1, 1);
        } else {
            mActionSceneConditionList.set(mUpdateIndex, condition);
            mActionAdapter.notifyItemRangeChanged(mUpdateIndex, 1);
            mUpdateIndex = -1;
        }
    }

    /**
     * Shared by the scene-enable and push results: the row is appended at the end, or replaces the
     * edited action row and resets the index.
     */
    private void notifyChanged(SceneCondition condition) {
        if (mUpdateIndex == -1) {
            mActionSceneConditionList.add(condition);
            checkIfNewActionOperationEnabled();
            mActionAdapter.notifyItemRangeInserted(mActionSceneConditionList.size() - 1, 1);
        } else {
            mActionSceneConditionList.set(mUpdateIndex, condition);
            mActionAdapter.notifyItemRangeChanged(mUpdateIndex, 1);
            mUpdateIndex = -1;
        }
    }

    /**
     * Removes one row and undoes the bookkeeping it added to SceneDeviceListHelper or to the local
     * flags. The type decides which list is used, and TYPE_DELETE_SCENE instead deletes the whole
     * scene. Each list delete ends with notifyDataSetChanged, because the positions after the
     * removed row shift.
     */
    private void deleteCondition(int type, int position) {
        SceneCondition condition;
        switch (type) {
            case SceneConditionNewAdapter.TYPE_AUTO_TRIGGER:
                condition = mTriggerSceneConditionList.remove(position);
                if (SceneCondition.ConditionType.TRIGGER_DEVICE == condition.getConditionType()) {
                    // Device rows not flagged isRemove and holding a device are unselected in the
                    // helper under the same "sceneTrigger" tag that convertToAutoScene used to
                    // select them.
                    if (!condition.isRemove() && condition.getBaseDevice() != null) {
                        SceneDeviceListHelper.getInstance().removeSelectedAction("sceneTrigger", condition.getBaseDevice().getDeviceId(), condition.getField());
                    }
                }
                checkIfNewTriggerOperationEnabled();
                mTriggerAdapter.notifyDataSetChanged();
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_LIMIT:
                condition = mLimitSceneConditionList.remove(position);
                if (SceneCondition.ConditionType.LIMIT_DEVICE == condition.getConditionType()) {
                    if (!condition.isRemove() && condition.getBaseDevice() != null) {
                        SceneDeviceListHelper.getInstance().removeSelectedAction("sceneLimit", condition.getBaseDevice().getDeviceId(), condition.getField());
                    }
                }
                // Removing a time limit clears the flag, so the limit picker offers time limits
                // again.
                if (SceneCondition.ConditionType.LIMIT_TIME == condition.getConditionType()) {
                    mHasLimitTime = false;
                }
                checkIfNewLimitOperationEnabled();
                mLimitAdapter.notifyDataSetChanged();
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_ACTION:
                condition = mActionSceneConditionList.remove(position);
                // Rows flagged isRemove skip all cleanup. Otherwise the performed device, the
                // target scene id in mSceneIds, and the push flag (for rows with non-empty push
                // text) are released.
                if (!condition.isRemove()) {
                    if (condition.getBaseDevice() != null) {
                        SceneDeviceListHelper.getInstance().removePerformAction(condition.getBaseDevice());
                    }
                    SHSceneEnableAction sceneEnableAction = condition.getSceneEnableAction();
                    if (sceneEnableAction != null) {
                        SceneDeviceListHelper.getInstance().mSceneIds.remove(sceneEnableAction.getSceneId());
                    }
                    if (!TextUtils.isEmpty(condition.getPush())) {
                        mHasPush = false;
                    }
                }
                checkIfNewActionOperationEnabled();
                mActionAdapter.notifyDataSetChanged();
                break;
            case TYPE_DELETE_SCENE:
                // Loading stays visible until removeScene succeeds and closes the screen, or
                // onFailed hides it.
                showLoading();
                getPresenter().removeScene(mHomeId, mScene.getId());
                break;
        }
    }

    private void initList() {
        // Each list is created once and handed to its adapter through setNewData; afterwards the
        // lists are only changed, never replaced.
        mTriggerSceneConditionList = new ArrayList<>();
        mLimitSceneConditionList = new ArrayList<>();
        mActionSceneConditionList = new ArrayList<>();

        mTriggerAdapter = new SceneConditionNewAdapter(getActivity(), SceneConditionNewAdapter.TYPE_AUTO_TRIGGER);
        mTriggerAdapter.setNewData(mTriggerSceneConditionList);
        mLimitAdapter = new SceneConditionNewAdapter(getActivity(), SceneConditionNewAdapter.TYPE_AUTO_LIMIT);
        mLimitAdapter.setNewData(mLimitSceneConditionList);
        mActionAdapter = new SceneConditionNewAdapter(getActivity(), SceneConditionNewAdapter.TYPE_AUTO_ACTION);
        mActionAdapter.setNewData(mActionSceneConditionList);

        mRvTrigger.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRvLimit.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRvAction.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));

        mRvTrigger.setAdapter(mTriggerAdapter);
        mRvLimit.setAdapter(mLimitAdapter);
        mRvAction.setAdapter(mActionAdapter);

        // One decoration instance is shared by all three RecyclerViews.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        mRvTrigger.addItemDecoration(dividerItemDecoration);
        mRvLimit.addItemDecoration(dividerItemDecoration);
        mRvAction.addItemDecoration(dividerItemDecoration);

        // This fragment handles row and footer clicks for all three adapters; each adapter's
        // getType tells the handlers which section was clicked.
        mTriggerAdapter.setOnItemChildClickListener(this);
        mLimitAdapter.setOnItemChildClickListener(this);
        mActionAdapter.setOnItemChildClickListener(this);

        mTriggerAdapter.setOnFooterViewClickListener(this);
        mLimitAdapter.setOnFooterViewClickListener(this);
        mActionAdapter.setOnFooterViewClickListener(this);

        mRefreshTmlDevices = new HashMap<>();
        // TmlCallback receives the tml answers for devices queued by checkIfDeviceTmlNeedReload.
        mDevicePresenter = new DeviceListPresenter(new TmlCallback());
    }

    private void initView() {
        // A null id means a new scene: the switch starts checked, while the enable icon, the
        // switch, its label and the delete button are hidden. An existing scene applies the
        // permission rules first, then fills its name, enable state and rows.
        if (mScene.getId() == null) {
            mSwitchLinkage.setChecked(true);
            mIvEnable.setVisibility(View.GONE);
            mTvLinkageState.setVisibility(View.GONE);
            mSwitchLinkage.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mToolBar.setCenterText(R.string.scene_add_auto);
            mTvLinkageState.setText(R.string.open_scene);
        } else {
            isAdmin();
            mIvEnable.setVisibility(View.VISIBLE);
            mTvLinkageState.setVisibility(View.VISIBLE);
            mSwitchLinkage.setVisibility(View.VISIBLE);
            mSwitchLinkage.setChecked(mScene.isEnable());
            mTvLinkageState.setText(mSwitchLinkage.isChecked() ? R.string.open_scene : R.string.close_scene);
            mToolBar.setCenterText(R.string.scene_edit_auto);
            mEtSceneName.setText(mScene.getName());
            convertToAutoScene();
        }
    }

    /**
     * Users who are neither admin nor in install mode get a read-only screen: no name edit,
     * switch, delete button, row editing or save item. Otherwise editing is allowed, delete shows
     * only outside install mode, and the adapters are told whether the scene is incomplete.
     */
    private void isAdmin() {
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
        boolean isInstall = SmartHomeCommonUtil.isHomeModeInstall();
        if (!isAdmin && !isInstall) {
            mEtSceneName.setEnabled(false);
            mBtnDelete.setVisibility(View.GONE);
            mSwitchLinkage.setEnabled(false);
            mTriggerAdapter.setUserIsAdmin(false);
            mLimitAdapter.setUserIsAdmin(false);
            mActionAdapter.setUserIsAdmin(false);
            mToolBar.setRightItemVisibility(false);
        } else {
            mEtSceneName.setEnabled(true);
            mSwitchLinkage.setEnabled(true);
            mTriggerAdapter.setUserIsAdmin(true);
            mLimitAdapter.setUserIsAdmin(true);
            mActionAdapter.setUserIsAdmin(true);
            mBtnDelete.setVisibility(!isInstall ? View.VISIBLE : View.GONE);
            boolean isIncompleteScene = SmartHomeCommonUtil.isIncompleteScene(mScene);
            mTriggerAdapter.setIncompleteSceneMode(isIncompleteScene);
            mLimitAdapter.setIncompleteSceneMode(isIncompleteScene);
            mActionAdapter.setIncompleteSceneMode(isIncompleteScene);
        }
    }

    /**
     * Builds the three row lists from mScene. Trigger order is times, weather, then devices; limit
     * order is the same; actions are devices, then scene actions, then push. Weather rows start
     * without a city name and are completed by a city lookup. Device rows without a tml are held
     * back and added later by TmlCallback.
     */
    private void convertToAutoScene() {
        SHTriggers triggers = mScene.getTriggers();
        SHConditions conditions = mScene.getConditions();
        SHActions actions = mScene.getActions();
        List<SceneCondition> sceneActionList = SceneConditionConvert.sceneConvertAction(actions.getSceneActions());
        // The scene-enable rows are converted up front, because they are also used below to
        // rebuild mSceneIds.
        List<SceneCondition> pushConfigList = SceneConditionConvert.pushConfigConvertAction(mScene);
        // triggers
        for (SHSceneTime time : triggers.getSceneTimes()) {
            String week = TimerUtils.getWeekText(getActivity(), time.getWeekRepeat());
            String date = time.getStartTime() + " " + week;
            SceneCondition triggerTime = new SceneCondition(SceneCondition.ConditionType.TRIGGER_TIME, date);
            triggerTime.setSceneTime(time);
            mTriggerSceneConditionList.add(triggerTime);
        }
        List<String> countryCodeProvinceCodeCityCodeList = new ArrayList<>();
        for (SHWeather weather : triggers.getWeatherTriggers()) {
            // Country, province and city codes are joined into one string per weather trigger, and
            // that list is sent to the city lookup at the end.
            countryCodeProvinceCodeCityCodeList.add(weather.getCountryCode() + weather.getProvinceCode() + weather.getCityCode());
            WeatherState weatherState = new WeatherState(weather);
            SceneCondition triggerWeather = new SceneCondition(SceneCondition.ConditionType.TRIGGER_WEATHER, weatherState.getDesc());
            triggerWeather.setWeatherState(weatherState);
            mTriggerSceneConditionList.add(triggerWeather);
        }
        for (SHDeviceTrigger trigger : triggers.getDeviceTrigger()) {
            List<SceneCondition> deviceConvertToCondition = SceneConditionConvert.deviceConvertToCondition(trigger.getDevice());
            Iterator<SceneCondition> iterator = deviceConvertToCondition.iterator();
            while (iterator.hasNext()) {
                SceneCondition triggerDevice = iterator.next();
                // A row without a tml is removed but still processed below. Its base device is the
                // object just queued, so setting extra on it also gives the later rebuilt rows the
                // stored compare operators.
                boolean triggerNeedReload = checkIfDeviceTmlNeedReload(triggerDevice, REQUEST_CODE_TRIGGER);
                if (triggerNeedReload) {
                    iterator.remove();
                }
                triggerDevice.setConditionType(SceneCondition.ConditionType.TRIGGER_DEVICE);
                triggerDevice.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_DEIVCE"));
                if (triggerDevice.getBaseDevice() != null) {
                    Map<String, String> extra = (Map<String, String>) trigger.getDevice().getExtra();
                    triggerDevice.getBaseDevice().setExtra(extra);
                    // The original device is registered as selected under "sceneTrigger", so
                    // deleteCondition can unselect it later.
                    SceneDeviceListHelper.getInstance().setSelectedAction("sceneTrigger", trigger.getDevice());
                }
                if (!triggerNeedReload) {
                    mTriggerSceneConditionList.add(triggerDevice);
                }
            }
        }

        // trigger end

        // limit
        List<String> list = new ArrayList<>();
        // Limits are read only when the scene has a conditions object; otherwise the limit list
        // stays empty.
        if (conditions != null) {
            // A time limit already present means the limit picker must not offer another.
            if (conditions.getSceneTimes() != null && !conditions.getSceneTimes().isEmpty()) {
                mHasLimitTime = true;
            }
            for (SHSceneTime time : conditions.getSceneTimes()) {
                String week = TimerUtils.getWeekText(getActivity(), time.getWeekRepeat());
                String date = time.getStartTime() + "-" + time.getEndTime() + " " + week;
                SceneCondition triggerTime = new SceneCondition(SceneCondition.ConditionType.LIMIT_TIME, date);
                triggerTime.setSceneTime(time);
                mLimitSceneConditionList.add(triggerTime);
            }
            for (SHWeather weather : conditions.getWeatherConditions()) {
                list.add(weather.getCountryCode() + weather.getProvinceCode() + weather.getCityCode());
                WeatherState weatherState = new WeatherState(weather);
                SceneCondition triggerWeather = new SceneCondition(SceneCondition.ConditionType.LIMIT_WEATHER, weatherState.getDesc());
                triggerWeather.setWeatherState(weatherState);
                mLimitSceneConditionList.add(triggerWeather);
            }
            for (SHDeviceCondition deviceCondition : conditions.getDeviceConditions()) {
                List<SceneCondition> deviceConvertToCondition = SceneConditionConvert.deviceConvertToCondition(deviceCondition.getDevice());
                Iterator<SceneCondition> iterator = deviceConvertToCondition.iterator();
                while (iterator.hasNext()) {
                    SceneCondition limitDevice = iterator.next();
                    // Same reload rule as the trigger devices, using the "sceneLimit" tag and the
                    // REQUEST_CODE_LIMIT section.
                    boolean limitNeedReload = checkIfDeviceTmlNeedReload(limitDevice, REQUEST_CODE_LIMIT);
                    if (limitNeedReload) {
                        iterator.remove();
                    }
                    limitDevice.setConditionType(SceneCondition.ConditionType.LIMIT_DEVICE);
                    limitDevice.setIcon(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_LIMIT_DEVICE"));
                    if (limitDevice.getBaseDevice() != null) {
                        Map<String, String> extra = (Map<String, String>) deviceCondition.getDevice().getExtra();
                        limitDevice.getBaseDevice().setExtra(extra);
                        SceneDeviceListHelper.getInstance().setSelectedAction("sceneLimit", deviceCondition.getDevice());
                    }
                    if (!limitNeedReload) {
                        mLimitSceneConditionList.add(limitDevice);
                    }
                }
            }
        }
        // limit end

        // actions
        List<SceneCondition> actionConditionList = SceneConditionConvert.deviceConvertToAction(actions.getDeviceActions());
        // Null conversions are dropped. Each remaining device is saved as a performed action
        // before the tml check, so even a held-back action device is registered with the helper.
        Iterator<SceneCondition> actionSceneConditionIterator = actionConditionList.iterator();
        while (actionSceneConditionIterator.hasNext()) {
            SceneCondition next = actionSceneConditionIterator.next();
            if (next == null) {
                actionSceneConditionIterator.remove();
                continue;
            }
            SceneDeviceListHelper.getInstance().savePerformAction(next.getBaseDevice());
            if (checkIfDeviceTmlNeedReload(next, REQUEST_CODE_ACTION)) {
                actionSceneConditionIterator.remove();
            }
        }
        // The helper receives the scene's full device action list under "sceneAction", whatever
        // the tml state of each device.
        SceneDeviceListHelper.getInstance().setAutoSceneDeviceList("sceneAction", actions.getDeviceActions());

        // Action rows are appended in a fixed order: devices, then scene-enable actions, then
        // push. A non-null push list also marks mHasPush.
        mActionSceneConditionList.addAll(actionConditionList);
        mActionSceneConditionList.addAll(sceneActionList);
        if (pushConfigList != null) {
            mActionSceneConditionList.addAll(pushConfigList);
            mHasPush = true;
        }
        // The helper's set of target scene ids is created or emptied, then holds exactly the scene
        // ids of this scene's enable actions.
        Set<String> sceneIdsSet = SceneDeviceListHelper.getInstance().mSceneIds;
        if (sceneIdsSet == null) {
            sceneIdsSet = new HashSet<>();
            SceneDeviceListHelper.getInstance().mSceneIds = sceneIdsSet;
        } else {
            sceneIdsSet.clear();
        }
        for (SceneCondition sceneCondition : sceneActionList) {
            if (sceneCondition != null && sceneCondition.getSceneEnableAction() != null) {
                sceneIdsSet.add(sceneCondition.getSceneEnableAction().getSceneId());
            }
        }
        // Tml requests start only after both device loops have queued their entries, so each
        // product id is requested once.
        doRefreshTmlIfNeed();
        checkIfNewActionOperationEnabled();
        mActionAdapter.notifyDataSetChanged();
        // Without weather triggers the trigger list is shown now. Otherwise the refresh waits for
        // the city lookup, whose callback fills the cities and then refreshes.
        if (countryCodeProvinceCodeCityCodeList.isEmpty()) {
            checkIfNewTriggerOperationEnabled();
            mTriggerAdapter.notifyDataSetChanged();
        } else {
            showLoading();
            getPresenter().getCountryProvinceCityByCode(countryCodeProvinceCodeCityCodeList, TRIGGER_TYPE);
        }
        // The same deferral applies to the limit list, using LIMIT_TYPE so the callback fills the
        // limit rows.
        if (list.isEmpty()) {
            checkIfNewLimitOperationEnabled();
            mLimitAdapter.notifyDataSetChanged();
        } else {
            showLoading();
            getPresenter().getCountryProvinceCityByCode(list, LIMIT_TYPE);
        }
        checkLimitConditionsVisible();
    }

    /**
     * Sends one tml request per product id, however many devices of that product are waiting.
     */
    private void doRefreshTmlIfNeed() {
        for (String productId : mRefreshTmlDevices.keySet()) {
            mDevicePresenter.getDeviceTml(productId);
        }
    }

    // return value == true标示需要刷新tml
    private boolean checkIfDeviceTmlNeedReload(@NonNull SceneCondition condition, int requestCode) {
        // A row without a tml is queued under its device's product id, together with the section
        // code. For example, two trigger devices and one action device of product P give P →
        // [(0,d1),(0,d2),(2,d3)]. Loading is shown for each queued row.
        if (!condition.isHasTml()) {
            showLoading();
            String productId = condition.getBaseDevice().getProductId();
            List<Map.Entry<Integer, SHBaseDevice>> baseDeviceList = mRefreshTmlDevices.get(productId);
            if (baseDeviceList == null) {
                baseDeviceList = new ArrayList<>();
                mRefreshTmlDevices.put(productId, baseDeviceList);
            }
            baseDeviceList.add(new AbstractMap.SimpleEntry(requestCode, condition.getBaseDevice()));
            return true;
        }
        return false;
    }

    /**
     * Hides the limit title, tip and list for non-admins when there are no limits. Nothing here
     * makes them visible again.
     */
    private void checkLimitConditionsVisible() {
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
        if (!isAdmin) {
            if (mLimitSceneConditionList == null || mLimitSceneConditionList.isEmpty()) {
                mTvLimitTitle.setVisibility(View.GONE);
                mTvLimitTip.setVisibility(View.GONE);
                mRvLimit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The add footer is hidden once the trigger count reaches SceneHelper's maximum. For example,
     * with a maximum of 10 and 10 rows the footer hides, and deleting one row shows it again.
     */
    private void checkIfNewTriggerOperationEnabled() {
        boolean enabled = true;
        if (mTriggerSceneConditionList != null && mTriggerSceneConditionList.size() >= SceneHelper.getMaxTriggerCount()) {
            enabled = false;
        }
        mTriggerAdapter.setFooterViewVisible(enabled);
    }

    /**
     * Limit counterpart, compared against SceneHelper's maximum condition count.
     */
    private void checkIfNewLimitOperationEnabled() {
        boolean enabled = true;
        if (mLimitSceneConditionList != null && mLimitSceneConditionList.size() >= SceneHelper.getMaxConditionCount()) {
            enabled = false;
        }
        mLimitAdapter.setFooterViewVisible(enabled);
    }

    /**
     * Action counterpart, compared against SceneHelper's maximum action count.
     */
    private void checkIfNewActionOperationEnabled() {
        boolean enabled = true;
        if (mActionSceneConditionList != null && mActionSceneConditionList.size() >= SceneHelper.getMaxActionCount()) {
            enabled = false;
        }
        mActionAdapter.setFooterViewVisible(enabled);
    }

    /**
     * Chooses the confirmation text by section; any other type shows no dialog.
     */
    private void showDeleteDialog(final int position, final int type) {
        switch (type) {
            case SceneConditionNewAdapter.TYPE_AUTO_TRIGGER:
                showDialog(getString(R.string.sure_to_delete_trigger_condition), position, type);
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_LIMIT:
                showDialog(getString(R.string.sure_to_delete_limit_condition), position, type);
                break;
            case SceneConditionNewAdapter.TYPE_AUTO_ACTION:
                showDialog(getString(R.string.sure_to_delete_device_action), position, type);
                break;
        }
    }

    /**
     * The position and type are fixed when the dialog opens, and the positive button passes them
     * to deleteCondition; Cancel simply closes the dialog.
     */
    private void showDialog(String msg, final int position, final int type) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tip)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCondition(type, position);
                    }
                })
                .create().show();
    }

    /**
     * Builds the condition-type picker. For REQUEST_CODE_LIMIT it passes mHasLimitTime, and for
     * every other code mHasPush.
     */
    private void showHideWithTarget(int type, int requestCode) {
        getActivityAsFragmentActivity().showHideWithTarget(SceneConditionTypeFragment
                .getInstance(type, requestCode == REQUEST_CODE_LIMIT ? mHasLimitTime : mHasPush, mScene.getId()), this, requestCode);
    }

    private void showHideWithTarget(BaseFragment targetFragment, int requestCode) {
        // The host activity shows the target fragment and returns its result to this fragment with
        // the given request code.
        getActivityAsFragmentActivity().showHideWithTarget(targetFragment, this, requestCode);
    }

    @Override
    public void onDestroyView() {
        // The helper singleton's selections were filled by this screen, so they are cleared before
        // the view goes away.
        SceneDeviceListHelper.getInstance().clear();
        super.onDestroyView();
    }

    /**
     * The adapter's type names the section. The delete button asks for confirmation; a content tap
     * records the row in mUpdateIndex before opening its editor, so the result replaces that row.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SceneConditionNewAdapter conditionAdapter = (SceneConditionNewAdapter) adapter;
        int type = conditionAdapter.getType();
        int viewId = view.getId();
        if (viewId == R.id.tv_delete) {
            showDeleteDialog(position, type);
        } else if (viewId == R.id.cl_content) {
            switch (type) {
                case SceneConditionNewAdapter.TYPE_AUTO_TRIGGER:
                    mUpdateIndex = position;
                    clickTrigger(position);
                    break;
                case SceneConditionNewAdapter.TYPE_AUTO_LIMIT:
                    mUpdateIndex = position;
                    clickLimit(position);
                    break;
                case SceneConditionNewAdapter.TYPE_AUTO_ACTION:
                    mUpdateIndex = position;
                    clickAction(position);
                    break;
            }
        }
    }

    @Override
    public void onFooterViewClick(BaseHeaderFooterQuickAdapter adapter, View footerView, int index) {
        SceneConditionNewAdapter conditionAdapter = (SceneConditionNewAdapter) adapter;
        int type = conditionAdapter.getType();
        // A footer tap always means "add", so the index is reset before the picker opens.
        mUpdateIndex = -1;
        clickAddCondition(type);
    }

    /**
     * Presenter callbacks for this screen. Add, edit and remove close the screen at once;
     * completing an incomplete scene closes it only on success.
     */
    private class SceneViewImpl extends SceneContract.ViewImpl {

        public SceneViewImpl(BaseContract.BaseView view) {
            super(view);
        }

        @Override
        public void addAutoScene(SHScene scene) {
            finish();
        }

        @Override
        public void editAutoScene(SHScene scene) {
            finish();
        }

        @Override
        public void removeScene(String result) {
            finish();
        }

        @Override
        public void completeInstallIncompleteSceneResult(Result<Boolean> result) {
            hideLoading();
            // On failure the loading indicator is already hidden and the server message is shown,
            // so the user can try again.
            if (result.isSuccess()) {
                finish();
            } else {
                showTipMsg(result.msg);
            }
        }

        @Override
        public void getCountryProvinceCityByCode(List<Map<String, String>> result, int requestCode) {
            // The parent handler runs first, then this screen's loading is hidden and the city
            // names are filled into the rows.
            super.getCountryProvinceCityByCode(result, requestCode);
            AutoSceneFragment.this.hideLoading();
            switch (requestCode) {
                case TRIGGER_TYPE:
                    for (Map<String, String> map : result) {
                        for (SceneCondition condition : mTriggerSceneConditionList) {
                            WeatherState weatherState = condition.getWeatherState();
                            if (weatherState == null) {
                                continue;
                            }
                            SHWeather weather = weatherState.getWeather();
                            // Results are matched by the weather's country code only. Each result
                            // map goes to the first matching condition that has no city yet, so the
                            // n-th answer names the n-th row of that country.
                            String s = map.get(weather.getCountryCode());
                            // A condition whose city is already set is skipped, which is what
                            // makes each result map go to the next unfilled weather row.
                            if (s == null || !weatherState.getCity().isEmpty()) {
                                continue;
                            }
                            weatherState.setCity(map.get(weatherState.getWeather().getCountryCode()));
                            condition.setDesc(weatherState.getDesc());
                            break;
                        }
                    }
                    // The footer is hidden only at exactly 10 rows here, a fixed number rather
                    // than SceneHelper's maximum.
                    if (mTriggerSceneConditionList.size() == 10) {
                        mTriggerAdapter.setFooterViewVisible(false);
                    }
                    mTriggerAdapter.notifyDataSetChanged();
                    break;
                case LIMIT_TYPE:
                    // Limit counterpart: results are matched to the limit weather rows by country
                    // code in the same first-unfilled order.
                    for (Map<String, String> map : result) {
                        for (SceneCondition condition : mLimitSceneConditionList) {
                            WeatherState weatherState = condition.getWeatherState();
                            if (weatherState == null) {
                                continue;
                            }
                            SHWeather weather = weatherState.getWeather();
                            String s = map.get(weather.getCountryCode());
                            if (s == null || !weatherState.getCity().isEmpty()) {
                                continue;
                            }
                            weatherState.setCity(map.get(weatherState.getWeather().getCountryCode()));
                            condition.setDesc(weatherState.getDesc());
                            break;
                        }
                    }
                    if (mLimitSceneConditionList.size() == 10) {
                        mLimitAdapter.setFooterViewVisible(false);
                    }
                    mLimitAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Any presenter failure hides loading and shows the message, and the screen stays open
            // with its edits.
            hideLoading();
            showTipMsg(errorMsg);
        }

        /**
         * Hides loading before closing the host activity.
         */
        private void finish() {
            hideLoading();
            AutoSceneFragment.this.finishActivity();
        }
    }

    /**
     * Receives tml answers from DeviceListPresenter.
     */
    private class TmlCallback extends DeviceListContract.ViewImpl {

        @Override
        public void getDeviceTmlResult(boolean result, String data) {
            AutoSceneFragment.this.hideLoading();
            // data is used as the product id key. Removing the entry means a second answer for the
            // same product finds nothing and returns, and each waiting device is rebuilt into its
            // section through handleTml2SceneCondition.
            List<Map.Entry<Integer, SHBaseDevice>> baseDevices = mRefreshTmlDevices.remove(data);
            if (baseDevices == null || baseDevices.isEmpty()) return;
            for (Map.Entry<Integer, SHBaseDevice> entry : baseDevices) {
                handleTml2SceneCondition(entry.getValue(), entry.getKey());
            }
        }

    }
}
