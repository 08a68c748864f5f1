/*
 * Project list response: the status base wrapping a list response of projects.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.houseapi.HouseProject;

public class ResponseHouseGetProjects extends BaseStatusResponse<BaseListResponse<HouseProject>> {
}
