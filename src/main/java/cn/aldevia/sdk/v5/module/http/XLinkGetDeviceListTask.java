/*
 * Fetches the current user's subscribed device list over HTTP. execute reads the user id and fails
 * at once when it is not positive. Otherwise it enqueues the request XLinkHttpProxy builds from
 * the id, version and filter, and the callback sets the result or the error. onStop cancels the
 * HTTP call when the task ends in an error, such as a cancellation, so the request does not keep
 * running for a task that is over.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import org.jetbrains.annotations.Nullable;

/**
 * 拉取当前用户订阅的设备列表（GET /v2/user/{user_id}/subscribe/devices）
 */
public class XLinkGetDeviceListTask extends Task<DeviceApi.SubscribeDevicesResponse> {

    private final String[] mFilter;
    private final int mVersion;
    /**
     * Volatile because execute writes it and onStop reads it, possibly on another thread.
     */
    private volatile HttpRunnable<DeviceApi.SubscribeDevicesResponse> mRunnable;

    private XLinkGetDeviceListTask(Builder builder) {
        super(builder);
        mFilter = builder.filter;
        mVersion = builder.version;
        setTaskName("XLinkGetDeviceListTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void execute() {
        int uid = XLinkUserManager.getInstance().getUid();
        // A uid of 0 or less is treated as not authorized, and no request is sent.
        if (uid <= 0) {
            setError(new XLinkCoreException("user is not authorized", 400601));
            return;
        }
        mRunnable = XLinkHttpProxy.getInstance().getSubseribedDevices(uid, mVersion, mFilter);
        mRunnable.enqueue(new HttpCallback<DeviceApi.SubscribeDevicesResponse>() {
            @Override
            public void onSuccess(HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRun, HttpResponse<DeviceApi.SubscribeDevicesResponse> httpRes) {
                DeviceApi.SubscribeDevicesResponse result = httpRes.getResult();
                // A missing body or list is replaced by an empty one, so the result is never null
                // and always has a non-null list.
                if (result == null) {
                    result = new DeviceApi.SubscribeDevicesResponse();
                }
                if (result.list == null) {
                    result.list = new java.util.ArrayList<>();
                }
                setResult(result);
            }

            @Override
            public void onError(HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRun, @Nullable HttpResponse<DeviceApi.SubscribeDevicesResponse> httpRes, Throwable error) {
                setError(error);
            }

            // Nothing happens on cancel; a cancel issued from onStop comes after the task has
            // already ended.
            @Override
            public void onCancel(HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRun, HttpRequest request) {
            }
        });
    }

    @Override
    protected void onStop(Task<DeviceApi.SubscribeDevicesResponse> task, Result<DeviceApi.SubscribeDevicesResponse> result) {
        super.onStop(task, result);
        HttpRunnable<DeviceApi.SubscribeDevicesResponse> runnable = mRunnable;
        // A successful result means the call has finished, so only endings with an error cancel
        // it.
        if (runnable != null && result.error != null) {
            runnable.cancel();
        }
    }

    public static final class Builder extends Task.Builder<XLinkGetDeviceListTask, Builder, DeviceApi.SubscribeDevicesResponse> {
        /**
         * filter and version are passed unchanged to the HTTP proxy; unset, they are null and 0.
         */
        private String[] filter;
        private int version;

        private Builder() {
        }

        public Builder setFilter(@Nullable String[] filter) {
            this.filter = filter;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        @Override
        public XLinkGetDeviceListTask build() {
            return new XLinkGetDeviceListTask(this);
        }
    }
}
