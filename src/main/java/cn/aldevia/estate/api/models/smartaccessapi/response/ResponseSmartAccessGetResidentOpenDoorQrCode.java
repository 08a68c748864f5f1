/*
 * Status response whose payload is the resident's QR code.
 */
package cn.aldevia.estate.api.models.smartaccessapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessOpenDoorQrCode;

public class ResponseSmartAccessGetResidentOpenDoorQrCode extends BaseStatusResponse<SmartAccessOpenDoorQrCode> {
}
