/*
 * Query for certificates, using only RequestQuery's parameters.
 */
package cn.aldevia.estate.api.models.userapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestUserGetIdentifyCertificates extends RequestQuery<RequestUserGetIdentifyCertificates> {
}
