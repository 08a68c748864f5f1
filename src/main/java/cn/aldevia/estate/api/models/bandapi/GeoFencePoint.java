/*
 * One geo-fence vertex as lat and lng doubles, keyed as named.
 */
package cn.aldevia.estate.api.models.bandapi;

public class GeoFencePoint {
    public double lat;
    public double lng;
}
