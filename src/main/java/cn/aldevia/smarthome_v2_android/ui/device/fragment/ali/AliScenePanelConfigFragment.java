/*
 * Configures one button of a scene panel device: its display name and the manual scene it should
 * run. initView unpacks the arguments and parses the device's external properties from JSON. It
 * then pre-fills the name and the linked automatic scene from this button's associate_scenes
 * entry, and lists the cached manual scenes with the requested one checked. save goes through
 * ScenePresenter to remove, edit or create the automatic scene; each success callback in
 * SceneViewImpl calls saveExtendProperties, which sends the updated properties through
 * DevicePresenter, and DeviceViewImpl then closes the page with them as the result. mButtonName,
 * mAssociateSceneId and mNewExtendProperties carry state from save into those callbacks, so save
 * must set them before any request goes out.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.api.base.Restful;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.home.sdk.restful.XGRestfulEnum;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ScenePanelOptionScenesAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditionField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneExecAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHTriggers;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景面板按键设置：按键名称和按下时执行的手动场景。
 * A button of the panel runs a manual scene through an automatic scene whose trigger is the
 * button's property (e.g. SceneTrigger_1 = 1) and whose action executes the manual scene. The
 * device's external property "associate_scenes" maps the property name to {rename, scene_id}
 * (scene_id = that automatic scene). Saving creates or edits the automatic scene (or deletes it
 * when no manual scene is picked), then writes the external properties and hands them back to the
 * target as the JSON extra "device_extend_properties".
 */
public class AliScenePanelConfigFragment extends BaseFragment<DevicePresenter> {

