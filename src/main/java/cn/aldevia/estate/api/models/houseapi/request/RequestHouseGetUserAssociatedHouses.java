/*
 * Associated-house query; the query base is parameterized with this class itself.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestHouseGetUserAssociatedHouses extends RequestQuery<RequestHouseGetUserAssociatedHouses> {
}
