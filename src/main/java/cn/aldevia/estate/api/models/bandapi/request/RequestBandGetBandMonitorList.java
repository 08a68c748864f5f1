/*
 * Adds no fields; everything it sends comes from RequestQuery.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestBandGetBandMonitorList extends RequestQuery<RequestBandGetBandMonitorList> {
}
