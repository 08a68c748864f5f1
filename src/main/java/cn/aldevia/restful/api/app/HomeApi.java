/*
 * Home device list reply, reusing the subscribed Device entry with a count.
 */
package cn.aldevia.restful.api.app;

import java.util.List;

/**
 * 家庭接口 GET /v2/home/{home_id}/devices
 */
public class HomeApi {

    public static class HomeDevicesResponse {
        public int count;
        public List<DeviceApi.SubscribeDevicesResponse.Device> list;
    }
}
