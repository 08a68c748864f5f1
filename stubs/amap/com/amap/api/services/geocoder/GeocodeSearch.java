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
import com.amap.api.services.core.StandInSettings;

/**
 * Reverse geocoding. The address of any point is the one in the settings (amap.province,
 * amap.city, amap.district, amap.adcode, amap.address); without amap.city the query fails with
 * {@link AMapException#CODE_AMAP_CLIENT_UNKNOWN_ERROR}. The listener is called on the main
 * thread, after the call returns.
 */
public class GeocodeSearch {

    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        String city = StandInSettings.get(context, "amap.city");
        if (city == null) {
            throw new AMapException("no address for " + query.getPoint(), AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        return new RegeocodeAddress(StandInSettings.get(context, "amap.province"), city,
                StandInSettings.get(context, "amap.district"), StandInSettings.get(context, "amap.adcode"),
                StandInSettings.get(context, "amap.address"));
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
