/*
 * Adds no fields; all content comes from RequestQuery, parameterised with this class.
 */
package cn.aldevia.api.model.deviceapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestDeviceGetDeviceAlarmLogs extends RequestQuery<RequestDeviceGetDeviceAlarmLogs> {
}
