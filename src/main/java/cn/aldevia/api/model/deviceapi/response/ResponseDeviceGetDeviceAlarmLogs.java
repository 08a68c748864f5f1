/*
 * Count-plus-list envelope whose items are kept as raw string-keyed maps.
 */
package cn.aldevia.api.model.deviceapi.response;

import cn.aldevia.api.model.BaseListResponse;

import java.util.Map;

public class ResponseDeviceGetDeviceAlarmLogs extends BaseListResponse<Map<String, Object>> {
}
