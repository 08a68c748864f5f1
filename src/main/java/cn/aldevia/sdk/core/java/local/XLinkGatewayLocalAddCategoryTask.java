/*
 * Local-session version of the gateway add-category task. Its builder is the shared AddBuilder
 * created with false, and all behaviour comes from GatewayCategoryTasks.AddTask.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经局域网会话新增设备组，结果为新组 id
 */
public class XLinkGatewayLocalAddCategoryTask extends GatewayCategoryTasks.AddTask {

    public XLinkGatewayLocalAddCategoryTask(GatewayCategoryTasks.AddBuilder builder) {
        super(builder);
    }

    public static GatewayCategoryTasks.AddBuilder newBuilder() {
        return new GatewayCategoryTasks.AddBuilder(false);
    }
}
