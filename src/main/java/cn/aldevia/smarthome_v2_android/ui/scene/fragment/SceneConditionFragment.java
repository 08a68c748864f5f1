/*
 * Lets the user choose and set values for a device's fields while building a scene trigger, action
 * or limit condition. The arguments carry the device, an optional field to update and the scene
 * type. initView reads the device's thing model through SceneDeviceListHelper and turns each event
 * extra, service input or attribute into a SceneConditionAction held in mFirstLevelAction. With a
 * single field, or a named field to update, it opens that field's value editor at once; otherwise
 * it lists the fields, and a tap opens an editor through typeHandler. onActivityResult writes the
 * picked value into the clicked entry, and saveDevice turns every entry with a state into a new
 * scene device, records used fields in the shared mTypeIdFieldsMap and returns the device to the
 * target fragment.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneTriggerDeviceNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeBoolean;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeEnum;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeFloat;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeInt;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeString;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelEvent;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelService;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List taps arrive through onItemClick; editor results come back through onActivityResult because
 * each editor is shown with this fragment as its target.
 */
public class SceneConditionFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys; BASE_DEVICE is also the extra key under which saveDevice returns the rebuilt
     * device.
     */
    private static final String BASE_DEVICE = "baseDevice";
    private static final String PROPERTY_NAME = "propertyName";
    private static final String SCENE_TYPE = "sceneType";


    /**
     * updateField may be null or empty for list mode, or name one field to edit directly.
     * sceneType must not be null, since initView switches on it, and only "sceneTrigger",
     * "sceneAction" and "sceneLimit" load any fields.
     */
    public static SceneConditionFragment newInstance(SHBaseDevice device, String updateField, String sceneType) {
        SceneConditionFragment fragment = new SceneConditionFragment();
        Bundle args = new Bundle();
        args.putSerializable(BASE_DEVICE, device);
        args.putString(PROPERTY_NAME, updateField);
        args.putString(SCENE_TYPE, sceneType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created only in list mode; it stays null when initView opens an editor directly, which is
     * why onActivityResult and the extend-properties callback check it before notifying.
     */
    private SceneTriggerDeviceNewAdapter mTriggerDeviceAdapter;

    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    private SHBaseDevice mSHBaseDevice;
    private String mDeviceName;
    private String mUpdateField;
    /**
     * Gates the right toolbar button: saving is allowed only once a value was picked, or from the
     * start when an existing action is being edited.
     */
    private boolean mIsSetting;
    /**
     * One entry per shown field in thing-model order; the adapter holds this same list, so adapter
     * positions and mClickedIndex index it directly.
     */
    private List<SceneConditionAction> mFirstLevelAction;
    /**
     * Set by onItemClick and read by onActivityResult; stays 0 in direct mode, where the only
     * entry is at index 0.
     */
    private int mClickedIndex;

    /**
     * Distinct codes passed to editors opened from the list; in direct mode the fragment's own
     * target request code is used instead so the result can be forwarded unchanged.
     */
    private static final int REQUEST_CODE_INT = 4096;
    private static final int REQUEST_CODE_FLOAT = 4097;
    private static final int REQUEST_CODE_STRING = 4098;
    private static final int REQUEST_CODE_BOOLEAN = 4099;
    private static final int REQUEST_CODE_ENUM = 4100;
    private String mSceneType;
    /**
     * True when SceneDeviceListHelper reports a saved perform action for this device; editors then
     * start from the device's stored values instead of defaults.
     */
    private boolean mUpdateSceneAction;
    /**
     * True when the thing model has exactly one field, counted before used fields are filtered
     * out.
     */
    private boolean mOriginSingleField;

    /**
     * Created lazily in initData, only for smart_switch products whose extend properties are not
     * cached.
     */
    private DevicePresenter devicePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_trigger_device;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter for the base class; the device presenter for remark names is managed by
        // initData instead.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Back presses are intercepted so onBackPressed can report a cancelled result to the
        // target fragment.
        setInterceptBackPressed(true);
        mSHBaseDevice = (SHBaseDevice) getArguments().getSerializable(BASE_DEVICE);
        mUpdateField = getArguments().getString(PROPERTY_NAME);
        mSceneType = getArguments().getString(SCENE_TYPE);

        mDeviceName = SmartHomeCommonUtil.getDeviceName(mSHBaseDevice);
        mToolbar.setCenterText(mDeviceName);

        // initView builds mFirstLevelAction first, so a remark-name fetch started by initData has
        // entries to rename when its callback runs.
        initView();
        initData();
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            onBackPressed();
        } else if (id == R.id.toolbar_right_item) {
            // Triggers and limits hide this button in initView, so in practice it saves only scene
            // actions.
            if (!mIsSetting) {
                showTipMsg(R.string.please_setting_device_action);
            } else {
                saveDevice();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first branch runs only when no field to update was named: list mode, or direct mode
        // for a single-field trigger or limit.
        if (resultCode == Activity.RESULT_OK && data != null && TextUtils.isEmpty(mUpdateField)) {
            SceneConditionAction action = mFirstLevelAction.get(mClickedIndex);
            // Dispatch mirrors typeHandler: integer types that carry a spec map were opened in the
            // enum editor, so their result is read as an enum.
            switch (action.getType()) {
                case "uint8":
                case "int16":
                case "int32":
                    if (action.getChildState() == null || action.getChildState().isEmpty()) {
                        SceneHelper.getInstance().dataTypeIntResult(action, data);
                    } else {
                        SceneHelper.getInstance().dateTypeEnumResult(action, data);
                    }
                    break;
                case "bool":
                    // The label is looked up in the spec map by "true"/"false" first, then
                    // "1"/"0". Example: result true with specs {"1":"On","0":"Off"} misses on
                    // "true", finds "On" under "1", and the current value stays boolean true.
                    DataTypeBoolean dataTypeBoolean = (DataTypeBoolean) data.getSerializableExtra("dataType");
                    boolean result = dataTypeBoolean.isValue();
                    Map<String, Object> booleanMap = action.getChildState();
                    Object boolValue = booleanMap.get(String.valueOf(result));
                    if (boolValue == null) {
                        boolValue = booleanMap.get(String.valueOf(result ? "1" : "0"));
                    }
                    action.setCurState((String) boolValue);
                    action.setCurValue(result);
                    break;
                case "float":
                    SceneHelper.getInstance().dataTypeFloatResult(action, data);
                    break;
                case "string":
                    // The string editor returns a plain string under the same key, used as both
                    // the shown state and the value.
                    String value = data.getStringExtra("dataType");
                    action.setCurState(value);
                    action.setCurValue(value);
                    break;
                default:
                    break;
            }
            // Null in direct mode, where no list is shown; otherwise only the clicked row is
            // redrawn.
            if (mTriggerDeviceAdapter != null) {
                mTriggerDeviceAdapter.notifyItemChanged(mClickedIndex);
            }
            // Triggers and limits save as soon as one value is picked; actions wait for the right
            // toolbar button, since several inputs may be set first.
            if (!"sceneAction".equals(mSceneType)) {
                saveDevice();
            }
            mIsSetting = true;
        } else {
            // Reached on cancel, missing data, or whenever a field to update was named. In direct
            // mode the fragment closes itself and passes the editor's result as is to its own
            // target under the original request code; in list mode a cancel just leaves the list
            // showing.
            if (!TextUtils.isEmpty(mUpdateField) || mOriginSingleField) {
                Fragment targetFragment = getTargetFragment();
                if (targetFragment == null) return;
                // The fragment is finished before the target gets the result, so the target
                // handles it with this fragment already gone.
                finishFragment();
                targetFragment.onActivityResult(getTargetRequestCode(), resultCode, data);
            }
        }
    }

    private void initView() {

        // Rebuilt from scratch; a missing or empty model returns early below, leaving the list
        // empty and the adapter unset.
        mFirstLevelAction = new ArrayList<>();
        // The scene type picks the model source: events for triggers, service inputs for actions,
        // attributes for limits.
        switch (mSceneType) {
            case "sceneTrigger":
                // Hidden because triggers save as soon as a value is picked in onActivityResult.
                mToolbar.setRightItemVisibility(false);
                SHThingModelEvent modelEvent = SceneDeviceListHelper.getInstance().getModelEvent(mSHBaseDevice);
                if (modelEvent == null || modelEvent.getExtras() == null) return;
                // Counted on the raw extras, so a single-field model whose field is already used
                // gives an empty list and falls through to list mode below.
                mOriginSingleField = modelEvent.getExtras().size() == 1;
                eventHandler(modelEvent);
                break;
            case "sceneAction":
                // Actions keep the right button visible, since several inputs may be set before
                // saving.
                mTvTip.setText("请选择设置的执行动作");
                SHThingModelService modelService = SceneDeviceListHelper.getInstance().getModelService(mSHBaseDevice);
                if (modelService == null || modelService.getInputs() == null) return;
                mOriginSingleField = modelService.getInputs().size() == 1;
                serviceHandler(modelService);
                break;
            case "sceneLimit":
                mToolbar.setRightItemVisibility(false);
                List<SHThingModelAttribute> modelAttributes = SceneDeviceListHelper.getInstance().getModelAttributes(mSHBaseDevice);
                if (modelAttributes == null || modelAttributes.isEmpty()) return;
                mOriginSingleField = modelAttributes.size() == 1;
                attributeHandler(modelAttributes);
                break;
            default:
                break;
        }
        // Direct mode: a trigger or limit with exactly one field still available, or any scene
        // type with a named field to update. Actions with one input still show the list.
        if ((!mSceneType.equals("sceneAction") && mOriginSingleField && mFirstLevelAction.size() == 1)
                || !TextUtils.isEmpty(mUpdateField)) {
            // Defaults to the first entry; with a named field, the entry whose property name
            // matches replaces it, and the first entry is kept if none matches.
            SceneConditionAction singleAction = mFirstLevelAction.get(0);
            if (!TextUtils.isEmpty(mUpdateField)) {
                for (SceneConditionAction action : mFirstLevelAction) {
                    if (!mUpdateField.equals(action.getPropertyName())) continue;
                    singleAction = action;
                    break;
                }
            }
            // isUpdate is false here, so editors preselect from the device's stored value rather
            // than a row state; the passed request code is the one this fragment's target expects.
            switch (singleAction.getType()) {
                case "uint8":
                case "int16":
                case "int32":
                    if (singleAction.getChildState() == null || singleAction.getChildState().isEmpty()) {
                        singleIntProperty(singleAction, getTargetRequestCode());
                    } else {
                        singleEnumProperty(singleAction, getTargetRequestCode(), false);
                    }
                    break;
                case "float":
                    singleFloatProperty(singleAction, getTargetRequestCode());
                    break;
                case "bool":
                    singleBoolProperty(singleAction, getTargetRequestCode(), false);
                    break;
                case "string":
                    singleStringProperty(singleAction, getTargetRequestCode());
                    break;
                default:
                    break;
            }
            // Returning skips adapter setup, so mTriggerDeviceAdapter stays null in direct mode.
            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mTriggerDeviceAdapter = new SceneTriggerDeviceNewAdapter();
        // The adapter gets the same list instance, so later changes to entries appear after a
        // notify.
        mTriggerDeviceAdapter.setNewData(mFirstLevelAction);
        mRecyclerView.setAdapter(mTriggerDeviceAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mTriggerDeviceAdapter.setOnItemClickListener(this);
    }

    /**
     * For smart_switch products, fetches field remark names from the server when none are cached;
     * the callback caches them and renames listed rows.
     */
    private void initData() {
        // 智能开关类产品：缓存中没有扩展属性时，从服务端获取属性备注名
        String deviceId = mSHBaseDevice.getDeviceId();
        Map<String, Object> deviceExtendProperties = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(deviceId);
        // Only a null map triggers the fetch; an empty cached map counts as present.
        if (deviceExtendProperties == null) {
            String productId = mSHBaseDevice.getProductId();
            ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            if (productConfig != null && "smart_switch".equals(productConfig.getCategoryId())) {
                if (devicePresenter == null) {
                    devicePresenter = new DevicePresenter(new ExtendPropertiesViewImpl(deviceId));
                }
                devicePresenter.getDeviceExternalProperties(productId, deviceId);
                // Loading is shown after the request starts and hidden in the callback whether or
                // not it succeeded.
                showLoading();
            }
        }
    }

    /**
     * DeviceUtil.getDeviceRemarkNames looks up names for the item's field; the first non-null name
     * replaces the description. Null params, a null or empty result, or a null first name leave
     * the model's own name.
     */
    private void updateItemFieldName(Map<String, Object> params, SceneConditionAction item) {
        if (params == null) return;
        // 根据field获取备注名称
        String field = item.getPropertyName();
        String[] fieldName = DeviceUtil.getDeviceRemarkNames(params, field);
        if (fieldName != null && fieldName.length > 0) {
            String name = fieldName[0];
            if (name != null) {
                item.setDesc(name);
            }
        }
    }

    // 事件
    private void eventHandler(SHThingModelEvent modelEvent) {
        // Assumes the shared map has a "sceneTrigger" entry; the inner set lists this device's
        // fields already used as triggers, and is replaced by an empty set when absent.
        int size = modelEvent.getExtras().size();
        Set<String> triggerFields = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get("sceneTrigger").get(mSHBaseDevice.getDeviceId());
        if (triggerFields == null) {
            triggerFields = new HashSet<>(size);
        }
        for (SHThingModelField field : modelEvent.getExtras()) {
            // Extras whose extend map marks isDp as false are skipped; a missing isDp keeps the
            // field.
            Object isDp = field.getExtend().get("isDp");
            if (isDp != null && !((Boolean) isDp)) continue;
            String curField = field.getField();

            // Already-used fields are hidden in list mode but kept when a field is being updated,
            // so the field under edit still appears.
            if (TextUtils.isEmpty(mUpdateField) && triggerFields.contains(curField))
                continue;
            // The device's static properties hold previously saved condition values; null when
            // this field was never saved.
            Object value = getPropertyValueByPropertyName(curField);
            Map<String, Object> specs = field.getType().getSpecs();

            String desc = field.getFieldName().getCn();
            String type = field.getType().getType();
            SceneConditionAction triggerDevice = new SceneConditionAction(desc);
            // The extra map, written by updateProperty, maps each field to its compare type from
            // the last save.
            if (mSHBaseDevice.getExtra() != null) {
                Map<String, String> compareLists = (Map<String, String>) mSHBaseDevice.getExtra();
                String conditionType = compareLists.get(curField);
                triggerDevice.setCompareType(conditionType);
            }
            triggerDevice.setMin(field.getMin());
            triggerDevice.setMax(field.getMax());
            triggerDevice.setPropertyName(curField);
            triggerDevice.setType(type);
            triggerDevice.setCurValue(value);
            triggerDevice.setChildState(specs);
            // 有缓存的扩展属性备注名时，用备注名作为描述
            Map<String, Object> params = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(mSHBaseDevice.getDeviceId());
            updateItemFieldName(params, triggerDevice);
            // Only when updating a field is the shown state prefilled from the saved value.
            // Integers drop any decimal part, so "25.0" shows as "25"; booleans show the spec
            // label keyed by the value, such as specs.get("true").
            switch (type) {
                case "int16":
                case "int32":
                case "uint8":
                    if (!TextUtils.isEmpty(mUpdateField) && value != null) {
                        String strValue = value.toString();
                        if (strValue.contains(".")) {
                            strValue = strValue.split("\\.")[0];
                        }
                        triggerDevice.setCurState(strValue);
                    }
                    break;
                case "float":
                    if (!TextUtils.isEmpty(mUpdateField) && value != null) {
                        triggerDevice.setCurState(value.toString());
                    }
                    break;
                case "string":
                    if (!TextUtils.isEmpty(mUpdateField) && value != null) {
                        triggerDevice.setCurState(value.toString());
                    }
                    break;
                case "bool":
                    if (!TextUtils.isEmpty(mUpdateField) && value != null) {
                        triggerDevice.setCurState((String) specs.get(value.toString()));
                    }
                    break;
            }
            mFirstLevelAction.add(triggerDevice);
        }
    }

    private void attributeHandler(List<SHThingModelAttribute> modelAttributes) {
        int size = modelAttributes.size();
        // Same filtering as eventHandler, against fields of this device already used as limits.
        Set<String> triggerFields = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get("sceneLimit").get(mSHBaseDevice.getDeviceId());
        if (triggerFields == null) {
            triggerFields = new HashSet<>(size);
        }
        for (SHThingModelAttribute attribute : modelAttributes) {

            String curField = attribute.getField();

            if (TextUtils.isEmpty(mUpdateField) && triggerFields.contains(curField))
                continue;
            Map<String, Object> specs = attribute.getType().getSpecs();

            String desc = attribute.getFieldName().getCn();
            String type = attribute.getType().getType();
            SceneConditionAction triggerDevice = new SceneConditionAction(desc);
            if (mSHBaseDevice.getExtra() != null) {
                Map<String, String> compareLists = (Map<String, String>) mSHBaseDevice.getExtra();
                String conditionType = compareLists.get(curField);
                triggerDevice.setCompareType(conditionType);
            }
            triggerDevice.setPropertyName(curField);
            triggerDevice.setType(type);
            triggerDevice.setChildState(specs);
            // 有缓存的扩展属性备注名时，用备注名作为描述
            Map<String, Object> params = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(mSHBaseDevice.getDeviceId());
            updateItemFieldName(params, triggerDevice);

            // Only integer and boolean attributes get extra setup; float and string attributes
            // keep no bounds or current value here.
            switch (type) {
                case "int16":
                case "int32":
                case "uint8":
                    if (!TextUtils.isEmpty(mUpdateField)) {
                        // An empty state counts as unset in updateProperty, so an updated integer
                        // limit is saved only after a new value is picked.
                        triggerDevice.setCurState("");
                    }
                    // Min and max come as strings from the attribute and are parsed here; a
                    // non-numeric bound throws NumberFormatException.
                    triggerDevice.setMin(Integer.parseInt(attribute.getMin()));
                    triggerDevice.setMax(Integer.parseInt(attribute.getMax()));
                    triggerDevice.setCurValue(attribute.getDefaultValue());
                    break;
                case "bool":
                    if (!TextUtils.isEmpty(mUpdateField)) {
                        // The label for true is taken from the "true" key, or from "1" for specs
                        // keyed by digits; the current value is always true.
                        Object o = specs.get("true");
                        if (o == null) {
                            o = specs.get("1");
                        }
                        triggerDevice.setCurState((String) o);
                    }
                    triggerDevice.setCurValue(true);
                    break;
            }
            mFirstLevelAction.add(triggerDevice);
        }
    }

    // 服务
    private void serviceHandler(SHThingModelService modelService) {

        // mIsSetting starts true for an existing action so the save button works even without
        // changes.
        mUpdateSceneAction = SceneDeviceListHelper.getInstance().getPerformAction(mSHBaseDevice);
        mIsSetting = mUpdateSceneAction;

        for (SHThingModelField field : modelService.getInputs()) {
            String curField = field.getField();
            Object value = getPropertyValueByPropertyName(curField);

            // Defaults to the raw value as text, "null" when absent; when the spec map has that
            // value as a key, its label is used. Example: value 2 with specs {"2":"High"} gives
            // "High". Only the integer branch below reads it.
            String curValue = String.valueOf(value);
            Map<String, Object> lists = field.getType().getSpecs();
            if (lists != null && !lists.isEmpty()) {
                for (Map.Entry<String, Object> entry : lists.entrySet()) {
                    if (StringUtil.equals(String.valueOf(value), entry.getKey())) {
                        curValue = String.valueOf(entry.getValue());
                    }
                }
            }
            String desc = field.getFieldName().getCn();
            String type = field.getType().getType();
            SceneConditionAction triggerDevice = new SceneConditionAction(desc);
            if (mSHBaseDevice.getExtra() != null) {
                Map<String, String> compareLists = (Map<String, String>) mSHBaseDevice.getExtra();
                String conditionType = compareLists.get(curField);
                triggerDevice.setCompareType(conditionType);
            }
            triggerDevice.setPropertyName(curField);
            triggerDevice.setType(type);
            triggerDevice.setCurValue(value);
            triggerDevice.setChildState(lists);
            // 有缓存的扩展属性备注名时，用备注名作为描述
            Map<String, Object> params = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(mSHBaseDevice.getDeviceId());
            updateItemFieldName(params, triggerDevice);

            // Numeric and string inputs get bounds; states are prefilled only for an existing
            // action with a stored value.
            switch (type) {
                case "int16":
                case "int32":
                case "uint8":
                    triggerDevice.setMin(field.getMin());
                    triggerDevice.setMax(field.getMax());
                    if (mUpdateSceneAction && value != null) {
                        String strValue = value.toString();
                        if (strValue.contains(".")) {
                            strValue = strValue.split("\\.")[0];
                        }
                        triggerDevice.setCurState(strValue);
                        // Integer inputs with a spec map show the label found above instead of the
                        // number.
                        if (lists != null && !lists.isEmpty()) {
                            triggerDevice.setCurState(curValue);
                        }
                    }
                    break;
                case "float":
                    triggerDevice.setMin(field.getMin());
                    triggerDevice.setMax(field.getMax());
                    if (mUpdateSceneAction && value != null) {
                        triggerDevice.setCurState(value.toString());
                    }
                    break;
                case "string":
                    triggerDevice.setMin(field.getMin());
                    triggerDevice.setMax(field.getMax());
                    if (mUpdateSceneAction && value != null) {
                        triggerDevice.setCurState(value.toString());
                    }
                    break;
                case "bool":
                    if (mUpdateSceneAction && value != null) {
                        String strValue = value.toString();
                        // The label is looked up by the value text first, then by "1" or "0" for
                        // specs keyed by digits.
                        Object o = lists.get(strValue);
                        if (o == null) {
                            o = lists.get("true".equals(strValue) ? "1" : "0");
                        }
                        triggerDevice.setCurState((String) o);
                    }
                    break;
            }
            mFirstLevelAction.add(triggerDevice);
        }
    }

    /**
     * List-mode dispatch: uses this fragment's own request codes and isUpdate true, so editors
     * preselect from the row's current state.
     */
    private void typeHandler(SceneConditionAction singleAction) {
        switch (singleAction.getType()) {
            case "uint8":
            case "int16":
            case "int32":
                if (singleAction.getChildState() == null || singleAction.getChildState().isEmpty()) {
                    singleIntProperty(singleAction, REQUEST_CODE_INT);
                } else {
                    singleEnumProperty(singleAction, REQUEST_CODE_ENUM, true);
                }
                break;
            case "float":
                singleFloatProperty(singleAction, REQUEST_CODE_FLOAT);
                break;
            case "bool":
                singleBoolProperty(singleAction, REQUEST_CODE_BOOLEAN, true);
                break;
            case "string":
                singleStringProperty(singleAction, REQUEST_CODE_STRING);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and shows a tip when there is no spec map to build options from; callers then
     * open no editor.
     */
    private boolean checkEnumPropertyInvalid(SceneConditionAction singleAction) {
        if (singleAction == null || singleAction.getChildState() == null || singleAction.getChildState().isEmpty()) {
            showTipMsg("数据出错，无法加载相应的属性信息");
            return true;
        }
        return false;

    }

    /**
     * Builds one option per spec entry, with the label as state and the key as value, in the map's
     * iteration order, and passes them to DataTypeEnumFragment as JSON.
     */
    private void singleEnumProperty(SceneConditionAction singleAction, int requestCode, boolean isUpdate) {
        List<SceneConditionAction> booleanAction = new ArrayList<>(2);
        Map<String, Object> lists = singleAction.getChildState();
        if (checkEnumPropertyInvalid(singleAction)) return;

        getPropertyValueByPropertyName(singleAction.getPropertyName());
        Object value = null;
        for (String key : lists.keySet()) {
            String curState = (String) lists.get(key);
            SceneConditionAction triggerDevice = new SceneConditionAction(curState);
            // 需要改变当前状态
            if (isUpdate) {
                // When updating, the preselected value is the entry's current value if one option
                // label equals its current state; otherwise it stays null.
                if (StringUtil.equals(curState, singleAction.getCurState())) {
                    value = singleAction.getCurValue();
                }
            }
            triggerDevice.setCurState(curState);
            triggerDevice.setCurValue(key);
            triggerDevice.setPropertyName(singleAction.getPropertyName());
            booleanAction.add(triggerDevice);
        }

        String booleanStr = JSONHelper.toJson(booleanAction);
        DataTypeEnum dataTypeEnum = new DataTypeEnum(booleanStr, mDeviceName, mSceneType, mSHBaseDevice, mUpdateField);
        dataTypeEnum.setDesc(singleAction.getDesc());
        dataTypeEnum.setValue(value);
        DataTypeEnumFragment fragment = DataTypeEnumFragment.newInstance(dataTypeEnum);
        showHideWithTarget(fragment, requestCode);
    }

    /**
     * Builds one checkable option per spec entry and passes them as JSON to
     * DataTypeBooleanFragment; which option starts checked depends on the current state or the
     * stored value.
     */
    private void singleBoolProperty(SceneConditionAction singleAction, int requestCode, boolean isUpdate) {
        List<SceneConditionAction> booleanAction = new ArrayList<>(2);
        Map<String, Object> lists = singleAction.getChildState();
        if (checkEnumPropertyInvalid(singleAction)) return;
        Object origin = getPropertyValueByPropertyName(singleAction.getPropertyName());
        // A non-empty "true" label means the specs are keyed by "true"/"false"; otherwise they are
        // taken as keyed by "1"/"0".
        boolean isTrueFalse = !TextUtils.isEmpty((String) lists.get("true"));
        // With no state or stored value to match, value starts true for the first option and is
        // set false after each option, so only the first starts checked.
        Object value = true;
        for (String key : lists.keySet()) {
            String curState = (String) lists.get(key);
            SceneConditionAction triggerDevice = new SceneConditionAction(curState);
            triggerDevice.setShowChecked(true);
            boolean check = true;
            // 更新操作
            if (isUpdate && singleAction.getCurState() != null) {
                // When updating with a current state, the option whose label equals that state is
                // checked.
                check = curState.equals(singleAction.getCurState());
                value = check;
            } else {
                // 界面初始化时候选中为上一次保存的值(上一次保存的值 null 需要默认选中第一个)
                if (origin != null) {
                    // Matching the stored value: with digit keys, stored "true" checks the "1"
                    // option and anything else the "0" option. Example: stored "true", specs
                    // {"1":"On","0":"Off"} checks "On".
                    if (isTrueFalse) {
                        check = origin.toString().equals(key);
                    } else {
                        if ("true".equals(origin.toString())) {
                            check = "1".equals(key);
                        } else {
                            check = "0".equals(key);
                        }
                    }
                }
            }
            triggerDevice.setChecked(origin != null ? check : (boolean) value);
            triggerDevice.setCurState(curState);
            triggerDevice.setCurValue(key);
            triggerDevice.setPropertyName(singleAction.getPropertyName());
            booleanAction.add(triggerDevice);
            value = false;
        }

        String booleanStr = JSONHelper.toJson(booleanAction);
        DataTypeBoolean dataTypeBoolean = new DataTypeBoolean(booleanStr, mDeviceName, mSceneType, mSHBaseDevice, mUpdateField);
        dataTypeBoolean.setDesc(singleAction.getDesc());
        DataTypeBooleanFragment fragment = DataTypeBooleanFragment.newInstance(dataTypeBoolean);
        showHideWithTarget(fragment, requestCode);
    }

    /**
     * When updating a field or editing an existing action, the stored value is parsed as a float,
     * falling back to the helper's value; otherwise the value is set to Float.MIN_VALUE.
     */
    private void singleFloatProperty(SceneConditionAction singleAction, int requestCode) {
        Object origin = getPropertyValueByPropertyName(singleAction.getPropertyName());
        DataTypeFloat dataTypeFloat = SceneHelper.getInstance().dataTypeFloatHandler(singleAction, mDeviceName);
        dataTypeFloat.setDevice(mSHBaseDevice);
        dataTypeFloat.setUpdateField(mUpdateField);
        dataTypeFloat.setSceneType(mSceneType);
        dataTypeFloat.setDesc(singleAction.getDesc());
        if (!TextUtils.isEmpty(mUpdateField) || mUpdateSceneAction) {
            dataTypeFloat.setValue(origin != null ? Float.valueOf(origin.toString()) : dataTypeFloat.getValue());
        } else {
            dataTypeFloat.setValue(Float.MIN_VALUE);
        }
        int type = -1;
        // The listed property names open FloatTriggerFragment with the type code set here; all
        // other float fields open DataTypeFloatFragment.
        switch (singleAction.getPropertyName()) {
            case "PM25":
                type = 0;
                break;
            case "HCHO":
                type = 3;
                break;
            case "CurrentHumidity":
                type = 2;
                break;
            case "TargetTemperature":
            case "CurrentTemperature":
                type = 1;
                break;
        }
        if (type > -1) {
            showHideWithTarget(FloatTriggerFragment.newInstance(dataTypeFloat, type), requestCode);
        } else {
            showHideWithTarget(DataTypeFloatFragment.newInstance(dataTypeFloat), requestCode);
        }
    }

    /**
     * A stored value has any decimal part dropped before parsing, so "21.5" becomes 21; it is used
     * only when updating a field or editing an existing action, otherwise the editor starts at its
     * minimum.
     */
    private void singleIntProperty(SceneConditionAction singleAction, int requestCode) {
        Object origin = getPropertyValueByPropertyName(singleAction.getPropertyName());
        DataTypeInt dataTypeInt = SceneHelper.getInstance().dataTypeIntHandler(singleAction, mDeviceName);
        dataTypeInt.setDevice(mSHBaseDevice);
        dataTypeInt.setUpdateField(mUpdateField);
        dataTypeInt.setSceneType(mSceneType);
        dataTypeInt.setDesc(singleAction.getDesc());
        int value = dataTypeInt.getValue();
        if (origin != null) {
            String strValue = origin.toString();
            if (strValue.contains(".")) {
                strValue = strValue.split("\\.")[0];
            }
            value = Integer.parseInt(strValue);
        }
        if (!TextUtils.isEmpty(mUpdateField) || mUpdateSceneAction) {
            dataTypeInt.setValue(value);
        } else {
            dataTypeInt.setValue(dataTypeInt.getMin());
        }
        showHideWithTarget(DataTypeIntFragment.newInstance(dataTypeInt, mSceneType), requestCode);
    }

    /**
     * Uses the stored text, or the editor's own default, when updating; otherwise starts empty
     * with a null value.
     */
    private void singleStringProperty(SceneConditionAction singleAction, int requestCode) {
        Object origin = getPropertyValueByPropertyName(singleAction.getPropertyName());
        DataTypeString dataTypeString = new DataTypeString();
        dataTypeString.setDeviceName(mDeviceName);
        dataTypeString.setSceneType(mSceneType);
        dataTypeString.setDevice(mSHBaseDevice);
        dataTypeString.setUpdateField(mUpdateField);
        dataTypeString.setDesc(singleAction.getDesc());
        if (!TextUtils.isEmpty(mUpdateField) || mUpdateSceneAction) {
            dataTypeString.setValue(origin != null ? origin.toString() : dataTypeString.getValue());
        } else {
            dataTypeString.setValue(null);
        }
        showHideWithTarget(DataTypeStringFragment.newInstance(dataTypeString), requestCode);
    }

    /**
     * Linear search over the device's static properties, returning the first match's value; null
     * when the list is absent or no name matches. propertyName must not be null.
     */
    private Object getPropertyValueByPropertyName(String propertyName) {
        if (mSHBaseDevice.getStaticProperties() == null) return null;
        for (XGDeviceProperty property : mSHBaseDevice.getStaticProperties()) {
            if (propertyName.equals(property.getName())) {
                return property.getValue();
            }
        }
        return null;
    }

    /**
     * Builds a fresh scene device from the current one with one property per entry that has a
     * non-empty state, plus an extra map from field to compare type. Example: two entries where
     * only one has state "On" give one property and one extra key.
     */
    private void updateProperty() {
        int size = mFirstLevelAction.size();
        Map<String, String> extra = new HashMap<>(size);
        List<XGDeviceProperty> properties = new ArrayList<>(size);
        SHBaseDevice device = SceneHelper.getInstance().createSceneBaseDevice(mSHBaseDevice);
        String deviceId = mSHBaseDevice.getDeviceId();
        // Assumes the shared map has an entry for this scene type; the device's set of used fields
        // is created when missing and put back below.
        Map<String, Set<String>> mutilKeyMap = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get(mSceneType);
        Set<String> fields = mutilKeyMap.get(deviceId);
        if (fields == null) {
            fields = new HashSet<>();
        }
        for (SceneConditionAction triggerDevice : mFirstLevelAction) {
            if (TextUtils.isEmpty(triggerDevice.getCurState())) continue;
            XGDeviceProperty property = new XGDeviceProperty("", SceneHelper.getInstance().getDataPointValueType(triggerDevice.getType()), triggerDevice.getCurValue());
            property.setName(triggerDevice.getPropertyName());
            properties.add(property);
            extra.put(property.getName(), triggerDevice.getCompareType());
            // Actions do not record used fields; they are stored through savePerformAction
            // instead.
            if (mSceneType.equals("sceneAction")) continue;
            fields.add(triggerDevice.getPropertyName());
        }
        mutilKeyMap.put(deviceId, fields);
        device.setStaticProperties(properties);
        device.setExtra(extra);
        if (mSceneType.equals("sceneAction")) {
            SceneDeviceListHelper.getInstance().savePerformAction(device);
        }
        // Replacing the device means the next updateProperty or the result intent uses the rebuilt
        // device.
        mSHBaseDevice = device;
    }

    /**
     * Rebuilds the device, then hands it under BASE_DEVICE to
     * navigate2FragmentBeforeTargetWithResult with the list and condition-type fragment classes;
     * nothing is sent when there is no target.
     */
    private void saveDevice() {
        updateProperty();
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) return;
        Intent intent = new Intent();
        intent.putExtra(BASE_DEVICE, mSHBaseDevice);
        navigate2FragmentBeforeTargetWithResult(intent, SceneDeviceListFragment.class, SceneConditionTypeFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // With a target, the fragment finishes, reports RESULT_CANCELED with null data and
        // consumes the press; without one it returns false.
        Fragment target = getTargetFragment();
        if (target != null) {
            finishFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            return true;
        }
        return false;
    }

    /**
     * The editor's target is this fragment with the given request code, so its result arrives in
     * onActivityResult here.
     */
    private void showHideWithTarget(BaseFragment fragment, int requestCode) {
        getActivityAsFragmentActivity().showHideWithTarget(fragment, this, requestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Remembered so onActivityResult knows which entry the editor's result belongs to.
        mClickedIndex = position;
        typeHandler(mFirstLevelAction.get(position));
    }

    /**
     * Presenter callback for the remark-name fetch started in initData, bound to one device id.
     */
    private class ExtendPropertiesViewImpl extends DeviceContract.ViewImpl {
        private final String deviceId;

        public ExtendPropertiesViewImpl(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void getDeviceExternalProperties(Result<Map<String, Object>> result) {
            // Loading is hidden first, so a failed fetch only clears the indicator.
            hideLoading();
            if (result.isSuccess()) {
                DeviceCacheManager.getInstance().getDeviceCacheHelper().saveDeviceExtendProperties(deviceId, result.result);
                // On success the names are cached, and listed rows are renamed only in list mode;
                // in direct mode the adapter is null and only the cache is updated.
                if (mFirstLevelAction != null && mTriggerDeviceAdapter != null) {
                    for (SceneConditionAction item : mFirstLevelAction) {
                        updateItemFieldName(result.result, item);
                    }
                    mTriggerDeviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
