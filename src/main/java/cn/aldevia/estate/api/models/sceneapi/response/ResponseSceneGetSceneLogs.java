/*
 * Scene log list response: a BaseListResponse of SceneLogDetail entries.
 */
package cn.aldevia.estate.api.models.sceneapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDetail;

public class ResponseSceneGetSceneLogs extends BaseListResponse<SceneLogDetail> {
}
