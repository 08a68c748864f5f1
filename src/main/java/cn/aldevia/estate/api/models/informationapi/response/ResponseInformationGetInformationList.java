/*
 * Information list response carrying the counts and the items in one payload.
 */
package cn.aldevia.estate.api.models.informationapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.informationapi.InformationData;

public class ResponseInformationGetInformationList extends BaseStatusResponse<InformationData> {
}
