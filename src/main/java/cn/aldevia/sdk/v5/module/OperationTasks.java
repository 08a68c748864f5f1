/*
 * Asks the core SDK's operation handler for a Task of a given request type without running it. The
 * OperationRequest carries the listener, an optional device, a single object and at most one named
 * parameter. obtain returns that task or null. submit calls obtain and hands any non-null task to
 * the core SDK to run. If there is no handler, the listener gets the error and no task is made.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkOperationHandlerAdapter;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 经核心操作处理器取得（不立即执行的）操作任务
 */
public final class OperationTasks {

    /**
     * Static helpers only.
     */
    private OperationTasks() {
    }

    /**
     * @return 核心 SDK 未启动或请求被拒绝时为 null（此时 listener 已收到错误）
     */
    @Nullable
    public static Task obtain(int requestType, @Nullable XLinkCoreDevice device, @Nullable Object singleObject,
                              @NotNull TaskListener listener) {
        return obtain(requestType, device, singleObject, listener, null, null);
    }

    @Nullable
    public static Task obtain(int requestType, @Nullable XLinkCoreDevice device, @Nullable Object singleObject,
                              @NotNull TaskListener listener, @Nullable String paramName, @Nullable Object paramValue) {
        XLinkOperationHandlerAdapter handler = XLinkCoreSDK.getInstance().getOperationHandler();
        // A missing handler means the core SDK has not started. The listener gets the error with a
        // null task, because no task exists yet.
        if (handler == null) {
            listener.onError(null, new XLinkCoreException("core sdk is not started", 400105));
            return null;
        }
        // setRequestNotExecute(true) makes the handler return the task instead of running it, so
        // the caller decides when and where it runs.
        OperationRequest request = OperationRequest.obtain()
                .setTaskListener(listener)
                .setSingleObject(singleObject)
                .setRequestNotExecute(true);
        if (device != null) {
            request.setXLinkCoreDevice(device);
        }
        if (paramName != null) {
            request.putParam(paramName, paramValue);
        }
        OperationResponse response = handler.handleOperationRequest(requestType, request);
        Task task = response.task;
        // The task is taken out of the response before the response is recycled.
        response.recycle();
        return task;
    }

    /**
     * 取得并立即提交执行
     */
    public static boolean submit(int requestType, @Nullable XLinkCoreDevice device, @Nullable Object singleObject,
                                 @NotNull TaskListener listener, @Nullable String paramName, @Nullable Object paramValue) {
        Task task = obtain(requestType, device, singleObject, listener, paramName, paramValue);
        // A null task returns false and nothing is submitted. Otherwise the return value is
        // whatever submitTask reports, called with false as its second argument.
        return task != null && XLinkCoreSDK.getInstance().submitTask(task, false);
    }
}
