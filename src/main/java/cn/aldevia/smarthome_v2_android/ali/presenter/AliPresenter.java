/*
 * Sends Taobao account requests, device-detail queries and Ali device commands on behalf of an
 * AliContract view. Account and detail calls are built with ALiYunRequestHelper's request builder,
 * using a fixed path and API version, and are sent through the same helper. Each callback checks
 * isViewValid before reporting, so a detached view is never called. Device control goes another
 * way: through a PanelDevice keyed by the external device id found in the home cache.
 */
package cn.aldevia.smarthome_v2_android.ali.presenter;

import android.text.TextUtils;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ali.contract.AliContract;
import cn.aldevia.smarthome_v2_android.helper.request.ALiYunRequestHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPresenter extends BasePresenter<AliContract.View> implements AliContract.Presenter {
    public AliPresenter(AliContract.View view) {
        super(view);
    }

    @Override
    public void bindTaoBaoAccount(String authCode) {
        Map<String, Object> param = new HashMap<>(1);
        param.put("authCode", authCode);
        // Only binding sets the scheme to HTTPS explicitly; the other requests keep whatever
        // scheme the builder uses by default.
        IoTRequest request = ALiYunRequestHelper.getInstance()
                .getIoTRequestBuilder("/account/taobao/bind", param)
                .setApiVersion("1.0.5")
                .setScheme(Scheme.HTTPS)
                .build();
        ALiYunRequestHelper.getInstance().request(request, new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                if (isViewValid()) {
                    // Success passes an empty string as result, not null, and the response body is
                    // not forwarded to the view.
                    getView().bindTaoBaoAccountResult(true, "", null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewValid()) {
                    getView().bindTaoBaoAccountResult(false, null, msg);
                }
            }
        });
    }

    @Override
    public void unbindTaoBaoAccount() {
        Map<String, Object> param = new HashMap<>();
        param.put("accountType", "TAOBAO");
        IoTRequest request = ALiYunRequestHelper.getInstance()
                .getIoTRequestBuilder("/account/thirdparty/unbind", param)
                .setApiVersion("1.0.5")
                .build();
        ALiYunRequestHelper.getInstance().request(request, new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                LogUtil.d("AliPresenter", "解绑成功");
                if (isViewValid()) {
                    // The second flag, whether the unbind was handled, mirrors the success flag in
                    // both branches.
                    getView().unbindTaoBaoAccountResult(true, true);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d("AliPresenter", "解绑失败" + code + msg);
                if (isViewValid()) {
                    getView().unbindTaoBaoAccountResult(false, false);
                }
            }
        });
    }

    @Override
    public void checkTaoBaoAccountBound() {
        Map<String, Object> param = new HashMap<>(1);
        param.put("accountType", "TAOBAO");
        IoTRequest request = ALiYunRequestHelper.getInstance()
                .getIoTRequestBuilder("/account/thirdparty/get", param)
                .setApiVersion("1.0.5")
                .build();
        ALiYunRequestHelper.getInstance().request(request, new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                if (isViewValid()) {
                    // The response content is not inspected: any successful reply counts as bound.
                    getView().checkTaoBaoAccountBoundResult(true, true, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewValid()) {
                    // Any failure code is reported as a completed check (first flag true) with
                    // bound false and a fixed not-bound message; the failure code and message are
                    // dropped.
                    getView().checkTaoBaoAccountBoundResult(true, false, "未绑定");
                }
            }
        });
    }

    @Override
    public void controlAliDevice(String localDeviceId, List<XGDeviceProperty> property) {
        // The local id is mapped to the Ali iotId through the cached external device. If there is
        // no cached entry or the id is empty, the view gets a failure and nothing is sent.
        SHExtDevice extDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDevice(localDeviceId);
        if (extDevice == null || TextUtils.isEmpty(extDevice.getExtDeviceId())) {
            if (isViewValid()) {
                getView().controlAliDeviceResult(false, "控制失败");
            }
            return;
        }
        PanelDevice panelDevice = new PanelDevice(extDevice.getExtDeviceId());
        Map<String, Object> items = new HashMap<>();
        // Boolean values are sent as 1 or 0 and other values pass through unchanged; a repeated
        // property name keeps its last value. Example: power=true and brightness=50 give items
        // with power 1 and brightness 50.
        for (XGDeviceProperty item : property) {
            Object value = item.getValue();
            if (value instanceof Boolean) {
                value = (((boolean) value)) ? 1 : 0;
            }
            items.put(item.getName(), value);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", extDevice.getExtDeviceId());
        map.put("items", items);
        // The payload is a JSON object holding the iotId and a nested items object, serialized by
        // org.json.
        String param = new JSONObject(map).toString();
        LogUtil.e("AliPresenter iot item", "param" + param);
        panelDevice.setProperties(param, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                LogUtil.e("AliPresenter iot set result", String.valueOf(o));
                try {
                    // The result is read as a JSON string with an integer code, and only code 200
                    // counts as success; the boolean argument is not consulted.
                    JSONObject jsonObject = new JSONObject((String) o);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (isViewValid()) {
                            getView().controlAliDeviceResult(true, null);
                        }
                        return;
                    }
                } catch (JSONException e) {

                }
                // Reached for any non-200 code, or when the result could not be parsed as JSON
                // with a code.
                if (isViewValid()) {
                    getView().controlAliDeviceResult(false, "控制失败");
                }
            }
        }, new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST));
    }

    @Override
    public void getExtDevicesInfo(List<String> iotIds) {
        // The request body holds the iotIds list plus an operator that names the current user id,
        // with hidType OPEN.
        Map<String, Object> map = new HashMap<>();
        map.put("iotIds", iotIds);
        Map<String, Object> operator = new HashMap<>();
        operator.put("hid", XLinkAgent.getInstance().getUserManager().getUserId());
        operator.put("hidType", "OPEN");
        map.put("operator", operator);
        IoTRequestBuilder builder = ALiYunRequestHelper.getInstance()
                .getIoTRequestBuilder("/home/paas/device/detail/get", map)
                .setApiVersion("1.0.0");
        ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                // The data object reaches the view only in its string form, so the view has to
                // parse it again.
                LogUtil.d("AliPresenter", "获取设备信息=" + response.getData().toString());
                if (isViewValid()) {
                    getView().getAliDevicesInfoResult(true, response.getData().toString(), null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d("AliPresenter", "获取设备信息失败，code=" + code + ",msg=" + msg);
                if (isViewValid()) {
                    getView().getAliDevicesInfoResult(false, null, msg);
                }
            }
        });
    }
}
