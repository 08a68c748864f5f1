/*
 * A JSON object whose list key holds DeviceUser entries, unlike the bare-array replies.
 */
package cn.aldevia.api.model.deviceapi.response;

import cn.aldevia.api.model.deviceapi.DeviceUser;

import java.util.List;

public class ResponseDeviceGetSubscribeUsers {
    public List<DeviceUser> list;
}
