/*
 * Holds a set of tags for one record and pools instances in a static queue. obtain returns a
 * pooled record or a new one. recycle empties the set and returns the record to the pool while the
 * pool holds fewer than 100.
 */
package cn.aldevia.cache;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

final class CacheRecord<T> {

    private final static int MAX_CACHE_LENGTH = 100;

    private final static Queue<CacheRecord> CACHE_QUEUE = new LinkedList<>();

    private final Set<T> recordSet = new ArraySet<>(16);

    @NonNull
    @SuppressWarnings("unchecked")
    static synchronized CacheRecord obtain() {
        return CACHE_QUEUE.size() > 0 ? CACHE_QUEUE.poll() : new CacheRecord();
    }

    @SuppressWarnings("unchecked")
    static synchronized void recycle(@NonNull CacheRecord recordSet) {
        // Cleared before pooling so a reused record never carries tags from its last use; a record
        // that arrives when the pool is full is left for the garbage collector.
        recordSet.recordSet.clear();
        if (CACHE_QUEUE.size() < MAX_CACHE_LENGTH) {
            CACHE_QUEUE.add(recordSet);
        }
    }

    private CacheRecord() {
    }

    boolean containRecord(T valueChangedTag) {
        return this.recordSet.contains(valueChangedTag);
    }

    void addRecord(T valueChangedTag) {
        this.recordSet.add(valueChangedTag);
    }

    @NonNull
    Collection<T> getRecords() {
        // Returns the live set, so its contents follow addRecord and are emptied by recycle.
        return recordSet;
    }

}
