/*
 * Keeps one process-wide key-to-object cache, created lazily and reached through getInstance.
 * Callers store values with putCache and read them back through the typed getters. The mutators
 * return the same instance, so calls can be chained.
 */
package cn.aldevia.smarthome_v2_android.data;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DataSource {

    private final Map<String, Object> cacheObjects;


    private DataSource() {
        cacheObjects = new HashMap<>();
    }

    public static DataSource getInstance() {
        return DataSource.Holder.SINSTANCE;
    }

    public DataSource putCache(String key, Object obj) {
        cacheObjects.put(key, obj);
        return this;
    }

    public boolean hasCache(String key) {
        return cacheObjects.containsKey(key);
    }

    @Nullable
    public <T> T getCache(String key) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) cacheObjects.get(key);
    }

    public boolean getBooleanCache(String key) {
        Boolean cache = getCache(key);
        // A missing key and a stored null both give false.
        return cache != null ? cache : false;
    }

    public int getIntegerCache(String key, int defaultValue) {
        Integer cache = getCache(key);
        return cache != null ? cache : defaultValue;
    }

    public DataSource removeCache(String key) {
        cacheObjects.remove(key);
        return this;
    }

    public DataSource clearCache() {
        cacheObjects.clear();
        return this;
    }


    /**
     * The holder class is initialized only on first access to SINSTANCE, which makes creation lazy
     * and relies on the JVM's class-initialization locking.
     */
    private static class Holder {
        private static final DataSource SINSTANCE = new DataSource();
    }
}
