/*
 * Turns a scene execution log from the scene API into an SHSceneLogDetail with a flat list of
 * ActionLog rows for display. Each invoke_service action yields one row per input, each
 * scene_enable action yields one row, and other action types add nothing. A single push row is
 * appended last when the log carries push data. Service rows get their device name from
 * getDeviceName, which searches the log's own device list.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.model.ActionLog;
import cn.aldevia.estate.api.models.sceneapi.SceneLogAction;
import cn.aldevia.estate.api.models.sceneapi.SceneLogActionInput;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDetail;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDevice;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.entity.scene.SHSceneLogDetail;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SHSceneLogDetailConverter extends EntityConverter<SceneLogDetail, SHSceneLogDetail> {
    @NonNull
    @Override
    public SHSceneLogDetail convert(@NonNull SceneLogDetail sceneLogDetail) {
        SHSceneLogDetail shSceneLogDetail = new SHSceneLogDetail();
        shSceneLogDetail.setTime(sceneLogDetail.createTime);
        shSceneLogDetail.setName(sceneLogDetail.name);
        shSceneLogDetail.setId(sceneLogDetail.id);

        // Rows are added in action order, inputs in their listed order, and the push row comes
        // after all of them.
        List<ActionLog> entityList = new ArrayList<>();

        /** actions 按类型把 value 解析出来，再转成 xId name **/
        if (sceneLogDetail.actions != null) {
            for (int i = 0; i < sceneLogDetail.actions.size(); i++) {
                SceneLogAction action = sceneLogDetail.actions.get(i);

                if ("invoke_service".equals(action.type)) {
                    // services
                    if (action.inputs != null && action.inputs.size() > 0) {
                        for (SceneLogActionInput input : action.inputs) {
                            ActionLog scenseLog = new ActionLog();
                            scenseLog.setDeviceName(getDeviceName(action.thingId, sceneLogDetail.devices));

                            // The label is fieldName, then valueSpecs, then value plus symbol when
                            // StringUtil.isAllNotEmpty passes for both, with null parts counted as
                            // empty; for example fieldName "Temp", valueSpecs null, value "26" and
                            // symbol "C" give "Temp26C".
                            String content = (input.fieldName != null ? input.fieldName : "") + (input.valueSpecs != null ? input.valueSpecs : "") + (StringUtil.isAllNotEmpty(input.value, input.symbol) ? input.value + input.symbol : "");
                            scenseLog.setAction(content);
                            // Success is true only for result 200, and every input row of one
                            // action shares that action's result.
                            scenseLog.setSuccess(action.result == 200);
                            scenseLog.setResult(action.result);

                            entityList.add(scenseLog);
                        }
                    }
                } else if ("scene_enable".equals(action.type)) {
                    ActionLog scenseLog = new ActionLog();
                    // Scene toggles show the target scene name, or "-" when it is empty, with the
                    // Chinese word for turning on or off, and are always marked successful with
                    // result 0.
                    scenseLog.setDeviceName(TextUtils.isEmpty(action.sceneName) ? "-" : action.sceneName);
                    scenseLog.setAction(action.enable ? "开启" : "关闭");
                    scenseLog.setSuccess(true);
                    scenseLog.setResult(0);

                    entityList.add(scenseLog);
                } // push 另算
            }
        }

        if (sceneLogDetail.push != null) {
            // The push row uses fixed texts meaning message notification and send, with success
            // true and result 200, whatever the push object contains.
            ActionLog scenseLog = new ActionLog();
            scenseLog.setDeviceName("消息通知");
            scenseLog.setAction("发送");
            scenseLog.setSuccess(true);
            scenseLog.setResult(200);
            entityList.add(scenseLog);
        }

        shSceneLogDetail.setActionLogs(entityList);

        return shSceneLogDetail;
    }

    @NonNull
    @Override
    public SceneLogDetail reconvert(@NonNull SHSceneLogDetail shSceneLogDetail) {
        return null;
    }

    /**
     * Returns the display name of the first device whose id equals xId, or an empty string when
     * the list is null or nothing matches; the name comes from SmartHomeCommonUtil using the
     * device's name, product id and MAC.
     */
    private String getDeviceName(@NonNull String xId, List<SceneLogDevice> deviceList) {
        String name = "";

        if (deviceList != null) {
            for (SceneLogDevice item : deviceList) {
                if (xId.equals(item.id)) {
                    name = SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(item.name, item.productId, item.mac);
                    break;
                }
            }
        }

        return name;
    }
}
