/*
 * Status response whose payload is the visitor QR code.
 */
package cn.aldevia.estate.api.models.smartaccessapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessOpenDoorQrCode;

public class ResponseSmartAccessGetVisitorOpenDoorQrCode extends BaseStatusResponse<SmartAccessOpenDoorQrCode> {
}
