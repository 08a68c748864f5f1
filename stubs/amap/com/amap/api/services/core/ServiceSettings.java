/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.core;

/**
 * Holds the search key; the stand-in needs none and only keeps it.
 */
public class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String apiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
