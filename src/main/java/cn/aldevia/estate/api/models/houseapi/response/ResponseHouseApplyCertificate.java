/*
 * Certificate application response returning the certificate id holder.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.houseapi.HouseCertificateId;

public class ResponseHouseApplyCertificate extends BaseStatusResponse<HouseCertificateId> {
}
