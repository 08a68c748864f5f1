/*
 * Keep-alive response whose payload is typed only as Object.
 */
package cn.aldevia.estate.api.models.monitorapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseMonitorPostKeepVideoAlive extends BaseStatusResponse<Object> {
}
