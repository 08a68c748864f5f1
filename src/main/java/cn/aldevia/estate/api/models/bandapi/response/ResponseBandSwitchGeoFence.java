/*
 * Geofence switch response whose band base payload is typed only as Object.
 */
package cn.aldevia.estate.api.models.bandapi.response;

public class ResponseBandSwitchGeoFence extends BandBaseResponse<Object> {
}
