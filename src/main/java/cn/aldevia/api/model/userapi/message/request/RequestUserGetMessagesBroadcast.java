/*
 * Query type that adds nothing to RequestQuery, typed with itself.
 */
package cn.aldevia.api.model.userapi.message.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestUserGetMessagesBroadcast extends RequestQuery<RequestUserGetMessagesBroadcast> {
}
