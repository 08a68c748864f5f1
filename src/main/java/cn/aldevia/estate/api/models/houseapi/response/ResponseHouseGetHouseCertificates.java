/*
 * House certificate list response: the status base wrapping a list response of certificates.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.houseapi.HouseCertificate;

public class ResponseHouseGetHouseCertificates extends BaseStatusResponse<BaseListResponse<HouseCertificate>> {
}
