/*
 * Status response whose payload is a list response of visitor appointments, one level deeper.
 */
package cn.aldevia.estate.api.models.smartaccessapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessApplyVisitorAppointment;

public class ResponseSmartAccessGetVisitorAppointmentRecords extends BaseStatusResponse<BaseListResponse<SmartAccessApplyVisitorAppointment>> {
}
