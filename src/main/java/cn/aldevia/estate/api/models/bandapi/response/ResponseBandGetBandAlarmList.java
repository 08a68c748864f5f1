/*
 * Band alarm list response whose payload deserializes into a list of alarm records.
 */
package cn.aldevia.estate.api.models.bandapi.response;

import cn.aldevia.estate.api.models.bandapi.BandAlarmData;

import java.util.List;

public class ResponseBandGetBandAlarmList extends BandBaseResponse<List<BandAlarmData>> {
}
