/*
 * Builder-style view that edits only the category fields of a shared GatewayQueryParams: the id,
 * name, parent id, type, device and pid sets, categoryFlag and categoryQueryPid. Nothing is
 * copied, so every setter writes straight into the wrapped object, which asGatewayQueryParams
 * returns. init makes sure all six sets exist, so the add, clear and get methods never meet null.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 分类信息查询条件
 */

public class CategoryQueryParams {

    /**
     * Shared with whoever built the GatewayQueryParams; changes here are visible through it.
     */
    private GatewayQueryParams params;

    /**
     * Package-private, so instances are made only from inside this package.
     */
    CategoryQueryParams(@NotNull GatewayQueryParams gatewayQueryParams) {
        init(gatewayQueryParams);
    }

    /**
     * Can rebind an existing view to another params object. Sets that are already non-null are
     * kept with their contents, so earlier criteria survive.
     */
    void init(@NotNull GatewayQueryParams gatewayQueryParams) {
        this.params = gatewayQueryParams;
        if (params.categoryIds == null) {
            params.categoryIds = new HashSet<>();
        }
        if (params.categoryNames == null) {
            params.categoryNames = new HashSet<>();
        }
        if (params.categoryParentIds == null) {
            params.categoryParentIds = new HashSet<>();
        }
        if (params.categoryTypes == null) {
            params.categoryTypes = new HashSet<>();
        }
        if (params.categoryDevs == null) {
            params.categoryDevs = new HashSet<>();
        }
        if (params.categoryPids == null) {
            params.categoryPids = new HashSet<>();
        }
    }

    public GatewayQueryParams asGatewayQueryParams() {
        return params;
    }

    public int getCategoryFlag() {
        return params.categoryFlag;
    }

    public boolean isCategoryQueryPid() {
        return params.categoryQueryPid;
    }

    /**
     * Reads one bit of categoryFlag through ByteUtil.getBit; the And and Or setters below always
     * change bits 0 and 1 together.
     */
    public boolean isCategoryQueryByOrOperation(int bit) {
        return ByteUtil.getBit(params.categoryFlag, bit);
    }

    /**
     * Returns the live set, so changes made by the caller change the query.
     */
    @NotNull
    public Set<Integer> getCategoryIds() {
        return params.categoryIds;
    }

    @NotNull
    public Set<String> getCategoryNames() {
        return params.categoryNames;
    }

    @NotNull
    public Set<Integer> getCategoryParentIds() {
        return params.categoryParentIds;
    }

    @NotNull
    public Set<Integer> getCategoryTypes() {
        return params.categoryTypes;
    }

    /**
     * Entries are SimpleEntry pairs, which compare by key and value, so adding the same mac and
     * pid twice keeps one entry.
     */
    @NotNull
    public Set<Map.Entry<String/* mac */, String/* pid */>> getCategoryDevices() {
        return params.categoryDevs;
    }

    @NotNull
    public Set<String> getCategoryPids() {
        return params.categoryPids;
    }

    /**
     * addQueryDevice and addQueryPid also switch this flag, so the last add wins. For example,
     * adding a device and then a pid leaves the target as pids even though both sets are
     * non-empty.
     */
    public CategoryQueryParams setQueryTargetAsDevices() {
        params.categoryQueryPid = false;
        return this;
    }

    public CategoryQueryParams setQueryTargetAsPids() {
        params.categoryQueryPid = true;
        return this;
    }

    /**
     * Despite the name, this adds to the existing set instead of replacing it; call clearQueryIds
     * first to replace. A null collection changes nothing.
     */
    public CategoryQueryParams setQueryIds(Collection<Integer> ids) {
        if (ids != null) {
            params.addNotNullCollectionValue(ids, params.categoryIds);
        }
        return this;
    }

    public CategoryQueryParams setQueryNames(Collection<String> names) {
        if (names != null) {
            params.addNotNullCollectionValue(names, params.categoryNames);
        }
        return this;
    }

    public CategoryQueryParams setQueryTypes(Collection<Integer> types) {
        if (types != null) {
            params.addNotNullCollectionValue(types, params.categoryTypes);
        }
        return this;
    }

    public CategoryQueryParams setQueryParentIds(Collection<Integer> parentIds) {
        if (parentIds != null) {
            params.addNotNullCollectionValue(parentIds, params.categoryParentIds);
        }
        return this;
    }

    /**
     * Clears bits 0 and 1 of categoryFlag; the Or variant sets both, and no method sets just one.
     */
    public CategoryQueryParams setQueryDevsOrPidsOperation2And() {
        params.categoryFlag = ByteUtil.setBit(params.categoryFlag, 0, false);
        params.categoryFlag = ByteUtil.setBit(params.categoryFlag, 1, false);
        return this;
    }

    public CategoryQueryParams setQueryDevsOrPidsOperation2Or() {
        params.categoryFlag = ByteUtil.setBit(params.categoryFlag, 0, true);
        params.categoryFlag = ByteUtil.setBit(params.categoryFlag, 1, true);
        return this;
    }

    /**
     * Duplicates are ignored by the set; the target flag is not touched.
     */
    public CategoryQueryParams addQueryId(int id) {
        params.categoryIds.add(id);
        return this;
    }

    public CategoryQueryParams addQueryName(@NotNull String name) {
        params.categoryNames.add(name);
        return this;
    }

    public CategoryQueryParams addQueryType(int type) {
        params.categoryTypes.add(type);
        return this;
    }

    /**
     * Also switches the query target to devices, overriding an earlier addQueryPid.
     */
    public CategoryQueryParams addQueryDevice(@NotNull String deviceMac, @NotNull String pid) {
        Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>(deviceMac, pid);
        params.categoryDevs.add(entry);
        setQueryTargetAsDevices();
        return this;
    }

    /**
     * Also switches the query target to pids, overriding an earlier addQueryDevice.
     */
    public CategoryQueryParams addQueryPid(@NotNull String pid) {
        params.categoryPids.add(pid);
        setQueryTargetAsPids();
        return this;
    }

    /**
     * The clear methods empty only their own set and leave categoryFlag and the target flag as
     * they are.
     */
    public CategoryQueryParams clearQueryIds() {
        params.categoryIds.clear();
        return this;
    }

    public CategoryQueryParams clearQueryNames() {
        params.categoryNames.clear();
        return this;
    }

    public CategoryQueryParams clearQueryTypes() {
        params.categoryTypes.clear();
        return this;
    }

    public CategoryQueryParams clearQueryDevices() {
        params.categoryDevs.clear();
        return this;
    }

    public CategoryQueryParams clearQueryPids() {
        params.categoryPids.clear();
        return this;
    }
}
