/*
 * Device model whose overrides are all empty, so it keeps no property state. Construction reads
 * the cached properties but stores none, and a transaction snapshot stays empty.
 * getUpdateDeviceProperties passes an empty map to DeviceUtil. Its only data are the four trigger
 * name constants.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class AliScenePanel extends AbsDeviceModel {

    public static final String SCENE_TRIGGER_1 = "SceneTrigger_1";
    public static final String SCENE_TRIGGER_2 = "SceneTrigger_2";
    public static final String SCENE_TRIGGER_3 = "SceneTrigger_3";
    public static final String SCENE_TRIGGER_4 = "SceneTrigger_4";

    public AliScenePanel(@NonNull SHBaseDevice device) {
        super(device);
    }

    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty property) {
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> pairs, @Nullable String[] propertyNames) {
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache) {
    }
}
