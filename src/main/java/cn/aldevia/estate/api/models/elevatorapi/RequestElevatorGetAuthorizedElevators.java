/*
 * Adds no fields; all paging parameters come from RequestPageQuery.
 */
package cn.aldevia.estate.api.models.elevatorapi;

import cn.aldevia.api.model.common.RequestPageQuery;

public class RequestElevatorGetAuthorizedElevators extends RequestPageQuery<RequestElevatorGetAuthorizedElevators> {

}
