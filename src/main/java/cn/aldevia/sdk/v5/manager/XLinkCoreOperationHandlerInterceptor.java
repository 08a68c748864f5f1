/*
 * Turns a core operation request into a task and returns it in response.task. It returns false
 * instead, with an XLinkCoreException in response.exception, when the response already holds an
 * exception, the device is missing, the client address is not a String, or the type is unknown.
 * Local requests use builders from XLinkLocalTasks, and cloud requests use the cloud task classes.
 * Unpairing and subscribing use the two nested tasks defined here. A TaskListener from the request
 * is attached before the task is handed back; running the task is left to the caller.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudGetDataPointTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudGetTicketTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudSessionTask;
import cn.aldevia.sdk.core.java.cloud.XLinkCloudSetDataPointTask;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.local.XLinkLocalTasks;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.base.RestHttpRunnable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 把核心操作请求（类型 1-16）变成具体任务：局域网的设备信息、配对、会话、数据点和票据，云端的数据点、
 * 会话、票据和设备订阅。任务放进 response.task，由 XLinkOperationHandlerAdapter 提交执行；
 * 参数不全时在 response.exception 给出错误并返回 false。
 */
public class XLinkCoreOperationHandlerInterceptor implements OperationHandlerInterceptor {

    private static final String TAG = "XLinkCoreOperationHandlerInterceptor";

