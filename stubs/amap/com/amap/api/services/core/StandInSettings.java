/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.core;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the values the stand-in answers with: a JVM system property first, then the app's
 * assets/settings.properties. Keys: amap.cities, amap.weather.temperature, amap.weather.humidity,
 * amap.weather.state.
 */
public final class StandInSettings {

    private static final String SETTINGS_FILE = "settings.properties";

    private StandInSettings() {
    }

    public static String get(Context context, String key) {
        String value = System.getProperty(key);
        if (value != null && !value.trim().isEmpty()) {
            return value.trim();
        }
        if (context == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        value = properties.getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
