/*
 * Extends the generic query builder with a 1-based page, a page size and an ordered list of sort
 * maps, and marks the inherited offset and limit setters deprecated. Each fluent setter returns
 * this cast to V so calls can be chained.
 */
package cn.aldevia.api.model.common;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用 RequestPageQuery。
 */
public class RequestPageQuery<V extends RequestPageQuery> extends RequestQuery<RequestPageQuery> {

    private int page;
    private int size;
    private List<Map<String, String>> sort;

    /**
     * Page starts at 1; size stays 0 and sort stays null until set.
     */
    public RequestPageQuery() {
        page = 1;
    }

    /**
     * The sort list reference is shared, so both queries see entries later added by either one.
     */
    public RequestPageQuery(@NonNull RequestPageQuery requestQuery) {
        super(requestQuery);
        page = requestQuery.page;
        size = requestQuery.size;
        sort = requestQuery.sort;
    }

    public V withPage(int page) {
        // Values below 1 are clamped, e.g. withPage(0) or withPage(-3) both give page 1.
        this.page = page >= 1 ? page : 1;
        return (V)this;
    }

    public V withFirstPage() {
        return withPage(1);
    }

    public V withSize(int size) {
        this.size = size;
        return (V)this;
    }

    /**
     * Unlike the parent, each call appends a new single-entry map and leaves the parent order map
     * untouched, so order and duplicates are kept, e.g. withASCOrder("a") then withDESCOrder("b")
     * gives [{a=asc}, {b=desc}].
     */
    @Override
    public V withOrder(@NonNull String key, String value) {
        if (sort == null) {
            sort = new ArrayList<>();
        }
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        sort.add(map);
        return (V)this;
    }

    @Deprecated
    @Override
    public RequestPageQuery withOffset(int offset) {
        return super.withOffset(offset);
    }

    @Deprecated
    @Override
    public RequestPageQuery withZeroOffset() {
        return super.withZeroOffset();
    }

    @Deprecated
    @Override
    public RequestPageQuery withLimit(int limit) {
        return super.withLimit(limit);
    }

    @Deprecated
    @Override
    public RequestPageQuery withSingleLimit() {
        return super.withSingleLimit();
    }
}
