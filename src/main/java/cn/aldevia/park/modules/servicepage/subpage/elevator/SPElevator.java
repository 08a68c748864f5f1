/*
 * Plain data holder for one elevator the user is authorized to use, built from an API Elevator by
 * ElevatorConverter. The elevator presenter serializes lists of it to JSON in SharedPreferences
 * and reads them back on certain failures. Changing a field name therefore changes the JSON keys,
 * and values cached under the old names may no longer map onto the fields.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import java.util.List;

public class SPElevator {
    /**
     * 电梯ID
     */
    public String id;
    /**
     * 电梯设备ID
     */
    public String deviceId;
    /**
     * 社区ID
     */
    public String areaId;
    /**
     * 社区名称
     */
    public String areaName;
    /**
     * 楼栋ID
     */
    public String buildingId;
    /**
     * 楼栋名称
     */
    public String buildingName;
    /**
     * 产品ID
     */
    public String productId;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 设备sn号
     */
    public String deviceSn;
    /**
     * 设备mac
     */
    public String deviceMac;
    /**
     * 电梯授权开始时间
     */
    public Long startTime;
    /**
     * 电梯授权结束时间
     */
    public Long endTime;
    /**
     * 授权单元id集合
     */
    public List<String> unitIds;
    /**
     * 授权单元名集合
     */
    public List<String> unitNames;
    /**
     * 授权楼层号集合
     */
    public List<Integer> authorizedFloorsNum;
    /**
     * 授权楼层名集合
     */
    public List<String> authorizedFloorsName;
    /**
     * 梯控 公共楼层名集合
     */
    public List<String> publicFloors;
    /**
     * 梯控 非公共楼层名集合
     */
    public List<String> nonPublicFloors;
    /**
     * 授权状态：0为有效
     */
    public int authValidFlag;
    /**
     * 是否禁用
     */
    public boolean prohibit;
}
