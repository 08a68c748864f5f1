/*
 * Unread alarm count paired with its list; nothing ties count to list size.
 */
package cn.aldevia.message.model;

import java.util.List;

/**
 * 未读设备告警：总数与（已转换的）列表
 */
public class DeviceAlarmResponse {

    public int count;
    public List<ParkMessage> list;

    public DeviceAlarmResponse(int count, List<ParkMessage> list) {
        this.count = count;
        this.list = list;
    }
}
