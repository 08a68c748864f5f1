/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInSettings;

/**
 * Reverse geocoding. A point lies in the nearest of the cities the settings know (amap.cities:
 * city|province|latitude|longitude, ";" between), when that one is within {@link #NEAR_KM};
 * with none near the query fails with {@link AMapException#CODE_AMAP_CLIENT_UNKNOWN_ERROR}.
 * The listener is called on the main thread, after the call returns.
 */
public class GeocodeSearch {

    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);
    }

    /** How far from a city's centre a point still lies in that city. */
    private static final double NEAR_KM = 100;

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        String cities = StandInSettings.get(context, "amap.cities");
        String[] city = null;
        double nearest = NEAR_KM;
        for (String entry : cities == null ? new String[0] : cities.split(";")) {
            String[] c = entry.trim().split("\\|");
            double km = distanceKm(query.getPoint(), Double.parseDouble(c[2]), Double.parseDouble(c[3]));
            if (km <= nearest) {
                nearest = km;
                city = c;
            }
        }
        if (city == null) {
            throw new AMapException("no city near " + query.getPoint(), AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        return new RegeocodeAddress(city[1], city[0], null, null, null);
    }

    /** The great-circle distance from the point to (latitude, longitude). */
    private static double distanceKm(LatLonPoint p, double latitude, double longitude) {
        double dLat = Math.toRadians(latitude - p.getLatitude());
        double dLng = Math.toRadians(longitude - p.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p.getLatitude())) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onRegeocodeSearched(null, e.getErrorCode());
                }
            }
        });
    }
}
