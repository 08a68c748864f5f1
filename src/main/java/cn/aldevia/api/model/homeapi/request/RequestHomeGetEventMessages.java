/*
 * Query type built on RequestQuery and typed with itself; the second constructor hands an existing
 * query to the parent constructor.
 */
package cn.aldevia.api.model.homeapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestHomeGetEventMessages extends RequestQuery<RequestHomeGetEventMessages> {

    public RequestHomeGetEventMessages() {
    }

    public RequestHomeGetEventMessages(@NonNull RequestQuery query) {
        super(query);
    }
}
