/*
 * Gson model of a geo-fence as its list of points.
 */
package cn.aldevia.estate.api.models.bandapi;

import java.util.List;

public class GeoFenceData {
    public List<GeoFencePoint> point;
}
