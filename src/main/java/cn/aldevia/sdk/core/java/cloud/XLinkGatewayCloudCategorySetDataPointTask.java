/*
 * Cloud variant of the gateway category data point task; request, topics and response handling all
 * live in GatewayCategoryTasks.SetDataPointTask.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经云端（$g/$r 主题）设置设备组内各产品的数据点，结果为组 id
 */
public class XLinkGatewayCloudCategorySetDataPointTask extends GatewayCategoryTasks.SetDataPointTask {

    public XLinkGatewayCloudCategorySetDataPointTask(GatewayCategoryTasks.SetDataPointBuilder builder) {
        super(builder);
    }

    /**
     * Creates the shared builder with the flag true.
     */
    public static GatewayCategoryTasks.SetDataPointBuilder newBuilder() {
        return new GatewayCategoryTasks.SetDataPointBuilder(true);
    }
}
