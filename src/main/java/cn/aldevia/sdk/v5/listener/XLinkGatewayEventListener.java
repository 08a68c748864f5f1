/*
 * Receives a gateway together with the result of an operation on one of its sub-devices.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkSubDeviceOperationResultEvent;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 网关上报的子设备操作结果
 */
public interface XLinkGatewayEventListener {

    void onSubDeviceOperationResult(XDevice gateway, XLinkSubDeviceOperationResultEvent event);
}
