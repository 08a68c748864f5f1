/*
 * Status response whose payload is the visitor appointment just created.
 */
package cn.aldevia.estate.api.models.smartaccessapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessApplyVisitorAppointment;

public class ResponseSmartAccessApplyVisitorAppointment extends BaseStatusResponse<SmartAccessApplyVisitorAppointment> {
}
