/*
 * Cloud variant of the gateway get-category task; all behaviour lives in
 * GatewayCategoryTasks.GetTask.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经云端（$g/$r 主题）查询设备组，结果为设备组列表
 */
public class XLinkGatewayCloudGetCategoryTask extends GatewayCategoryTasks.GetTask {

    public XLinkGatewayCloudGetCategoryTask(GatewayCategoryTasks.GetBuilder builder) {
        super(builder);
    }

    /**
     * Creates the shared builder with the flag true.
     */
    public static GatewayCategoryTasks.GetBuilder newBuilder() {
        return new GatewayCategoryTasks.GetBuilder(true);
    }
}
