/*
 * Local-session version of the gateway remove-category task. newBuilder hands false to the shared
 * RemoveBuilder, and the removal is done by GatewayCategoryTasks.RemoveTask.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经局域网会话删除设备组，结果为组 id
 */
public class XLinkGatewayLocalRemoveCategoryTask extends GatewayCategoryTasks.RemoveTask {

    public XLinkGatewayLocalRemoveCategoryTask(GatewayCategoryTasks.RemoveBuilder builder) {
        super(builder);
    }

    public static GatewayCategoryTasks.RemoveBuilder newBuilder() {
        return new GatewayCategoryTasks.RemoveBuilder(false);
    }
}
