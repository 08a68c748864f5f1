/*
 * Band list response whose payload deserializes into a list of band records.
 */
package cn.aldevia.estate.api.models.bandapi.response;

import cn.aldevia.estate.api.models.bandapi.BandData;

import java.util.List;

public class ResponseBandGetBandList extends BandBaseResponse<List<BandData>> {
}
