/*
 * List response typed to Device through BaseListResponse, adding no fields.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.deviceapi.Device;

public class ResponseHomeGetHomeDevices extends BaseListResponse<Device> {
}
