/*
 * List response whose items are DeviceHome entries, through BaseListResponse.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.deviceapi.DeviceHome;

public class ResponseHomeGetSubDevicesByGateway extends BaseListResponse<DeviceHome> {
}
