/*
 * Query type that adds nothing to RequestQuery, parameterised with itself.
 */
package cn.aldevia.api.model.homeapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestHomeGetInboxMessages extends RequestQuery<RequestHomeGetInboxMessages> {
}
