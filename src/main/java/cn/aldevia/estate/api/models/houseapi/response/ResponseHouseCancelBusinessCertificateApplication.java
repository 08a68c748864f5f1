/*
 * Cancel response whose payload is typed as a plain String.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseHouseCancelBusinessCertificateApplication extends BaseStatusResponse<String> {
}
