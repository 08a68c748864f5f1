/*
 * Sends a batch of data point values to one category (group) on a gateway, over the local link or
 * the cloud. The builder supplies the category and a map from pid to its data points. doLocal and
 * doCloud each build the matching sub-task with the category id and that map. On completion the
 * sub-task's Integer result is dropped and this task reports the same category object, or passes
 * the sub-task's error through unchanged.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudCategorySetDataPointTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalCategorySetDataPointTask;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 给组批量设置数据点
 */
public class XLinkGatewayCategorySetDataPointTask extends XLinkGatewaySendPolicyTask<XLinkCategory> {
    private static final String TAG = "XLinkGatewayCategorySetDataPointTask";
    /**
     * Not null-checked here or in the builder, yet both paths call getCategoryId on it.
     */
    private XLinkCategory mCategory;
    /**
     * Keyed by pid. It is handed to the sub-tasks through a raw Map cast, which drops the generic
     * type check.
     */
    private Map<String, List<XLinkDataPoint>> mPidDataPointMap;

    private XLinkGatewayCategorySetDataPointTask(Builder builder) {
        super(builder);
        mPidDataPointMap = builder.mPidDataPointMap;
        mCategory = builder.mCategory;
        setTaskName(TAG);
    }

    @Override
    protected Task doLocal(@NotNull XLinkCoreDevice device) {
        // Built on the device argument itself. Success ignores the Integer result and reports
        // mCategory as the result.
        return XLinkGatewayLocalCategorySetDataPointTask.newBuilder()
                .setCoreDevice(device)
                .setCategoryId(mCategory.getCategoryId())
                .setPidDataPointMap((Map) mPidDataPointMap)
                .setListener(new TaskListenerAdapter<Integer>() {
                    @Override
                    public void onComplete(Task<Integer> task, Integer result) {
                        XLog.d(TAG, "set datapoint success");
                        XLinkGatewayCategorySetDataPointTask.this.setResult(mCategory);
                    }

                    @Override
                    public void onError(Task<Integer> task, Throwable error) {
                        XLog.d(TAG, "set datapoint fail:" + error);
                        XLinkGatewayCategorySetDataPointTask.this.setError(error);
                    }
                }).build();
    }

    @Override
    protected Task doCloud(@NotNull XLinkCoreDevice device) {
        // Same wiring as the local path but with the cloud sub-task; result and error handling are
        // identical.
        return XLinkGatewayCloudCategorySetDataPointTask.newBuilder()
                .setCoreDevice(device)
                .setCategoryId(mCategory.getCategoryId())
                .setPidDataPointMap((Map) mPidDataPointMap)
                .setListener(new TaskListenerAdapter<Integer>() {
                    @Override
                    public void onComplete(Task<Integer> task, Integer result) {
                        XLog.d(TAG, "set datapoint success");
                        XLinkGatewayCategorySetDataPointTask.this.setResult(mCategory);
                    }

                    @Override
                    public void onError(Task<Integer> task, Throwable error) {
                        XLog.d(TAG, "set datapoint fail:" + error);
                        XLinkGatewayCategorySetDataPointTask.this.setError(error);
                    }
                }).build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayCategorySetDataPointTask, Builder, XLinkCategory> {
        private Map<String, List<XLinkDataPoint>> mPidDataPointMap;
        private XLinkCategory mCategory;

        /**
         * Starts with an empty map, so a task built without setPidDataPointMap sends an empty map
         * rather than null.
         */
        private Builder() {
            mPidDataPointMap = new HashMap<>();
        }

        /**
         * Replaces the map rather than merging into it, and a null argument overrides the empty
         * default.
         */
        public Builder setPidDataPointMap(Map<String, List<XLinkDataPoint>> pidDataPointMap) {
            mPidDataPointMap = pidDataPointMap;
            return this;
        }

        public Builder setCategory(XLinkCategory category) {
            mCategory = category;
            return this;
        }

        @Override
        public XLinkGatewayCategorySetDataPointTask build() {
            return new XLinkGatewayCategorySetDataPointTask(this);
        }
    }
}
