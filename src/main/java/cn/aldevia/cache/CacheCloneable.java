package cn.aldevia.cache;

import androidx.annotation.Nullable;

/**
 * Lets values be copied before they are cached, so outside changes don't reach cached data. A null
 * input may give null.
 */
public interface CacheCloneable<T> {

    /**
     * 复制该数据，用于避免以引用的形式放入缓存，从而影响缓存内的该数据
     * @param data 数据
     * @return 复制后的数据
     */
    @Nullable
    T clone(@Nullable T data);

}
