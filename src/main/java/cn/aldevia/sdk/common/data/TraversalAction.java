package cn.aldevia.sdk.common.data;

/**
 * 遍历回调，返回 true 时停止遍历
 */
public interface TraversalAction<K, V> {

    boolean doAction(K key, V value);
}
