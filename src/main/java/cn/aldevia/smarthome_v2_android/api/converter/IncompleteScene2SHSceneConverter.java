/*
 * Rebuilds an app SHScene from a SceneIncomplete whose triggers, conditions and actions arrive as
 * JSON text. JSONHelper parses each part into the API scene models. SceneHelper then turns those
 * into the app's trigger, condition and action types, which are set on the scene.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.estate.api.models.sceneapi.SceneActionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneConditionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneIncomplete;
import cn.aldevia.estate.api.models.sceneapi.SceneThingTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IncompleteScene2SHSceneConverter extends EntityConverter<SceneIncomplete, SHScene> {

    @Nullable
    @Override
    public SHScene convert(@NonNull SceneIncomplete sceneIncomplete) {
        // Triggers come as a JSON array, so a TypeToken supplies the generic List type; conditions
        // and actions are single objects parsed by their class.
        List<SceneThingTrigger> triggers = JSONHelper.fromJson(sceneIncomplete.triggers, new TypeToken<List<SceneThingTrigger>>() {
        }.getType());
        SceneConditionObject conditionObject = JSONHelper.fromJson(sceneIncomplete.conditions, SceneConditionObject.class);
        SceneActionObject actionObject = JSONHelper.fromJson(sceneIncomplete.actions, SceneActionObject.class);

        SHScene shScene = new SHScene();
        shScene.setId(sceneIncomplete.id);
        shScene.setName(sceneIncomplete.name);
        shScene.setType(sceneIncomplete.type);
        // The boolean enable flag becomes status 1 when enabled and 0 otherwise.
        shScene.setStatus(sceneIncomplete.enable ? 1 : 0);
        shScene.setActions(SceneHelper.covertToAction(actionObject));
        shScene.setTriggers(SceneHelper.covertToTrigger(triggers));
        shScene.setConditions(SceneHelper.covertToCondition(conditionObject));
        // The same id is stored both as the scene id and as the incomplete-scene id, which keeps
        // the result linked to its incomplete record.
        shScene.setIncompleteSceneId(sceneIncomplete.id);
        return shScene;
    }

}
