/*
 * Request body that is itself a map from property name to Property, filled through a chainable
 * setter where a repeated key replaces the earlier value.
 */
package cn.aldevia.api.model.homeapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.Property;

import java.util.HashMap;

/**
 * RequestHomeSetProperty.
 */
public class RequestHomeSetProperty extends HashMap<String, Property> {

    public RequestHomeSetProperty setProperty(@NonNull String key, @NonNull Property value) {
        this.put(key, value);
        return this;
    }

}
