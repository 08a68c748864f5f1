/*
 * Monitor list response: the status base wrapping a list response of monitor devices.
 */
package cn.aldevia.estate.api.models.monitorapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.monitorapi.MonitorDevice;

public class ResponseMonitorGetMonitors extends BaseStatusResponse<BaseListResponse<MonitorDevice>> {
}
