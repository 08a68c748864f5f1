/*
 * Receives a device's reported data points as one list per update.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 设备上报的数据点
 */
public interface XLinkDataListener {

    void onDataPointUpdate(XDevice device, List<XLinkDataPoint> dataPoints);
}
