package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 核心层收到的数据，交给上层（v5 的各管理器）
 */
public interface CoreDataListener {

    /**
     * 设备上报的数据点
     *
     * @param deviceTag 设备标识，云端数据按设备 id 找不到设备时为 null
     * @param deviceId  设备 id，局域网数据为 0
     */
    void onDataPointsReceived(@Nullable String deviceTag, int deviceId, @NotNull List<XLinkDataPoint> dataPoints, boolean fromCloud);

    /**
     * 云端通知的设备在线状态
     */
    void onDeviceOnlineStateChanged(int deviceId, boolean online);

    /**
     * 设备上报的事件
     */
    void onDeviceEvent(@Nullable String deviceTag, int deviceId, @NotNull XLinkDeviceEvent event);

    /**
     * 云端推送给用户的事件通知
     */
    void onUserEventNotify(@NotNull EventNotifyPacket packet);

    /**
     * 账号在别处登录，本连接被踢下线
     */
    void onKickOff(@NotNull KickOffPacket packet);
}
