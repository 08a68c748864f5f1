/*
 * Cloud variant of the gateway add-category task; all request and response handling lives in
 * GatewayCategoryTasks.AddTask.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经云端（$g/$r 主题）新增设备组，结果为新组 id
 */
public class XLinkGatewayCloudAddCategoryTask extends GatewayCategoryTasks.AddTask {

    public XLinkGatewayCloudAddCategoryTask(GatewayCategoryTasks.AddBuilder builder) {
        super(builder);
    }

    /**
     * Creates the shared builder with the flag true.
     */
    public static GatewayCategoryTasks.AddBuilder newBuilder() {
        return new GatewayCategoryTasks.AddBuilder(true);
    }
}
