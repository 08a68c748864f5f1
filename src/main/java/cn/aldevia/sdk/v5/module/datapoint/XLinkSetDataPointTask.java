/*
 * Writes a list of data points to a device. It obtains a local or cloud set-data-point task from
 * the core operation handler, whichever the inherited send policy chooses. The points travel as
 * the request's single object. The inner task's Integer result is ignored, and this task completes
 * with getDevice(). An empty list makes the task fail when it starts.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.OperationTasks;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设置设备的数据点（局域网或云端，按发送策略选择），成功时结果为该设备
 */
public class XLinkSetDataPointTask extends XLinkSendPolicyTask<XDevice> {

    private static final String TAG = "XLinkSetDataPointTask";

    /**
     * Never null: the builder always holds its own copy of the caller's list.
     */
    private final List<XLinkDataPoint> mDataPoints;

    private XLinkSetDataPointTask(Builder builder) {
        super(builder);
        mDataPoints = builder.dataPoints;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onStart(Task<XDevice> task) {
        super.onStart(task);
        // An empty list fails the task here with an error instead of sending a write with nothing
        // in it.
        if (mDataPoints.isEmpty()) {
            setError(new XLinkCoreException("no data point to set", 400406));
        }
    }

    @Nullable
    @Override
    protected Task doLocal(@NotNull XLinkCoreDevice device) {
        // The same list object is handed to the operation request on either route. A null task
        // from obtain means SubListener has already been given the error.
        return OperationTasks.obtain(OperationHandlerInterceptor.REQUEST_TYPE_LOCAL_SET_DPS, device, mDataPoints, new SubListener());
    }

    @Nullable
    @Override
    protected Task doCloud(@NotNull XLinkCoreDevice device) {
        return OperationTasks.obtain(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_SET_DPS, device, mDataPoints, new SubListener());
    }

    private class SubListener implements TaskListener<Integer> {
        @Override
        public void onComplete(Task<Integer> task, Integer result) {
            // The Integer from the inner task is dropped; the result is this task's target device
            // as getDevice() returns it.
            setResult(getDevice());
        }

        @Override
        public void onError(Task<Integer> task, Throwable error) {
            setError(error);
        }
    }

    public static final class Builder extends XLinkSendPolicyTask.Builder<XLinkSetDataPointTask, Builder, XDevice> {
        private List<XLinkDataPoint> dataPoints = new ArrayList<>();

        private Builder() {
        }

        public Builder setDataPoints(@Nullable List<XLinkDataPoint> dataPoints) {
            // Copies the list, so later changes by the caller don't alter what is sent. Null
            // becomes an empty list, which onStart rejects.
            this.dataPoints = dataPoints != null ? new ArrayList<>(dataPoints) : new ArrayList<XLinkDataPoint>();
            return this;
        }

        @Override
        public XLinkSetDataPointTask build() {
            return new XLinkSetDataPointTask(this);
        }
    }
}
