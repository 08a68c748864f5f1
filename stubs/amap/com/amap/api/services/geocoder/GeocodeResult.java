/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.geocoder;

/**
 * The answer to a forward (address to point) query, which the stand-in never makes.
 */
public class GeocodeResult {
}
