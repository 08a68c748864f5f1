/*
 * Local-session version of the gateway update-category task. newBuilder hands false to the shared
 * UpdateBuilder, and the update is done by GatewayCategoryTasks.UpdateTask.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经局域网会话修改设备组，结果为组 id
 */
public class XLinkGatewayLocalUpdateCategoryTask extends GatewayCategoryTasks.UpdateTask {

    public XLinkGatewayLocalUpdateCategoryTask(GatewayCategoryTasks.UpdateBuilder builder) {
        super(builder);
    }

    public static GatewayCategoryTasks.UpdateBuilder newBuilder() {
        return new GatewayCategoryTasks.UpdateBuilder(false);
    }
}
