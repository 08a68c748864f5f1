/*
 * Converts to and from JSON through one shared default Gson instance. Parsing returns null instead
 * of throwing, and asset JSON text is read via FileUtil.
 */
package cn.aldevia.base.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson 序列化工具
 */
public class JSONHelper {
    /**
     * Gson instances are thread-safe, so a single static instance serves all calls.
     */
    private static final Gson sGson = new GsonBuilder().create();

    public static String toJson(@Nullable Object object) {
        return sGson.toJson(object);
    }

    /**
     * 解析失败或内容为空时返回 null
     */
    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> clazz) {
        // Null or empty input returns null without invoking Gson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, because a String rather
            // than the Throwable reaches LogUtil.
            LogUtil.e("JSONHelper", "fromJson failed: ", e.getMessage());
            return null;
        }
    }

    /**
     * Takes a reflective Type so that generic targets, such as a parameterized List, can be
     * parsed. A Class cannot express such types.
     */
    @Nullable
    public static <T> T fromJson(@Nullable String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("JSONHelper", "fromJson failed: ", e.getMessage());
            return null;
        }
    }

    public static String map2Json(@Nullable Map<?, ?> map) {
        return sGson.toJson(map);
    }

    /**
     * 读取 assets 下的 json 文件内容
     */
    public static String getJson(String fileName, Context context) {
        // Returns an empty string when the asset cannot be read, and the fromJson methods turn
        // that into null.
        return FileUtil.readAssetsFile2String(context, fileName);
    }
}
