/*
 * Status response whose payload is a BaseListResponse of Elevator items; declares nothing further.
 */
package cn.aldevia.estate.api.models.elevatorapi;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseElevaotrGetAuthorizedElevators extends BaseStatusResponse<BaseListResponse<Elevator>> {

}
