/*
 * Converts the scene push configuration map in both directions: each entry keeps its key and has
 * its value rebuilt from appId and content as the other side's type. Both methods build a new
 * HashMap and only read the input, so an empty input yields an empty output and the input map is
 * left as it was.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.sceneapi.ScenePushConfig;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHPushConfig;

import java.util.HashMap;
import java.util.Map;

public class SHPushConfigMapConverter extends EntityConverter<Map<String, ScenePushConfig>, Map<String, SHPushConfig>> {

    @NonNull
    @Override
    public Map<String, SHPushConfig> convert(@NonNull Map<String, ScenePushConfig> stringScenePushConfigMap) {
        Map<String, SHPushConfig> xgPushConfigMap = new HashMap<>();
        for (Map.Entry<String, ScenePushConfig> entry : stringScenePushConfigMap.entrySet()) {
            // Only appId and content cross over to the UI model, passed to the SHPushConfig
            // constructor in that order.
            SHPushConfig shPushConfig = new SHPushConfig(entry.getValue().appId,entry.getValue().content);
            xgPushConfigMap.put(entry.getKey(),shPushConfig);
        }
        return xgPushConfigMap;
    }

    @NonNull
    @Override
    public Map<String, ScenePushConfig> reconvert(@NonNull Map<String, SHPushConfig> stringXGPushConfigMap) {
        Map<String, ScenePushConfig> scenePushConfigMap = new HashMap<>();
        for (Map.Entry<String, SHPushConfig> entry : stringXGPushConfigMap.entrySet()) {
            // A fresh ScenePushConfig is created for each entry and its two public fields set from
            // the getters, with the entry key reused unchanged.
            ScenePushConfig scenePushConfig = new ScenePushConfig();
            scenePushConfig.appId = entry.getValue().getAppId();
            scenePushConfig.content = entry.getValue().getContent();
            scenePushConfigMap.put(entry.getKey(),scenePushConfig);
        }
        return scenePushConfigMap;
    }
}
