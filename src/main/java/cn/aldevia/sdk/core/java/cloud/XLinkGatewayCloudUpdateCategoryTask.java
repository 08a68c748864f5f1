/*
 * Cloud variant of the gateway update-category task; all behaviour lives in
 * GatewayCategoryTasks.UpdateTask.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经云端（$g/$r 主题）修改设备组，结果为组 id
 */
public class XLinkGatewayCloudUpdateCategoryTask extends GatewayCategoryTasks.UpdateTask {

    public XLinkGatewayCloudUpdateCategoryTask(GatewayCategoryTasks.UpdateBuilder builder) {
        super(builder);
    }

    /**
     * Creates the shared builder with the flag true.
     */
    public static GatewayCategoryTasks.UpdateBuilder newBuilder() {
        return new GatewayCategoryTasks.UpdateBuilder(true);
    }
}
