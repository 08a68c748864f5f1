/*
 * Information list query; the query base is parameterized with this class itself.
 */
package cn.aldevia.estate.api.models.informationapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestInformationGetInformationList extends RequestQuery<RequestInformationGetInformationList> {
}
