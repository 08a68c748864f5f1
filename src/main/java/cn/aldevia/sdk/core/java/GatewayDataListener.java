/*
 * Callback for gateway reports, each tagged with the gateway's tag: sub-device operation results,
 * synced sub-device lists and raw pass-through bytes.
 */
package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkSubDeviceOperationResultEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网关上报的数据（局域网或云端）
 */
public interface GatewayDataListener {

    void onSubDeviceOperationResult(@NotNull String gatewayTag, @NotNull XLinkSubDeviceOperationResultEvent event);

    /**
     * 网关同步的子设备列表
     */
    void onSubDevicesSync(@NotNull String gatewayTag, @NotNull List<XLinkCoreDevice> subDevices);

    /**
     * The bytes are handed over without being parsed here.
     */
    void onPassthroughData(@NotNull String gatewayTag, @NotNull byte[] data);
}
