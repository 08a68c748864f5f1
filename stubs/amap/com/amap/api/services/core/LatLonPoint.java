/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.core;

/**
 * A point given as latitude and longitude.
 */
public class LatLonPoint {

    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
