/*
 * Gson model of one elevator-control device as read from JSON: identity and brand, online and
 * authorization state, the authorised time window, the units and floors it covers, and its
 * building and area. Annotated fields take the key in @SerializedName, while mac, status, brand,
 * accessCompleted and authorizationCompleted map by field name under Gson's default naming. The
 * boxed Long times stay null when a key is absent. The int and boolean fields fall back to 0 and
 * false, so a missing flag reads the same as an explicit false.
 */
package cn.aldevia.estate.api.models.elevatorapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 梯控设备的信息
 */
public class Elevator {
    /**
     * 设备id
     */
    @SerializedName("id")
    public String id;
    /**
     * 设备mac地址
     */
    public String mac;
    /**
     * 设备名称
     */
    @SerializedName("device_name")
    public String deviceName;
    /**
     * 设备状态
     */
    public int status;
    /**
     * 认证有效标识
     */
    @SerializedName("authValidFlag")
    public int authValidFlag;
    /**
     * 设备品牌
     */
    public String brand;
    /**
     * 设备在线状态
     */
    @SerializedName("is_online")
    @Deprecated
    public boolean isOnline;
    /**
     * 设备id
     */
    @SerializedName("device_id")
    public String deviceId;
    /**
     * 授权类型
     */
    @SerializedName("authorize_type")
    public int authorizedType;
    /**
     * 是否完成认证流程
     */
    public boolean accessCompleted;
    /**
     * 是否完成授权流程
     */
    public boolean authorizationCompleted;
    /**
     * 是否禁用电梯
     */
    @SerializedName("prohibit")
    public boolean prohibit;
    /**
     * 授权的人
     */
    @SerializedName("authorize_person")
    public String authorizedPerson;
    /**
     * 添加时间
     */
    @SerializedName("add_time")
    public Long addTime;
    /**
     * 设备sn
     */
    @SerializedName("device_sn")
    public String deviceSn;
    /**
     * 用户类型
     */
    @SerializedName("user_type")
    public List<String> userType;
    /**
     * 开始时间
     */
    @SerializedName("start_time")
    public Long startTime;
    /**
     * 结束时间
     */
    @SerializedName("end_time")
    public Long endTime;
    /**
     * 单元id的组合
     */
    @SerializedName("unit_ids")
    public List<String> unitIds;
    /**
     * 单元name的组合
     */
    @SerializedName("unit_names")
    public List<String> unitNames;
    /**
     * 授权楼层的编号
     */
    @SerializedName("nums")
    public List<Integer> authorizedFloorsNum;
    /**
     * 授权的楼层的名称
     */
    @SerializedName("num_list")
    public List<String> authorizedFloorsName;
    /**
     * 公共楼层
     */
    @SerializedName("public_floors")
    public List<String> publicFloors;
    /**
     * 非公共楼层
     */
    @SerializedName("non_public_floors")
    public List<String> nonPublicFloors;
    /**
     * 楼层数目
     */
    @SerializedName("floor_num")
    public int floorNum;
    /**
     * 呼梯类型
     */
    @SerializedName("call_type")
    public List<String> callType;
    /**
     * 产品id
     */
    @SerializedName("product_id")
    public String productId;
    /**
     * The Java names say building where the keys say build. Renaming the field is harmless, but
     * the annotation value must keep matching the JSON key or the field stays null.
     */
    @SerializedName("build_name")
    public String buildingName;
    @SerializedName("area_name")
    public String areaName;
    /**
     * Id fields are Strings, so a numeric id in the JSON is read as its text form, for example 12
     * becomes "12".
     */
    @SerializedName("area_id")
    public String areaId;
    @SerializedName("build_id")
    public String buildingId;
}
