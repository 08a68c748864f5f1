/*
 * Adds value-based operations to AbsStandardCacheHelper: each call derives the key with the
 * subclass's getKeyFromValue and delegates to the parent's key-based methods. The list forms store
 * or update each item through the internal methods, passing false. They then call
 * markRefreshDataSuccess and notifyMapResult once for the whole batch. Replacement clears the map
 * under its lock and then puts the new list.
 */
package cn.aldevia.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class CacheHelper<K, T> extends AbsStandardCacheHelper<K, T> {

    public CacheHelper() {
    }

    public CacheHelper(boolean initListObserve) {
        super(initListObserve);
    }

    public void put(@NonNull T value) {
        this.putWithTag(value, null);
    }

    public void putWithTag(@NonNull T value, @Nullable String valueChangedTag) {
        this.putWithTag(getKeyFromValue(value), value, valueChangedTag);
    }

    public void put(@NonNull List<T> values) {
        this.putWithTag(values, null);
    }

    /**
     * An empty list stores nothing but still marks the refresh as successful and notifies.
     */
    public void putWithTag(@NonNull List<T> values, @Nullable String valueChangedTag) {
        for (T value : values) {
            this.internalPutData(getKeyFromValue(value), value, false, valueChangedTag);
        }
        this.markRefreshDataSuccess();
        this.notifyMapResult();
    }

    /**
     * Replaces the whole content: the map is emptied and then refilled through put, which marks
     * the refresh and notifies once.
     */
    public void replace(@NonNull List<T> values) {
        synchronized (this.mMap) {
            this.mMap.clear();
        }
        this.put(values);
    }

    public void replaceWithTag(@NonNull List<T> values, @Nullable String valueChangedTag) {
        synchronized (this.mMap) {
            this.mMap.clear();
        }
        this.putWithTag(values, valueChangedTag);
    }

    public void remove(@NonNull T value) {
        this.removeByKey(getKeyFromValue(value));
    }

    /**
     * Returns whatever the key-based updateWithTag reports for the derived key.
     */
    public boolean update(@NonNull T value) {
        return this.updateWithTag(value, null);
    }

    public boolean updateWithTag(@NonNull T value, @Nullable String valueChangedTag) {
        return this.updateWithTag(getKeyFromValue(value), value, valueChangedTag);
    }

    public void update(@NonNull List<T> values) {
        this.updateWithTag(values, null);
    }

    public void updateWithTag(@NonNull List<T> values, @Nullable String valueChangedTag) {
        for (T value : values) {
            this.internalUpdateData(getKeyFromValue(value), value, false, valueChangedTag);
        }
        this.markRefreshDataSuccess();
        this.notifyMapResult();
    }

    @Nullable
    public abstract K getKeyFromValue(@NonNull T value);
}
