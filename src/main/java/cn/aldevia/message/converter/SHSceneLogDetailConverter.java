/*
 * Flattens a scene execution log from the API into an SHSceneLogDetail with one ActionLog row per
 * displayed step. Device service actions produce one row per input, scene-toggle actions one row
 * each, and a push notification adds one final row; other action types produce nothing. Device
 * names come from the smart-home component service through getDeviceName, so that service must be
 * registered for names to appear.
 */
package cn.aldevia.message.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.model.ActionLog;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.estate.api.models.sceneapi.SceneLogAction;
import cn.aldevia.estate.api.models.sceneapi.SceneLogActionInput;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDetail;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDevice;
import cn.aldevia.message.model.SHSceneLogDetail;
import cn.aldevia.sdk.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SHSceneLogDetailConverter extends EntityConverter<SceneLogDetail,SHSceneLogDetail> {

    @NonNull
    @Override
    public SHSceneLogDetail convert(@NonNull SceneLogDetail sceneLogDetail) {
        SHSceneLogDetail sceneLog = new SHSceneLogDetail();
        sceneLog.setTime(sceneLogDetail.createTime);
        sceneLog.setName(sceneLogDetail.name);
        sceneLog.setId(sceneLogDetail.id);
        List<ActionLog> actionLogList = new ArrayList<>();
        // With null actions, the list holds at most the push row, or stays empty.
        if (sceneLogDetail.actions != null) {
            for (int i = 0; i < sceneLogDetail.actions.size(); i++) {
                SceneLogAction action = sceneLogDetail.actions.get(i);
                // An invoke_service action with null or empty inputs adds no rows at all.
                if ("invoke_service".equals(action.type)) {
                    if (action.inputs != null && action.inputs.size() > 0) {
                        for (SceneLogActionInput input : action.inputs) {
                            ActionLog actionLog = new ActionLog();
                            actionLog.setDeviceName(getDeviceName(action.thingId, sceneLogDetail.devices));
                            // Null fieldName or valueSpecs contribute an empty string; value and
                            // symbol are appended only when the StringUtil check passes, so
                            // fieldName "Brightness", valueSpecs null, value "50" and symbol "%"
                            // give "Brightness50%".
                            String actionContent = (input.fieldName != null ? input.fieldName : "") +
                                    (input.valueSpecs != null ? input.valueSpecs : "") +
                                    (StringUtil.isAllNotEmpty(input.value,input.symbol) ? input.value + input.symbol : "");
                            actionLog.setAction(actionContent);
                            // Success means a result of exactly 200; every input row of one action
                            // shares that action's result.
                            actionLog.setSuccess(action.result == 200);
                            actionLog.setResult(action.result);
                            actionLogList.add(actionLog);
                        }
                    }
                }else if ("scene_enable".equals(action.type)) {
                    ActionLog actionLog = new ActionLog();
                    actionLog.setDeviceName(TextUtils.isEmpty(action.sceneName) ? "-" : action.sceneName);
                    actionLog.setAction(action.enable ? "开启" : "关闭");
                    actionLog.setSuccess(true);
                    actionLog.setResult(0);
                    actionLogList.add(actionLog);
                }
            }
        }
        // A non-null push adds one successful row with result 200, placed after all action rows.
        if (sceneLogDetail.push != null) {
            ActionLog actionLog = new ActionLog();
            actionLog.setDeviceName("消息通知");
            actionLog.setAction("发送");
            actionLog.setSuccess(true);
            actionLog.setResult(200);
            actionLogList.add(actionLog);
        }
        sceneLog.setActionLogs(actionLogList);
        return sceneLog;
    }

    @NonNull
    @Override
    public SceneLogDetail reconvert(@NonNull SHSceneLogDetail shSceneLogDetail) {
        return null;
    }

    /**
     * Returns an empty string when devices is null, no smart-home service is registered, or no
     * device id matches; the first match wins. thingId must be non-null, since equals is called on
     * it.
     */
    private String getDeviceName(@NonNull String thingId, List<SceneLogDevice> devices) {
        String deviceName = "";
        // 从智慧家居组件服务中获取设备名称
        ISmartHomePageFragmentService smartHomePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        if (devices != null && smartHomePageFragmentService != null) {
            for (SceneLogDevice device : devices) {
                if (thingId.equals(device.id)) {
                    deviceName = smartHomePageFragmentService.getDeviceNameOrDefaultMac(device.name, device.productId, device.mac);
                    break;
                }
            }
        }
        return deviceName;
    }
}
