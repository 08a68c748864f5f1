package cn.aldevia.cache;

import androidx.annotation.Nullable;

/**
 * A cache-side match test, apart from android.widget.Filterable. The target may be null.
 */
public interface Filterable<T> {

    /**
     * 判断是否匹配过滤条件
     * @param target 目标缓存数据
     * @return 是否匹配
     */
    boolean isMatch(@Nullable T target);


}
