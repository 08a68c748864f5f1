/*
 * Add-band response whose band base payload is typed only as Object.
 */
package cn.aldevia.estate.api.models.bandapi.response;

public class ResponseBandAddBand extends BandBaseResponse<Object> {
}