    /**
     * Reads the core config on every call, so a later config change affects later requests; with
     * no config the timeout is 5000.
     */
    private static int localTimeout() {
        return XLinkCoreSDK.getInstance().getXLinkCoreConfig() != null
                ? XLinkCoreSDK.getInstance().getXLinkCoreConfig().getLocalTaskTimeout() : 5000;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleOperationRequest(int requestType, @NotNull OperationRequest request, @NotNull OperationResponse response) {
        // An exception already in the response is left as it is, and no task is built.
        if (response.hasException()) {
            return false;
        }
        TaskListener listener = request.getTaskListener();
        XLinkCoreDevice device = request.getXLinkCoreDevice();
        // Every type except client-info needs a device, so the null check is done once here
        // instead of in each case; client-info works from an address alone.
        if (requestType != REQUEST_TYPE_GET_CLIENT_INFO && device == null) {
            response.exception = new XLinkCoreException("device is null", 400405);
            return false;
        }
        Task task;
        switch (requestType) {
            case REQUEST_TYPE_GET_CLIENT_INFO: {
                // The address is the request's single object; null or any other type fails the
                // request.
                Object addr = request.getSingleObject();
                if (!(addr instanceof String)) {
                    response.exception = new XLinkCoreException("client address is null", 400602);
                    return false;
                }
                task = new XLinkLocalTasks.GetClientInfoTask((String) addr, localTimeout());
                break;
            }
            case REQUEST_TYPE_PAIR_DEVICE:
                // Ticket and PIN code are read from the request parameters by key and cast to byte
                // arrays; an absent parameter is passed on as null.
                task = XLinkLocalTasks.PairTask.newBuilder()
                        .setCoreDevice(device)
                        .setTicket((byte[]) request.getParam(OperationRequest.KEY_TICKET))
                        .setPinCode((byte[]) request.getParam(OperationRequest.KEY_PINCODE))
                        .build();
                break;
            case REQUEST_TYPE_UNPAIR_DEVICE:
                task = new UnpairTask(device);
                break;
            case REQUEST_TYPE_LOCAL_SET_DPS:
                // The data points are the request's single object, cast to a list without a check;
                // the method-level SuppressWarnings covers this cast.
                task = XLinkLocalTasks.SetDataPointTask.newBuilder()
                        .setCoreDevice(device)
                        .setDataPoints((List<XLinkDataPoint>) request.getSingleObject())
                        .build();
                break;
            case REQUEST_TYPE_LOCAL_GET_DPS:
            case REQUEST_TYPE_LOCAL_PROBE_DPS:
                // Local get and probe share one task class, and only the probe flag tells them
                // apart.
                task = XLinkLocalTasks.GetDataPointTask.newBuilder()
                        .setCoreDevice(device)
                        .setProbe(requestType == REQUEST_TYPE_LOCAL_PROBE_DPS)
                        .build();
                break;
            case REQUEST_TYPE_LOCAL_OPEN_SESSION:
                task = XLinkLocalTasks.OpenSessionTask.newBuilder().setCoreDevice(device).build();
                break;
            case REQUEST_TYPE_LOCAL_CLOSE_SESSION:
                task = new XLinkLocalTasks.CloseSessionTask(device);
                break;
            case REQUEST_TYPE_LOCAL_GET_TICKET:
                task = XLinkLocalTasks.GetTicketTask.newBuilder().setCoreDevice(device).build();
                break;
            case REQUEST_TYPE_CLOUD_SET_DPS:
                task = XLinkCloudSetDataPointTask.newBuilder()
                        .setCoreDevice(device)
                        .setDataPoints((List<XLinkDataPoint>) request.getSingleObject())
                        .build();
                break;
            case REQUEST_TYPE_CLOUD_GET_DPS:
            case REQUEST_TYPE_CLOUD_PROBE_DPS:
                // Cloud get and probe map to the same task with no probe flag, unlike the local
                // pair, so both requests build an identical task.
                task = XLinkCloudGetDataPointTask.newBuilder().setCoreDevice(device).build();
                break;
            case REQUEST_TYPE_CLOUD_OPEN_SESSION:
                // Opening and closing a cloud session use the same task class and differ only in
                // the open flag.
                task = XLinkCloudSessionTask.newBuilder().setCoreDevice(device).setOpen(true).build();
                break;
            case REQUEST_TYPE_CLOUD_CLOSE_SESSION:
                task = XLinkCloudSessionTask.newBuilder().setCoreDevice(device).setOpen(false).build();
                break;
            case REQUEST_TYPE_CLOUD_GET_TICKET:
                task = XLinkCloudGetTicketTask.newBuilder().setCoreDevice(device).build();
                break;
            case REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE:
                task = new SubscribeTask(device);
                break;
            default:
                // An unrecognised type fails the request, so a true return always comes with a
                // task set.
                response.exception = new XLinkCoreException("unknown request type " + requestType, 400105);
                return false;
        }
        // The listener is set only when the request supplies one.
        if (listener != null) {
            task.setListener(listener);
        }
        // True tells the caller that response.task is ready to run.
        response.task = task;
        return true;
    }

    /**
     * 删除与设备的配对信息和会话
     */
    static class UnpairTask extends Task<XLinkCoreDevice> {
        /**
         * Kept so the task can clear its sessions and then return the same object as its result.
         */
        private final XLinkCoreDevice mDevice;

        UnpairTask(@NotNull XLinkCoreDevice device) {
            super();
            mDevice = device;
            setTaskName("UnpairTask");
        }

        /**
         * Runs synchronously. It removes the pairing session keyed by MAC address, then the
         * session keyed by device tag, and completes with the device it was given. It never sets
         * an error itself.
         */
        @Override
        protected void execute() {
            XLinkCoreDeviceManager.getInstance().deletePairingSession(mDevice.getMacAddress());
            XLinkCoreDeviceManager.getInstance().deleteSession(mDevice.getDeviceTag());
            setResult(mDevice);
        }
    }

    /**
     * 让当前用户订阅设备（POST /v2/user/{user_id}/register_subscribe），结果为填上云端 id 等信息的设备
     */
    static class SubscribeTask extends Task<XLinkCoreDevice> {
        private final XLinkCoreDevice mDevice;

        SubscribeTask(@NotNull XLinkCoreDevice device) {
            super();
            mDevice = device;
            setTaskName("SubscribeDeviceTask");
        }

        @Override
        protected void execute() {
            // Needs a positive user id and an initialised REST client; without both, the task
            // fails at once and makes no network call.
            int uid = XLinkUserManager.getInstance().getUid();
            if (uid <= 0 || !XLinkRestful.isInitialized()) {
                setError(new XLinkCoreException("user is not authorized", 400601));
                return;
            }
            // Product id, MAC address and name describe the device in the subscribe body.
            DeviceApi.RegisterSubscribeRequest body = new DeviceApi.RegisterSubscribeRequest();
            body.productId = mDevice.getProductId();
            body.mac = mDevice.getMacAddress();
            body.name = mDevice.getDeviceName();
            // The call is enqueued, so execute returns before the request ends and the task
            // completes from one of the callbacks.
            new RestHttpRunnable<>(XLinkRestful.getApplicationApi().registerSubscribeDevice(uid, body))
                    .enqueue(new HttpCallback<DeviceApi.DeviceResponse>() {
                        @Override
                        public void onSuccess(HttpRunnable<DeviceApi.DeviceResponse> httpRun, HttpResponse<DeviceApi.DeviceResponse> httpRes) {
                            DeviceApi.DeviceResponse result = httpRes.getResult();
                            // A missing body or an id of 0 fails the task, so a successful result
                            // always carries a non-zero device id.
                            if (result == null || result.id == 0) {
                                setError(new XLinkCoreException("subscribe answer without device id", 400402));
                                return;
                            }
                            // The task's own device object is updated in place; the name is
                            // replaced only when the server sends one, so a null name keeps the
                            // local name.
                            mDevice.setDeviceId(result.id);
                            mDevice.setIsOnline(result.isOnline);
                            if (result.name != null) {
                                mDevice.setDeviceName(result.name);
                            }
                            XLog.d(TAG, "subscribed " + mDevice.getDeviceTag() + " as " + result.id);
                            setResult(mDevice);
                        }

                        @Override
                        public void onError(HttpRunnable<DeviceApi.DeviceResponse> httpRun, @Nullable HttpResponse<DeviceApi.DeviceResponse> httpRes, Throwable error) {
                            // The error is wrapped by the shared helper before it fails the task.
                            setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error));
                        }

                        // Cancellation sets neither a result nor an error.
                        @Override
                        public void onCancel(HttpRunnable<DeviceApi.DeviceResponse> httpRun, HttpRequest request) {
                        }
                    });
        }
    }
}