    /**
     * Extra key under which the caller receives the written properties as JSON.
     */
    public static final String DEVICE_EXTEND_PROPERTIES = "device_extend_properties";
    /**
     * Argument keys: newInstance writes them and initView reads them back.
     */
    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_EXTEND_PROPERTIES = "KEY_EXTEND_PROPERTIES";
    private static final String KEY_PROPERTY_NAME = "KEY_PROPERTY_NAME";
    private static final String KEY_TARGET_MANUAL_SCENE_ID = "KEY_TARGET_MANUAL_SCENE_ID";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.rv_scenes)
    RecyclerView mRvScenes;
    @BindView(R.id.tv_no_scene)
    TextView mTvNoScene;

    private String mProductId;
    /**
     * Used to look up the device in the cache for the trigger, and as the target of the property
     * write.
     */
    private String mDeviceId;
    /**
     * Name of the device property this button sets; it is also the key of this button's entry
     * inside associate_scenes.
     */
    private String mPropertyName;
    /**
     * The automatic scene the button is linked to now, or null.
     */
    private String mAssociateSceneId;
    /**
     * Pre-filled from the entry's rename value and replaced with the trimmed input on save before
     * any request, because saveExtendProperties reads it in a later callback.
     */
    private String mButtonName;
    /**
     * Parsed properties as received. Each save works on a copy, so a failed write leaves this map
     * ready for a retry.
     */
    private Map<String, Object> mExtendProperties;
    /**
     * The copy just sent to the server, kept so the success callback returns exactly what was
     * written.
     */
    private Map<String, Object> mNewExtendProperties;
    private ScenePanelOptionScenesAdapter mAdapter;
    /**
     * Created in initView; its results arrive in SceneViewImpl.
     */
    private ScenePresenter mScenePresenter;

    /**
     * extendProperties is the device's current external properties as JSON, or null when unknown.
     */
    public static AliScenePanelConfigFragment newInstance(@NonNull String productId, @NonNull String deviceId,
                                                          @Nullable String extendProperties, @NonNull String propertyName,
                                                          @Nullable String targetManualSceneId) {
        // Null strings are stored as they are; initView treats a null or empty properties string
        // as no properties.
        AliScenePanelConfigFragment fragment = new AliScenePanelConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PRODUCT_ID, productId);
        bundle.putString(KEY_DEVICE_ID, deviceId);
        bundle.putString(KEY_EXTEND_PROPERTIES, extendProperties);
        bundle.putString(KEY_PROPERTY_NAME, propertyName);
        bundle.putString(KEY_TARGET_MANUAL_SCENE_ID, targetManualSceneId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ali_scene_panel_config;
    }

    @Override
    protected DevicePresenter createPresenter() {
        // Results of the external-property write arrive in DeviceViewImpl.
        return new DevicePresenter(new DeviceViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        // Without arguments nothing is loaded and the save action is never attached, so only back
        // works.
        if (getArguments() == null) {
            return;
        }
        mProductId = getArguments().getString(KEY_PRODUCT_ID);
        mDeviceId = getArguments().getString(KEY_DEVICE_ID);
        mPropertyName = getArguments().getString(KEY_PROPERTY_NAME);
        String targetManualSceneId = getArguments().getString(KEY_TARGET_MANUAL_SCENE_ID);
        String json = getArguments().getString(KEY_EXTEND_PROPERTIES);
        // Gson also yields null for the JSON text null, and the next check turns that into an
        // empty map.
        mExtendProperties = TextUtils.isEmpty(json) ? null : Restful.getInstance().getDefaultGson()
                .<Map<String, Object>>fromJson(json, new TypeToken<Map<String, Object>>() {
                }.getType());
        if (mExtendProperties == null) {
            mExtendProperties = new HashMap<>();
        }
        // Example: with associate_scenes = {SceneTrigger_1: {rename: Lights, scene_id: a1}} and
        // property SceneTrigger_1, the name field shows Lights and a1 becomes the linked automatic
        // scene.
        Map<String, Object> button = getButtonProperty(mExtendProperties, mPropertyName);
        if (button != null) {
            mButtonName = (String) button.get("rename");
            mAssociateSceneId = (String) button.get("scene_id");
        }
        mEtName.setText(mButtonName);

        mScenePresenter = new ScenePresenter(new SceneViewImpl());
        mAdapter = new ScenePanelOptionScenesAdapter();
        mRvScenes.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvScenes.setAdapter(mAdapter);
        List<SHScene> manualScenes = SceneCacheManager.getInstance().getSceneCacheHelper().getCloneManualScenes();
        if (manualScenes == null) {
            manualScenes = new ArrayList<>();
        }
        mAdapter.setNewData(manualScenes);
        // Only the first scene whose id equals targetManualSceneId is checked; with a null target,
        // only a scene with a null id would match.
        for (int i = 0; i < manualScenes.size(); i++) {
            if (TextUtils.equals(manualScenes.get(i).getId(), targetManualSceneId)) {
                mAdapter.addCheckedIndex(i);
                break;
            }
        }
        // With no manual scenes a hint replaces the list, and save can then only rename or unlink.
        mTvNoScene.setVisibility(manualScenes.isEmpty() ? View.VISIBLE : View.GONE);
        mRvScenes.setVisibility(manualScenes.isEmpty() ? View.GONE : View.VISIBLE);

        // Attached last, once all the state that save depends on has been loaded.
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The name is trimmed, so a name of only spaces counts as empty and nothing is sent.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showTipMsg(getString(R.string.scene_panel_config_name_empty));
            return;
        }
        mButtonName = name;
        String homeId = SmartHomeCommonUtil.getHomeId();
        // Only the first checked scene is used.
        SHScene manualScene = mAdapter.getCheckedFirstSingleItem();
        // A linked id that is missing from the scene cache yields null. save then proceeds as if
        // the button were unlinked, creating a new automatic scene when a manual one is picked.
        SHScene linkedScene = TextUtils.isEmpty(mAssociateSceneId) ? null
                : SceneCacheManager.getInstance().getSceneCacheHelper().getCloneDataByKey(mAssociateSceneId);
        // Loading stays visible until a callback of either presenter hides it, except on the
        // device-not-found path below.
        showLoading();
        if (manualScene == null) {
            // No scene picked: the link (if any) is removed, only the name is kept.
            if (linkedScene != null) {
                // On success, SceneViewImpl.removeScene writes the properties without a scene id.
                mScenePresenter.removeScene(homeId, linkedScene.getId());
            } else {
                // There is nothing to remove, so only the name is written.
                saveExtendProperties(null);
            }
            return;
        }
        // The trigger needs the device object from the cache.
        SHBaseDevice device = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCloneDataByKey(mDeviceId);
        if (device == null) {
            hideLoading();
            showTipMsg(R.string.operation_not_supported_cause_error_data);
            return;
        }
        // Editing reuses the linked scene so its other settings survive; only name, type, triggers
        // and actions are overwritten below, while a new scene also starts with status 1 and the
        // picked manual scene's icon.
        SHScene autoScene = linkedScene != null ? linkedScene : new SHScene();
        autoScene.setName(name);
        autoScene.setType(SHScene.TYPE_AUTO);
        if (linkedScene == null) {
            autoScene.setStatus(1);
            autoScene.setIconRes(manualScene.getIconRes());
        }
        SHTriggers triggers = new SHTriggers();
        // Single condition: the button property equals 1, for example SceneTrigger_1 equal to 1.
        List<SHConditionField> fields = Collections.singletonList(
                new SHConditionField(mPropertyName, "1", XGRestfulEnum.ConditionCompareType.EQUAL.getValue()));
        List<SHDeviceTrigger> deviceTriggers = new ArrayList<>();
        deviceTriggers.add(new SHDeviceTrigger(device, 1, fields));
        triggers.setDeviceTrigger(deviceTriggers);
        autoScene.setTriggers(triggers);
        SHActions actions = new SHActions();
        SHSceneExecAction execAction = new SHSceneExecAction();
        // The single action runs the chosen manual scene by its id.
        execAction.setSceneId(manualScene.getId());
        List<SHSceneExecAction> execActions = new ArrayList<>();
        execActions.add(execAction);
        actions.setSceneExecActions(execActions);
        autoScene.setActions(actions);
        // Editing keeps the existing scene id; adding reports the new scene in
        // SceneViewImpl.addAutoScene.
        if (linkedScene != null) {
            mScenePresenter.editAutoScene(homeId, linkedScene.getId(), autoScene);
        } else {
            mScenePresenter.addAutoScene(homeId, autoScene);
        }
    }

    /**
     * Writes {rename, scene_id} of this button into a copy of the external properties; a null
     * sceneId leaves the button without a scene.
     */
    @SuppressWarnings("unchecked")
    private void saveExtendProperties(@Nullable String sceneId) {
        // Works on copies of both the outer map and associate_scenes, so mExtendProperties stays
        // as received and other buttons' entries carry over unchanged.
        Map<String, Object> properties = new HashMap<>(mExtendProperties);
        Map<String, Object> associateScenes = new HashMap<>();
        Object old = properties.get("associate_scenes");
        if (old instanceof Map) {
            associateScenes.putAll((Map<String, Object>) old);
        }
        // The button entry is rebuilt, so a null sceneId drops any earlier scene_id: old {rename:
        // A, scene_id: s1} with name B and null sceneId becomes {rename: B}.
        Map<String, Object> button = new HashMap<>();
        button.put("rename", mButtonName);
        if (sceneId != null) {
            button.put("scene_id", sceneId);
        }
        associateScenes.put(mPropertyName, button);
        properties.put("associate_scenes", associateScenes);
        mNewExtendProperties = properties;
        mPresenter.setDeviceExternalProperties(mProductId, mDeviceId, ApiUtil.toJsonRequest(properties));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static Map<String, Object> getButtonProperty(@NonNull Map<String, Object> properties, String propertyName) {
        // Returns null when associate_scenes is absent or not an object, or when this button has
        // no object entry.
        Object associateScenes = properties.get("associate_scenes");
        if (associateScenes instanceof Map) {
            Object button = ((Map<String, Object>) associateScenes).get(propertyName);
            if (button instanceof Map) {
                return (Map<String, Object>) button;
            }
        }
        return null;
    }

    /**
     * Each success continues the save by writing the external properties, so loading stays on;
     * only onFailed ends it here.
     */
    private class SceneViewImpl extends SceneContract.ViewImpl {

        SceneViewImpl() {
            super(AliScenePanelConfigFragment.this);
        }

        @Override
        public void addAutoScene(SHScene shScene) {
            // Remembered so that later saves on this page treat the button as linked to the new
            // scene.
            mAssociateSceneId = shScene.getId();
            saveExtendProperties(mAssociateSceneId);
        }

        @Override
        public void editAutoScene(SHScene shScene) {
            // The id passed on is that of the edited scene, which is the linked one.
            saveExtendProperties(shScene.getId());
        }

        @Override
        public void removeScene(String sceneId) {
            // Writes this button's entry with the name only.
            saveExtendProperties(null);
        }

        @Override
        public void onFailed(int requestId, String errMsg) {
            // The properties are not written, and the page stays open for another try.
            AliScenePanelConfigFragment.this.hideLoading();
            AliScenePanelConfigFragment.this.showTipMsg(errMsg);
        }
    }

    private class DeviceViewImpl extends DeviceContract.ViewImpl {

        @Override
        public void setDeviceExternalPropertiesResult() {
            AliScenePanelConfigFragment.this.hideLoading();
            AliScenePanelConfigFragment.this.showTipMsg(getString(R.string.scene_panel_config_saved));
            Intent data = new Intent();
            data.putExtra(DEVICE_EXTEND_PROPERTIES, ApiUtil.toJsonRequest(mNewExtendProperties));
            finishFragmentWithResult(data);
        }

        @Override
        public void onFailed(int errCode, String s) {
            // Any scene already created, edited or removed during this save is left as it is; only
            // the property write failed.
            AliScenePanelConfigFragment.this.hideLoading();
            AliScenePanelConfigFragment.this.showTipMsg(s);
        }
    }
}
