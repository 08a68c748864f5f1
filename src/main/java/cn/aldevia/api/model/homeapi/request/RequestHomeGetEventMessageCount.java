/*
 * Query type built on RequestQuery and typed with itself; the second constructor passes an
 * existing RequestQuery to the parent constructor.
 */
package cn.aldevia.api.model.homeapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestHomeGetEventMessageCount extends RequestQuery<RequestHomeGetEventMessageCount> {

    public RequestHomeGetEventMessageCount() {
    }

    public RequestHomeGetEventMessageCount(@NonNull RequestQuery query) {
        super(query);
    }
}
