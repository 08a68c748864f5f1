/*
 * Keeps one shared Gson, rebuilt from every registered adapter. Registration is synchronized and
 * rebuilds the whole instance, then replaces the volatile reference, so getDefaultGson never takes
 * a lock. Code that still holds an older instance keeps that instance's adapters.
 */
package cn.aldevia.sdk.v5.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * SDK 共用的 Gson。其它模块（如 XGHomeSDK）可以登记自己的类型适配器，登记后重建默认实例。
 */
public class GsonHelper {

    /**
     * LinkedHashMap keeps the order in which adapters are replayed; registering the same type
     * again replaces its adapter.
     */
    private static final Map<Type, Object> sAdapters = new LinkedHashMap<>();
    private static final Map<Class<?>, Object> sHierarchyAdapters = new LinkedHashMap<>();
    /**
     * Declared after the maps, so they already exist and are empty when build runs at class load.
     */
    private static volatile Gson sGson = build();

    private GsonHelper() {
    }

    @NotNull
    public static Gson getDefaultGson() {
        return sGson;
    }

    /**
     * 登记类型适配器（JsonSerializer、JsonDeserializer、TypeAdapter 或 InstanceCreator）
     */
    public static synchronized void registerTypeAdapter(@NotNull Type type, @NotNull Object adapter) {
        sAdapters.put(type, adapter);
        sGson = build();
    }

    /**
     * 登记对某类及其子类都生效的适配器
     */
    public static synchronized void registerTypeHierarchyAdapter(@NotNull Class<?> type, @NotNull Object adapter) {
        sHierarchyAdapters.put(type, adapter);
        sGson = build();
    }

    private static Gson build() {
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Type, Object> entry : sAdapters.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Class<?>, Object> entry : sHierarchyAdapters.entrySet()) {
            builder.registerTypeHierarchyAdapter(entry.getKey(), entry.getValue());
        }
        return builder.create();
    }
}
