/*
 * Converts scenes between the scene API model Scene and the UI model SHScene. Simple fields are
 * copied one to one in both directions, while edge gateways, triggers, conditions and actions are
 * delegated to SceneHelper, and the push configuration map goes through SHPushConfigMapConverter
 * obtained from getConverter.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.sceneapi.Scene;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

/**
 * 场景核心 Api 返回的场景转换到 UI 层场景
 */
public class SHSceneConverter extends EntityConverter<Scene, SHScene> {
    @NonNull
    @Override
    public SHScene convert(@NonNull Scene scene) {
        SHScene shScene = new SHScene();
        shScene.setId(scene.id);
        shScene.setStatus(scene.status);
        // The API field icon maps to iconRes here and back to icon in reconvert.
        shScene.setIconRes(scene.icon);
        shScene.setName(scene.name);
        shScene.setType(scene.type);
        shScene.setCreateTime(scene.createTime);
        shScene.setDescription(scene.description);
        shScene.setExecMode(scene.execMode);
        shScene.setDisplayOption(scene.displayOption);
        // The forward gateway conversion takes the whole Scene, whereas reconvert passes only the
        // gateway list to toEdgeGateway.
        shScene.setEdgeGateways(SceneHelper.convertToEdgeGateway(scene));
        shScene.setTriggers(SceneHelper.covertToTrigger(scene.triggers));
        shScene.setConditions(SceneHelper.covertToCondition(scene.conditions));
        shScene.setActions(SceneHelper.covertToAction(scene.actions));
        // A missing push config stays null on the UI side rather than becoming an empty map.
        shScene.setPushConfig(scene.pushConfig == null ? null : getConverter(SHPushConfigMapConverter.class).convert(scene.pushConfig));
        return shScene;
    }

    @NonNull
    @Override
    public Scene reconvert(@NonNull SHScene shScene) {
        Scene scene = new Scene();
        scene.id = shScene.getId();
        scene.status = shScene.getStatus();
        scene.icon = shScene.getIconRes();
        scene.name = shScene.getName();
        scene.type = shScene.getType();
        scene.createTime = shScene.getCreateTime();
        scene.description = shScene.getDescription();
        scene.execMode = shScene.getExecMode();
        scene.displayOption = shScene.getDisplayOption();
        scene.edgeGateways = SceneHelper.toEdgeGateway(shScene.getEdgeGateways());
        scene.triggers = SceneHelper.toTriggers(shScene.getTriggers());
        scene.conditions = SceneHelper.toConditions(shScene.getConditions());
        scene.actions = SceneHelper.toActions(shScene.getActions());
        // Both a null and an empty map are sent to the API as null, so a scene whose pushConfig is
        // an empty map comes back from a round trip as null: empty map, then empty map, then null.
        scene.pushConfig = (shScene.getPushConfig() == null || shScene.getPushConfig().isEmpty()) ? null : getConverter(SHPushConfigMapConverter.class).reconvert(shScene.getPushConfig());
        return scene;
    }
}
