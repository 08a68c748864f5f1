/*
 * Lists the four actions on a device group: add, remove, get and update.
 */
package cn.aldevia.sdk.v5.module.gateway;

/**
 * 设备组操作
 */
public enum HandleCategoryAction {
    ADD,
    REMOVE,
    GET,
    UPDATE
}
