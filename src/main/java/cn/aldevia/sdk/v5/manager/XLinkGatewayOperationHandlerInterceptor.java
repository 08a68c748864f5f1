/*
 * Operation handler for gateway mode. For a device mapped to a gateway, pair, local open-session
 * and local close-session requests become a SubDeviceSessionTask, which reuses the gateway's
 * session and does not contact the sub-device. Any other type, any device without a gateway, and
 * any response that already holds an exception go to the standard handler.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;

import org.jetbrains.annotations.NotNull;

/**
 * 网关模式：子设备没有自己的局域网会话和配对，它们使用网关的会话（会话与客户端的查找已由网关拦截器
 * 换成网关）。子设备的打开/关闭局域网会话和配对在网关会话有效时直接成功，其余请求与普通设备相同。
 */
public class XLinkGatewayOperationHandlerInterceptor extends XLinkCoreOperationHandlerInterceptor {

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleOperationRequest(int requestType, @NotNull OperationRequest request, @NotNull OperationResponse response) {
        XLinkCoreDevice device = request.getXLinkCoreDevice();
        // A null device has no gateway tag and goes to the parent handler, which then reports the
        // missing device.
        String gatewayTag = device == null ? null : GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(device.getDeviceTag());
        if (gatewayTag != null && !response.hasException()) {
            switch (requestType) {
                case REQUEST_TYPE_PAIR_DEVICE:
                case REQUEST_TYPE_LOCAL_OPEN_SESSION:
                case REQUEST_TYPE_LOCAL_CLOSE_SESSION: {
                    // No session check is made here; the task checks the gateway session when it
                    // runs.
                    Task task = new SubDeviceSessionTask(device, gatewayTag, requestType);
                    TaskListener listener = request.getTaskListener();
                    if (listener != null) {
                        task.setListener(listener);
                    }
                    response.task = task;
                    return true;
                }
                default:
                    break;
            }
        }
        return super.handleOperationRequest(requestType, request, response);
    }

    /**
     * 子设备的会话操作：结果取决于网关会话是否有效
     */
    static class SubDeviceSessionTask extends Task<Object> {
        private final XLinkCoreDevice mDevice;
        private final String mGatewayTag;
        private final int mRequestType;

        SubDeviceSessionTask(@NotNull XLinkCoreDevice device, @NotNull String gatewayTag, int requestType) {
            super();
            mDevice = device;
            mGatewayTag = gatewayTag;
            mRequestType = requestType;
            setTaskName("SubDeviceSessionTask");
        }

        @Override
        protected void execute() {
            // Closing does not depend on the gateway and succeeds with the device itself, even
            // without a valid gateway session.
            if (mRequestType == REQUEST_TYPE_LOCAL_CLOSE_SESSION) {
                setResult(mDevice);
                return;
            }
            // Open and pair both fail when the gateway session is not valid.
            if (!CoreDeviceHelper.isSessionValid(mGatewayTag)) {
                setError(new XLinkCoreException("gateway session is invalid", 400312));
                return;
            }
            if (mRequestType == REQUEST_TYPE_LOCAL_OPEN_SESSION) {
                // A null session id becomes an empty string; the session key is passed on
                // unchanged.
                String sessionId = CoreDeviceHelper.getSessionId(mGatewayTag);
                setResult(new XLinkCoreOpenLocalSessionResult(sessionId == null ? "" : sessionId, CoreDeviceHelper.getSessionKey(mGatewayTag)));
            } else {
                // The pairing result uses this sub-device's tag, with the pairing session id and
                // key looked up by its MAC address.
                setResult(new cn.aldevia.sdk.core.model.XLinkCorePairingResult(mDevice.getDeviceTag(),
                        CoreDeviceHelper.getPairingSessionId(mDevice.getMacAddress()), CoreDeviceHelper.getPairingSessionKey(mDevice.getMacAddress())));
            }
        }
    }
}
