/*
 * Query for scene log details; all parameters come from RequestQuery.
 */
package cn.aldevia.estate.api.models.sceneapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestSceneGetSceneLogsDetail extends RequestQuery<RequestSceneGetSceneLogsDetail> {
}
