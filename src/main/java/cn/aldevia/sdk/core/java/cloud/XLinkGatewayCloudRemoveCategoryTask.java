/*
 * Cloud variant of the gateway remove-category task; all behaviour lives in
 * GatewayCategoryTasks.RemoveTask.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经云端（$g/$r 主题）删除设备组，结果为组 id
 */
public class XLinkGatewayCloudRemoveCategoryTask extends GatewayCategoryTasks.RemoveTask {

    public XLinkGatewayCloudRemoveCategoryTask(GatewayCategoryTasks.RemoveBuilder builder) {
        super(builder);
    }

    /**
     * Creates the shared builder with the flag true.
     */
    public static GatewayCategoryTasks.RemoveBuilder newBuilder() {
        return new GatewayCategoryTasks.RemoveBuilder(true);
    }
}
