/*
 * Node of a location hierarchy shown in a folding list: each entity carries an id and name (fields
 * inherited from BaseContactEntity), a level type from the TYPE_ constants, its parent's id and
 * the parent's level type, plus a home id and install counters set only through setters.
 */
package cn.aldevia.mine.house.model;

import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;

public class BusinessContactEntity extends BaseContactEntity {
    /**
     * The level values don't follow depth: TYPE_FLOOR is 5 while TYPE_HOUSE is 4, so ordering
     * levels by comparing these numbers gives the wrong order.
     */
    public static final int TYPE_PROJECT = 0;
    public static final int TYPE_AREA = 1;
    public static final int TYPE_BUILDING = 2;
    public static final int TYPE_UNIT = 3;
    public static final int TYPE_HOUSE = 4;
    public static final int TYPE_FLOOR = 5;

    private String parentId;
    private int type;
    /**
     * 更上一层的父级的层级类型
     */
    private int parentType;

    /**
     * No constructor sets homeId; it stays null until setHomeId is called.
     */
    private String homeId;

    // 安装状态
    private int installStatus;

    // 未安装设备总数
    private int uninstallNum;

    /**
     * Leaves parentId null and both type and parentType at 0, which is the value of TYPE_PROJECT.
     */
    public BusinessContactEntity(String id, String name) {
        this(id, name, null, 0, 0);
    }

    /**
     * parentType defaults to 0, the same value as TYPE_PROJECT.
     */
    public BusinessContactEntity(String id, String name, String parentId, int type) {
        this(id, name, parentId, type, 0);
    }

    public BusinessContactEntity(String id, String name, String parentId, int type, int parentType) {
        // id and name are assigned directly because they are inherited fields, not declared in
        // this class.
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.type = type;
        this.parentType = parentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getUninstallNum() {
        return uninstallNum;
    }

    public void setUninstallNum(int uninstallNum) {
        this.uninstallNum = uninstallNum;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
