/*
 * Routes operation requests to the interceptor supplied at SDK start. A response is built first,
 * and it already carries an exception when the SDK is stopped or the request type is unknown. The
 * interceptor then fills that response, after which any exception goes to the request's task
 * listener, or any task is submitted to the concurrent queue. The request is recycled before the
 * response is returned.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkOperationHandlerAdapter {

    private static final String TAG = "XLinkOperationHandlerAdapter";

    public XLinkOperationHandlerAdapter(@NotNull OperationHandlerInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    private OperationHandlerInterceptor interceptor;

    @NotNull
    public OperationResponse handleOperationRequest(int requestType, @NotNull OperationRequest request) {
        String requestTypeName = getRequestTypeName(requestType);
        if (!request.cancelDebugLog)
            XLog.d(TAG, null, requestTypeName, " for ", request.toString());

        OperationResponse response = checkOperationSupported(requestTypeName == null);
        boolean traceDump = !interceptor.handleOperationRequest(requestType, request, response);
        if (response.hasException()) {
            if (traceDump && request.getTaskListener() != null) {
                request.getTaskListener().onError(null, response.exception);
            }
        } else if (response.task != null && !request.isRequestNotExecute) {
            XLinkCoreSDK.getInstance().submitTask(response.task, false);
        }
        request.recycle();

        return response;
    }

    @NotNull
    private OperationResponse checkOperationSupported(boolean valid) {
        if (XLinkCoreSDK.getInstance().isStarted() && !valid) {
            return OperationResponse.obtain();
        } else {
            return OperationResponse.obtain(null, new XLinkCoreException("check operation not supported response", 400105));
        }
    }

    @Nullable
    private String getRequestTypeName(int requestType) {
        switch (requestType) {
            case 1:
                return "REQUEST_TYPE_GET_CLIENT_INFO";
            case 2:
                return "REQUEST_TYPE_PAIR_DEVICE";
            case 3:
                return "REQUEST_TYPE_UNPAIR_DEVICE";
            case 4:
                return "REQUEST_TYPE_LOCAL_SET_DPS";
            case 5:
                return "REQUEST_TYPE_LOCAL_GET_DPS";
            case 6:
                return "REQUEST_TYPE_LOCAL_PROBE_DPS";
            case 7:
                return "REQUEST_TYPE_LOCAL_OPEN_SESSION";
            case 8:
                return "REQUEST_TYPE_LOCAL_CLOSE_SESSION";
            case 9:
                return "REQUEST_TYPE_LOCAL_GET_TICKET";
            case 10:
                return "REQUEST_TYPE_CLOUD_SET_DPS";
            case 11:
                return "REQUEST_TYPE_CLOUD_GET_DPS";
            case 12:
                return "REQUEST_TYPE_CLOUD_PROBE_DPS";
            case 13:
                return "REQUEST_TYPE_CLOUD_OPEN_SESSION";
            case 14:
                return "REQUEST_TYPE_CLOUD_CLOSE_SESSION";
            case 15:
                return "REQUEST_TYPE_CLOUD_GET_TICKET";
            case 16:
                return "REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE";
            default:
                return null;
        }
    }

}
