/*
 * Reads a device's current data points through the core operation handler, with the inherited send
 * policy choosing doLocal or doCloud. Each route obtains an unexecuted task of the matching
 * request type. Its SubListener fills the returned points from the product's template before
 * setting them as this task's result. Errors pass through unchanged.
 */
package cn.aldevia.sdk.v5.module.datapoint;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.module.OperationTasks;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 读取设备当前的数据点（局域网或云端，按发送策略选择），结果已按产品模板补上名称和单位
 */
public class XLinkGetDataPointTask extends XLinkSendPolicyTask<List<XLinkDataPoint>> {

    private static final String TAG = "XLinkGetDataPointTask";

    private XLinkGetDataPointTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    @Override
    protected Task doLocal(@NotNull XLinkCoreDevice device) {
        // A null return means the core SDK has not started or the request was refused. SubListener
        // has then already received the error and passed it to setError.
        return OperationTasks.obtain(OperationHandlerInterceptor.REQUEST_TYPE_LOCAL_GET_DPS, device, null, new SubListener(device));
    }

    @Nullable
    @Override
    protected Task doCloud(@NotNull XLinkCoreDevice device) {
        return OperationTasks.obtain(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_GET_DPS, device, null, new SubListener(device));
    }

    /**
     * Keeps the device so that its product id can select the template once the points arrive.
     */
    private class SubListener implements TaskListener<List<XLinkDataPoint>> {
        private final XLinkCoreDevice mDevice;

        SubListener(XLinkCoreDevice device) {
            mDevice = device;
        }

        @Override
        public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> result) {
            // The result is the list returned by fillWithTemplate for this product, not the raw
            // list from the inner task.
            setResult(XLinkDataPointManager.getInstance().fillWithTemplate(mDevice.getProductId(), result));
        }

        @Override
        public void onError(Task<List<XLinkDataPoint>> task, Throwable error) {
            setError(error);
        }
    }

    public static final class Builder extends XLinkSendPolicyTask.Builder<XLinkGetDataPointTask, Builder, List<XLinkDataPoint>> {
        private Builder() {
        }

        @Override
        public XLinkGetDataPointTask build() {
            return new XLinkGetDataPointTask(this);
        }
    }
}
