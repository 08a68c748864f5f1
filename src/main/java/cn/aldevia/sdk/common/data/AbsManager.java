/*
 * Keeps a thread-safe key-value store and tells registered listeners about every put, removal and
 * clear. A put or removal first updates the map, then calls each listener on the caller's thread.
 * Read and filter methods return new lists, so callers can keep them after the map changes. Null
 * keys and values are dropped at the boundary because the backing map cannot hold them.
 */
package cn.aldevia.sdk.common.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 线程安全的键值管理器，null 键或 null 值不会存入。变化会通知已注册的 {@link OnDataChangedListener}。
 */
public abstract class AbsManager<K, V> {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why every public method checks for
     * null before touching it.
     */
    private final Map<K, V> mMap = new ConcurrentHashMap<>();
    /**
     * Listeners are iterated over a snapshot of this set, so a listener may register or unregister
     * during a callback without breaking the loop; adding the same listener twice has no effect.
     */
    private final Set<OnDataChangedListener<K, V>> mListeners = new CopyOnWriteArraySet<>();

    @Nullable
    public V get(@Nullable K key) {
        return key == null ? null : mMap.get(key);
    }

    /**
     * @return 被替换的旧值
     */
    @Nullable
    public V put(@Nullable K key, @Nullable V value) {
        // Rejected input leaves the map unchanged and notifies no one; the null return looks the
        // same as a new key.
        if (key == null || value == null) {
            return null;
        }
        V old = mMap.put(key, value);
        // The new value is already visible to readers when listeners run, and a listener added
        // during this loop does not see this event.
        for (OnDataChangedListener<K, V> listener : mListeners) {
            listener.onDataPut(key, value, old);
        }
        return old;
    }

    @Nullable
    public V removeByKey(@Nullable K key) {
        if (key == null) {
            return null;
        }
        // A key that was absent produces no notification, so listeners only hear about real
        // removals.
        V removed = mMap.remove(key);
        if (removed != null) {
            for (OnDataChangedListener<K, V> listener : mListeners) {
                listener.onDataRemoved(key, removed);
            }
        }
        return removed;
    }

    public boolean containsKey(@Nullable K key) {
        return key != null && mMap.containsKey(key);
    }

    public int size() {
        return mMap.size();
    }

    /**
     * Listeners get a single cleared event even when the map was already empty, and no per-entry
     * removal events.
     */
    public void clear() {
        mMap.clear();
        for (OnDataChangedListener<K, V> listener : mListeners) {
            listener.onDataCleared();
        }
    }

    @NotNull
    public Collection<K> getKeys() {
        // The keys are copied, so the caller's list does not follow later changes and modifying it
        // does not touch the map.
        return new ArrayList<>(mMap.keySet());
    }

    @NotNull
    public Collection<V> getValues() {
        return new ArrayList<>(mMap.values());
    }

    @NotNull
    public Collection<V> filterValues(@NotNull Filterable<V> filter) {
        List<V> result = new ArrayList<>();
        // The iteration is weakly consistent: concurrent puts or removals may or may not be seen,
        // but no ConcurrentModificationException is thrown.
        for (V value : mMap.values()) {
            if (filter.isMatch(value)) {
                result.add(value);
            }
        }
        return result;
    }

    @Nullable
    public V filterFirstValueByValue(@NotNull Filterable<V> filter) {
        for (V value : mMap.values()) {
            if (filter.isMatch(value)) {
                return value;
            }
        }
        return null;
    }

    @NotNull
    public Collection<K> filterKeysByValue(@NotNull Filterable<V> filter) {
        List<K> result = new ArrayList<>();
        for (Map.Entry<K, V> entry : mMap.entrySet()) {
            if (filter.isMatch(entry.getValue())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * 依次对每一项调用 action，action 返回 true 时停止。遍历的是快照，action 中可以修改本管理器。
     */
    public void traverseAllMap(@NotNull TraversalAction<K, V> action) {
        // The traversal runs over a copy, so puts or removals made by the action are not seen by
        // later steps of the same traversal.
        for (Map.Entry<K, V> entry : new HashMap<>(mMap).entrySet()) {
            if (action.doAction(entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }

    /**
     * 移除所有值等于 value 的项
     *
     * @return 被移除的项
     */
    @NotNull
    public Collection<Map.Entry<K, V>> removeAllByValue(@Nullable V value) {
        List<Map.Entry<K, V>> removed = new ArrayList<>();
        if (value == null) {
            return removed;
        }
        Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            if (value.equals(entry.getValue())) {
                // Each match is copied into a standalone entry, so the returned list does not hold
                // the map's live entry objects.
                removed.add(new java.util.AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
                iterator.remove();
            }
        }
        // Listeners are notified only after every matching entry is gone, so each callback already
        // sees the map without any of them.
        for (Map.Entry<K, V> entry : removed) {
            for (OnDataChangedListener<K, V> listener : mListeners) {
                listener.onDataRemoved(entry.getKey(), entry.getValue());
            }
        }
        return removed;
    }

    public void registerDataChangedListener(@Nullable OnDataChangedListener<K, V> listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void unregisterDataChangedListener(@Nullable OnDataChangedListener<K, V> listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
}
