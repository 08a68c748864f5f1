/*
 * Local-session version of the gateway category set-data-point task. newBuilder returns the shared
 * SetDataPointBuilder created with false, and the work is done by
 * GatewayCategoryTasks.SetDataPointTask.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayCategoryTasks;

/**
 * 经局域网会话设置设备组内各产品的数据点，结果为组 id
 */
public class XLinkGatewayLocalCategorySetDataPointTask extends GatewayCategoryTasks.SetDataPointTask {

    public XLinkGatewayLocalCategorySetDataPointTask(GatewayCategoryTasks.SetDataPointBuilder builder) {
        super(builder);
    }

    public static GatewayCategoryTasks.SetDataPointBuilder newBuilder() {
        return new GatewayCategoryTasks.SetDataPointBuilder(false);
    }
}
