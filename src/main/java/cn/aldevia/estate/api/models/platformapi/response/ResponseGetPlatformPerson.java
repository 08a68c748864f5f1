/*
 * Platform person response: the status base wrapping a list response of person records.
 */
package cn.aldevia.estate.api.models.platformapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.platformapi.PlatformPerson;

public class ResponseGetPlatformPerson extends BaseStatusResponse<BaseListResponse<PlatformPerson>> {
}
