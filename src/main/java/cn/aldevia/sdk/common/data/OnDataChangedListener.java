/*
 * AbsManager calls these on the thread that changed the data, after the map was updated.
 */
package cn.aldevia.sdk.common.data;

/**
 * 数据集变化监听：新增或替换（oldValue 为被替换的值，新增时为 null）、移除和清空
 */
public interface OnDataChangedListener<K, V> {

    void onDataPut(K key, V value, V oldValue);

    void onDataRemoved(K key, V value);

    void onDataCleared();
}
