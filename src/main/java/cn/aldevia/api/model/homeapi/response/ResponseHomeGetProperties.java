/*
 * Response read as a map from property name to Property; getProperty returns null when the name is
 * absent.
 */
package cn.aldevia.api.model.homeapi.response;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.Property;

import java.util.HashMap;

/**
 * ResponseHomeGetProperties.
 */
public class ResponseHomeGetProperties extends HashMap<String, Property> {

    public Property getProperty(@NonNull String name) {
        return this.get(name);
    }

}
