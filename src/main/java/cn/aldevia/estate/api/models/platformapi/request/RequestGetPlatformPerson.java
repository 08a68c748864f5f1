/*
 * Platform person query; the query base is parameterized with this class itself.
 */
package cn.aldevia.estate.api.models.platformapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestGetPlatformPerson extends RequestQuery<RequestGetPlatformPerson> {
}
