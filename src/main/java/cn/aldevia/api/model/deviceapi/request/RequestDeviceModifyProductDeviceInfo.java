/*
 * Gson body with a single name field.
 */
package cn.aldevia.api.model.deviceapi.request;

public class RequestDeviceModifyProductDeviceInfo {
    public String name;
}
