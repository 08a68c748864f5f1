/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.apiclient.utils;

import com.google.gson.Gson;
import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Object parseJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
