/*
 * Response to marking band alarms read, with a payload typed only as Object.
 */
package cn.aldevia.estate.api.models.bandapi.response;

public class ResponseBandSetBandAlarmRead extends BandBaseResponse<Object> {
}
