/*
 * House detail response whose payload is a single HouseDetail.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.houseapi.HouseDetail;

public class ResponseGetHouseDetail extends BaseStatusResponse<HouseDetail> {
}
