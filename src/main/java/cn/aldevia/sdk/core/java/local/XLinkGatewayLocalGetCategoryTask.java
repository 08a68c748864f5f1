/*
 * Local-session version of the gateway get-category task. newBuilder hands false to the shared
 * GetBuilder, and the query itself is done by GatewayCategoryTasks.GetTask.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经局域网会话查询设备组，结果为设备组列表
 */
public class XLinkGatewayLocalGetCategoryTask extends GatewayCategoryTasks.GetTask {

    public XLinkGatewayLocalGetCategoryTask(GatewayCategoryTasks.GetBuilder builder) {
        super(builder);
    }

    public static GatewayCategoryTasks.GetBuilder newBuilder() {
        return new GatewayCategoryTasks.GetBuilder(false);
    }
}
