/*
 * Query for visitor appointment records, using only RequestQuery's parameters.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestSmartAccessGetVisitorAppointmentRecords extends RequestQuery<RequestSmartAccessGetVisitorAppointmentRecords> {
}
