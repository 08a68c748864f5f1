/*
 * Shows a four-button scene panel: four icon views and a list with one row per button. init
 * creates the presenter and the adapter, then requests the device's extended properties. Those
 * properties reach setDeviceExtendProperties from two places: the DeviceViewImpl callback, or the
 * result of the config screen in onActivityResult. That method rebuilds the rows and resolves each
 * button's icon from the scene cache. Tapping a configurable row opens
 * AliScenePanelConfigFragment, passing the last known properties serialized to JSON.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.api.base.Restful;
import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.helper.ManualSceneIconHelper;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.BaseDefaultNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ScenePanelStateAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.AliScenePanel;
import cn.aldevia.smarthome_v2_android.ui.device.model.ScenePanelButtonProperty;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneExecAction;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AliScenePanelDetailFragment extends BaseDefaultNativeDetailFragment
        implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Passed with the config fragment launch in onItemClick so that its result comes back through
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCENE_CONFIG = 35;
    @BindView(R.id.iv_scene_panel_first)
    ImageView ivScenePanelLeftTop;
    @BindView(R.id.iv_scene_panel_second)
    ImageView ivScenePanelRightTop;
    @BindView(R.id.iv_scene_panel_third)
    ImageView ivScenePanelLeftBottom;
    @BindView(R.id.iv_scene_panel_fourth)
    ImageView ivScenePanelRightBottom;
    @BindView(R.id.rv_scene_panel_state)
    RecyclerView rvScenePanel;

    /**
     * Painted on all four icon views in init; it stays there until setScenePanelSceneIcon finds a
     * manual scene icon for a button.
     */
    final int defaultSceneIcon = R.drawable.ic_manual_home;
    ScenePanelStateAdapter panelStateAdapter;
    AliScenePanel scenePanel;
    DevicePresenter devicePresenter;
    /**
     * Latest extended properties, or null until the API callback or a config result arrives.
     * onItemClick serializes them for the config screen, and null is forwarded as null.
     */
    Map<String, Object> deviceExtendProperties;

    @Override
    protected int getMainControlLayoutId() {
        return R.layout.layout_ali_device_scene_panel;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @Override
    protected int getChanged2OfflineImageViewId() {
        return 0;
    }

    @Override
    protected int getBottomControlLayoutId() {
        return R.layout.layout_ali_device_scene_panel_bottom;
    }

    @Override
    protected void init() {
        // DeviceViewImpl receives the presenter's callbacks, so the presenter must exist before
        // the request at the end of init.
        devicePresenter = new DevicePresenter(new DeviceViewImpl());
        scenePanel = new AliScenePanel(getDevice());
        setImageView(defaultSceneIcon, ivScenePanelLeftTop, ivScenePanelRightTop,
                ivScenePanelLeftBottom, ivScenePanelRightBottom);
        // The adapter must be set up before the properties request, because the callback ends in
        // panelStateAdapter.setNewData.
        panelStateAdapter = new ScenePanelStateAdapter(getActivity());
        panelStateAdapter.setOnItemClickListener(this);
        rvScenePanel.setLayoutManager(new LinearLayoutManager(getContext()));
        rvScenePanel.setAdapter(panelStateAdapter);
        RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(getActivity()).colorResId(R.color.color_E9E9E9).build();
        rvScenePanel.addItemDecoration(decoration);
        //通过接口，而不是设备上报获取发送名称
        devicePresenter.getDeviceExternalProperties(
                scenePanel.getSHBaseDevice().getProductId(), scenePanel.getDeviceId());
    }

    /**
     * Device reports are ignored here; the panel's names and scenes come only from the extended
     * properties.
     */
    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {

    }

    @Override
    protected void widgetChangeObserver() {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Row 0 is the title row, which has no property name, so the empty-name check below makes
        // taps on it do nothing.
        ScenePanelButtonProperty property = (ScenePanelButtonProperty) adapter.getItem(position);
        // Only an admin, or a home-mode install, may open the config screen.
        if ((UserInfoHelper.getInstance().isAdmin() || SmartHomeCommonUtil.isHomeModeInstall())
                && property != null && !TextUtils.isEmpty(property.getPropertyName())) {
            //只有作为一个可设置的场景的话，可以进行设置，否则不做任何操作
            BaseFragmentActivity activity = getActivityAsFragmentActivity();
            // Passes the button's trigger property (for example SceneTrigger_2) and the manual
            // scene id that setScenePanelSceneIcon stored, which is null if none was resolved.
            activity.showHideWithTarget(AliScenePanelConfigFragment.newInstance(
                    scenePanel.getSHBaseDevice().getProductId(),
                    scenePanel.getDeviceId(),
                    deviceExtendProperties == null ? null
                            : ApiUtil.toJsonRequest(deviceExtendProperties),
                    property.getPropertyName(),
                    property.getTargetManualSceneId()), this, REQUEST_CODE_SCENE_CONFIG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any OK result is handled. The extra holds the updated properties as JSON; they are
        // parsed into a map, replace the stored map, and rebuild every row and icon.
        if (Activity.RESULT_OK == resultCode) {
            //收到配置成功结果时设置数据
            String json = data.getStringExtra("device_extend_properties");
            Gson gson = Restful.getInstance().getDefaultGson();
            // The anonymous TypeToken subclass keeps the generic Map type so that Gson can produce
            // a Map<String, Object>.
            deviceExtendProperties = gson.fromJson(json,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            setDeviceExtendProperties(deviceExtendProperties);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private class DeviceViewImpl extends DeviceContract.ViewImpl {
        @Override
        public void getDeviceExternalProperties(Result<Map<String, Object>> result) {
            // Stores the API result so that a later tap can forward it, then builds the rows from
            // it.
            deviceExtendProperties = result.result;
            setDeviceExtendProperties(deviceExtendProperties);
        }
    }

    /**
     * 设置图标
     */
    private void setImageView(@DrawableRes int resID, @NonNull ImageView... views) {
        // One tinted drawable instance is set on every view passed in.
        Drawable drawableTemp = CommonUtil.getDrawable(resID);
        StyleHelper.getInstance().setSingleDrawableTintColor(
                CommonUtil.getColor(R.color.color_656D78), drawableTemp);
        for (ImageView imageView : views) {
            imageView.setImageDrawable(drawableTemp);
        }
    }

    /**
     * 设置场景图标
     */
    private void setScenePanelSceneIcon(@NonNull ScenePanelButtonProperty scenePanelButtonProperty) {
        //通过当前按钮关联的场景id获取对应场景
        String associateSceneId = scenePanelButtonProperty.getAssociateSceneId();
        String propertyName = scenePanelButtonProperty.getPropertyName();
        // Fallback icon index, used when no manual scene can be resolved for the button.
        String iconRes = "0";
        // The button's scene is looked up in the cache by its associated id; when the scene is not
        // cached, the button keeps the fallback icon and no target fields are set.
        SHScene SHScene = SceneCacheManager.getInstance().getSceneCacheHelper().
                getSourceDataByKey(associateSceneId);
        if (SHScene != null) {
            //没有SceneExecActions表示未进行图标配置
            if (!SHScene.getActions().getSceneExecActions().isEmpty()) {
                List<SHDeviceTrigger> SHDeviceTriggers = SHScene.getTriggers().getDeviceTrigger();
                // The first exec action is used as the manual scene only when the first device
                // trigger has thing state 1.
                if (!SHDeviceTriggers.isEmpty() && SHDeviceTriggers.get(0).getThingState() == 1) {
                    //更换场景图标只配置第一个执行动作，也就是配置一个手动场景
                    SHSceneExecAction sceneExecAction = SHScene.getActions().getSceneExecActions().get(0);
                    String manualSceneId = sceneExecAction.getSceneId();
                    SHScene manualSHScene = SceneCacheManager.getInstance().getSceneCacheHelper().
                            getSourceDataByKey(manualSceneId);
                    // Set even when the manual scene is missing from the cache, so the config
                    // screen still receives the id.
                    scenePanelButtonProperty.setTargetManualSceneId(manualSceneId);
                    if (manualSHScene != null) {
                        String sceneIcon = manualSHScene.getIconRes();
                        iconRes = sceneIcon;
                        scenePanelButtonProperty.setTargetManualIcon(sceneIcon);
                        scenePanelButtonProperty.setTargetManualName(manualSHScene.getName());
                        // A scene counts as enabled only when its status is 1. The invalid flag is
                        // computed only for enabled scenes and left untouched otherwise.
                        scenePanelButtonProperty
                                .setEnabled(manualSHScene.getStatus() == 1);
                        if (scenePanelButtonProperty.isEnabled()) {
                            scenePanelButtonProperty.setInvalid(SceneHelper.isInvalidScene(manualSHScene));
                        }
                    }
                }
            }
        }

        // The manual scene's icon string is parsed as an int and mapped to a panel icon resource.
        int iconResId = ManualSceneIconHelper.getInstance().getMSPIcon(Integer.parseInt(iconRes));
        switch (propertyName) {
            case "SceneTrigger_1":
            default:
                ivScenePanelLeftTop.setImageResource(iconResId);
            case "SceneTrigger_2":
                ivScenePanelRightTop.setImageResource(iconResId);
            case "SceneTrigger_3":
                ivScenePanelLeftBottom.setImageResource(iconResId);
            case "SceneTrigger_4":
                ivScenePanelRightBottom.setImageResource(iconResId);
        }
    }

    /**
     * 设置设备外部属性
     * 每次更改名称后重试该接口
     */
    private void setDeviceExtendProperties(@Nullable Map<String, Object> deviceExtendProperties) {
        // These fixed property names set the row order after the title. Example: if
        // associate_scenes holds only SceneTrigger_2 with rename Movie, the list becomes title,
        // default label, Movie, default label, default label.
        List<String> propertyNames = new ArrayList<>();
        propertyNames.addAll(Arrays.asList(new String[]{"SceneTrigger_1", "SceneTrigger_2", "SceneTrigger_3",
                "SceneTrigger_4"}));
        List<ScenePanelButtonProperty> buttonDataList = new ArrayList<>();
        // Title row: it has a button name but no property name, which keeps it out of onItemClick.
        ScenePanelButtonProperty titleProperty = new ScenePanelButtonProperty();
        titleProperty.setButtonName("场景开关");
        buttonDataList.add(titleProperty);
        Map<String, Object> associateScenes = null;
        // associate_scenes is used only when it is a nested map keyed by trigger property; a
        // missing key or any other type leaves all four buttons with defaults.
        if (deviceExtendProperties != null) {
            Object object = deviceExtendProperties.get("associate_scenes");
            if (object instanceof Map) {
                associateScenes = (Map<String, Object>) object;
            }
        }
        for (String triggerProperty : propertyNames) {
            ScenePanelButtonProperty buttonProperty = new ScenePanelButtonProperty();
            buttonProperty.setPropertyName(triggerProperty);
            if (associateScenes != null) {
                Object object = associateScenes.get(triggerProperty);
                if (object instanceof Map) {
                    // Each entry supplies the display name under rename and the linked scene id
                    // under scene_id.
                    Map<String, String> attribute = (Map<String, String>) object;
                    buttonProperty.setButtonName(attribute.get("rename"));
                    buttonProperty.setAssociateSceneId(attribute.get("scene_id"));
                }
            }
            // The default label is used when rename is missing or empty.
            if (TextUtils.isEmpty(buttonProperty.getButtonName())) {
                buttonProperty.setButtonName("开关名称");
            }
            buttonDataList.add(buttonProperty);
            //设置场景按钮图标
            setScenePanelSceneIcon(buttonProperty);
        }
        // Replaces the whole list each time, always with five items: the title plus four buttons.
        panelStateAdapter.setNewData(buttonDataList);
    }
}
