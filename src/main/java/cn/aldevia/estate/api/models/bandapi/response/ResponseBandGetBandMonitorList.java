/*
 * Band monitor list response; unlike its band siblings it uses the shared status base, not the
 * band base, around a list response of monitors.
 */
package cn.aldevia.estate.api.models.bandapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.bandapi.BandMonitor;

public class ResponseBandGetBandMonitorList extends BaseStatusResponse<BaseListResponse<BandMonitor>> {
}
