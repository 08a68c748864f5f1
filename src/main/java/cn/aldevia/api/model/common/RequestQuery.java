/*
 * Builds a query description of returned fields, per-field conditions, ordering, offset and limit
 * through fluent setters that each return this cast to T. Each collection is created on first use,
 * so parts never set stay null. withQuery maps a condition class to the matching IQuery wrapper
 * before storing it under the field name, while withQueryWithoutMongo stores the raw value.
 */
package cn.aldevia.api.model.common;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用 RequestQuery。
 */
public class RequestQuery<T extends RequestQuery> {

    // filter - 过滤筛选字段
    public List<String> filter;
    // query - 查询参数
    public Map<String, Object> query;
    // order - 排序
    public Map<String, String> order;
    // offset - 数据跳过的长度
    public Integer offset;
    // limit - 数据长度
    public Integer limit;

    public RequestQuery() {
        // do nothing
    }

    /**
     * Copies references, not contents: the filter list and both maps are shared with the source
     * query.
     */
    public RequestQuery(@NonNull RequestQuery requestQuery) {
        offset = requestQuery.offset;
        limit = requestQuery.limit;
        filter = requestQuery.filter;
        query = requestQuery.query;
        order = requestQuery.order;
    }

    public T withOffset(int offset) {
        this.offset = offset;
        return (T)this;
    }

    public T withZeroOffset() {
        return withOffset(0);
    }

    public T withLimit(int limit) {
        this.limit = limit;
        return (T)this;
    }

    public T withSingleLimit() {
        return withLimit(1);
    }

    /**
     * Both direction helpers go through withOrder, so a subclass override of withOrder also
     * decides how they are stored.
     */
    public T withDESCOrder(@NonNull String fileName) {
        return withOrder(fileName, "desc");
    }

    public T withASCOrder(@NonNull String fieldName) {
        return withOrder(fieldName, "asc");
    }

    /**
     * A repeated field name replaces its earlier direction, and the HashMap keeps no insertion
     * order between fields.
     */
    public T withOrder(@NonNull String fieldName, String value) {
        if (order == null) {
            order = new HashMap<>();
        }
        order.put(fieldName, value);
        return (T)this;
    }

    /**
     * Only the listed condition classes are recognised; any other class leaves queryValue null and
     * the call changes nothing, while a recognised one replaces any earlier condition for the same
     * field.
     */
    public T withQuery(@NonNull Class<? extends IQuery> queryTypeClazz, @NonNull String field, @NonNull Object value) {
        IQuery queryValue = null;
        if (queryTypeClazz == IQuery.Equal.class) {
            queryValue = new IQuery.Equal<>(value);
        } else if (queryTypeClazz == IQuery.Greater.class) {
            queryValue = new IQuery.Greater<>(value);
        } else if (queryTypeClazz == IQuery.GreaterAndEqual.class) {
            queryValue = new IQuery.GreaterAndEqual<>(value);
        } else if (queryTypeClazz == IQuery.In.class) {
            // In accepts three shapes: a List passed as is, an array unpacked element by element
            // through reflection so primitive arrays work too (int[]{1, 2} adds 1 and 2), or any
            // other single value.
            if (value instanceof List) {
                queryValue = new IQuery.In<>((List)value);
            } else {
                if (value.getClass().isArray()) {
                    IQuery.In in = new IQuery.In<>();
                    int len = Array.getLength(value);
                    for (int i = 0; i < len; i++) {
                        Object obj = Array.get(value, i);
                        in.addValue(obj);
                    }
                    queryValue = in;
                } else {
                    queryValue = new IQuery.In<>(value);
                }
            }
        } else if (queryTypeClazz == IQuery.Less.class) {
            queryValue = new IQuery.Less<>(value);
        } else if (queryTypeClazz == IQuery.LessAndEqual.class) {
            queryValue = new IQuery.LessAndEqual<>(value);
        } else if (queryTypeClazz == IQuery.Regex.class) {
            queryValue = new IQuery.Regex<>(value);
        } else if (queryTypeClazz == IQuery.Like.class) {
            queryValue = new IQuery.Like<>(value);
        }

        if (queryValue != null) {
            if (query == null) {
                query = new HashMap<>();
            }
            query.put(field, queryValue);
        }

        return (T)this;
    }

    /**
     * Stores the value without a condition wrapper, replacing any earlier entry for the field.
     */
    public T withQueryWithoutMongo(@NonNull String field, @NonNull Object value) {
        if (query == null) {
            query = new HashMap<>();
        }
        query.put(field, value);
        return (T)this;
    }

    /**
     * Appends, so repeated calls accumulate and keep duplicates; calling with no arguments adds
     * nothing but still creates the list.
     */
    public T withFilter(@NonNull String... value) {
        if (filter == null) {
            filter = new ArrayList<>();
        }
        filter.addAll(Arrays.asList(value));
        return (T)this;
    }

}
