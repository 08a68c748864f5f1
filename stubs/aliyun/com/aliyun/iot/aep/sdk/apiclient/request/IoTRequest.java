/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the IoT cloud API: path, API version, auth type, scheme and parameters.
 */
public class IoTRequest {

    private final String path;
    private final String apiVersion;
    private final String authType;
    private final Scheme scheme;
    private final Map<String, Object> params;

    IoTRequest(String path, String apiVersion, String authType, Scheme scheme, Map<String, Object> params) {
        this.path = path;
        this.apiVersion = apiVersion;
        this.authType = authType;
        this.scheme = scheme;
        this.params = Collections.unmodifiableMap(new HashMap<>(params));
    }

    public String getPath() {
        return path;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getAuthType() {
        return authType;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
