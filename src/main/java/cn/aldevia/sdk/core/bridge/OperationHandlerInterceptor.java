/*
 * Declares the numeric request types a bridge handler can receive and the single callback that
 * gets each request. The types fall into three groups: general client and pairing calls (1 to 3),
 * local operations (4 to 9) and cloud operations (10 to 16).
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.core.CoreInterceptorBase;

import org.jetbrains.annotations.NotNull;

public interface OperationHandlerInterceptor extends CoreInterceptorBase {
    int REQUEST_TYPE_GET_CLIENT_INFO = 1;
    int REQUEST_TYPE_PAIR_DEVICE = 2;
    int REQUEST_TYPE_UNPAIR_DEVICE = 3;

    int REQUEST_TYPE_LOCAL_SET_DPS = 4;
    int REQUEST_TYPE_LOCAL_GET_DPS = 5;
    int REQUEST_TYPE_LOCAL_PROBE_DPS = 6;
    int REQUEST_TYPE_LOCAL_OPEN_SESSION = 7;
    int REQUEST_TYPE_LOCAL_CLOSE_SESSION = 8;
    int REQUEST_TYPE_LOCAL_GET_TICKET = 9;

    int REQUEST_TYPE_CLOUD_SET_DPS = 10;
    int REQUEST_TYPE_CLOUD_GET_DPS = 11;
    int REQUEST_TYPE_CLOUD_PROBE_DPS = 12;
    int REQUEST_TYPE_CLOUD_OPEN_SESSION = 13;
    int REQUEST_TYPE_CLOUD_CLOSE_SESSION = 14;
    int REQUEST_TYPE_CLOUD_GET_TICKET = 15;
    int REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE = 16;

    /**
     * Receives one of the REQUEST_TYPE_* codes together with a pooled OperationRequest carrying
     * the inputs. The handler reports its outcome through the OperationResponse's public task or
     * exception fields.
     */
    boolean handleOperationRequest(int requestType, @NotNull OperationRequest request, @NotNull OperationResponse response);
}
