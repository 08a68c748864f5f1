/*
 * Edits the trigger filter part of a GatewayQueryParams object in place through chained calls.
 * init replaces any null id, name, action-type or condition-type set with an empty HashSet, so the
 * getters and the add and clear methods can use the sets without null checks. The triggerFlag int
 * packs the switches: bit 0 chooses OR for action matching, bit 1 OR for condition matching, bit 2
 * turns the filter on and bit 3 holds the enable type. Every change lands in the wrapped object,
 * which asGatewayQueryParams hands back.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class TriggerQueryParams {
    /**
     * Shared with the caller, not copied; the getters return its live sets, so changes made
     * through them alter the query.
     */
    GatewayQueryParams params;

    TriggerQueryParams(@NotNull GatewayQueryParams params) {
        init(params);
    }

    void init(@NotNull GatewayQueryParams params) {
        this.params = params;
        // Sets the caller already supplied are kept, so values added later go into those same
        // sets.
        if (params.triggerIds == null) {
            params.triggerIds = new HashSet<>();
        }
        if (params.triggerNames == null) {
            params.triggerNames = new HashSet<>();
        }
        if (params.actionTypes == null) {
            params.actionTypes = new HashSet<>();
        }
        if (params.conditionTypes == null) {
            params.conditionTypes = new HashSet<>();
        }
    }

    public GatewayQueryParams asGatewayQueryParams() {
        return params;
    }

    public int getTriggerFlag() {
        return params.triggerFlag;
    }

    /**
     * Reads any bit of triggerFlag; index 0 gives the action operation and index 1 the condition
     * operation chosen by the matching 2Or and 2And methods.
     */
    public boolean isTriggerQueryByOrOperation(int index) {
        return ByteUtil.getBit(params.triggerFlag, index);
    }

    // bit 2: filter enabled
    public boolean isTriggerQueryFilterEnable() {
        return ByteUtil.getBit(params.triggerFlag, 2);
    }

    // bit 3: enable type
    public boolean isTriggerQueryEnableType() {
        return ByteUtil.getBit(params.triggerFlag, 3);
    }

    @NotNull
    public Set<Integer> getTriggerIds() {
        return params.triggerIds;
    }

    @NotNull
    public Set<String> getTriggerNames() {
        return params.triggerNames;
    }

    @NotNull
    public Set<Integer> getTriggerActionTypes() {
        return params.actionTypes;
    }

    @NotNull
    public Set<Integer> getTriggerConditionTypes() {
        return params.conditionTypes;
    }

    /**
     * Sets bit 2 whatever status is, and stores status in bit 3. For example,
     * setQueryEnabled(false) still switches the filter on, with bit 3 cleared.
     */
    public TriggerQueryParams setQueryEnabled(boolean status) {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 2, true);
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 3, status);
        return this;
    }

    /**
     * Merges into the existing set instead of replacing it, so call clearQueryIds first to replace
     * the ids. A null collection leaves the set as it was.
     */
    public TriggerQueryParams setQueryIds(Collection<Integer> triggerIds) {
        if (triggerIds != null) {
            params.addNotNullCollectionValue(triggerIds, params.triggerIds);
        }
        return this;
    }

    public TriggerQueryParams setQueryNames(Collection<String> names) {
        if (names != null) {
            params.addNotNullCollectionValue(names, params.triggerNames);
        }
        return this;
    }

    public TriggerQueryParams setQueryActionTypes(Collection<Integer> actionTypes) {
        if (actionTypes != null) {
            params.addNotNullCollectionValue(actionTypes, params.actionTypes);
        }
        return this;
    }

    public TriggerQueryParams setQueryConditionTypes(Collection<Integer> conditionTypes) {
        if (conditionTypes != null) {
            params.addNotNullCollectionValue(conditionTypes, params.conditionTypes);
        }
        return this;
    }

    /** 设置查询条件之间判定为AND操作（所有条件都满足） */
    public TriggerQueryParams setQueryActionOperation2And() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 0, false);
        return this;
    }

    /** 设置查询条件之间判定为OR操作（任一条件满足） */
    public TriggerQueryParams setQueryActionOperation2Or() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 0, true);
        return this;
    }

    /** 设置查询条件之间判定为AND操作（所有条件都满足） */
    public TriggerQueryParams setQueryConditionOperation2And() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 1, false);
        return this;
    }

    /** 设置查询条件之间判定为OR操作（任一条件满足） */
    public TriggerQueryParams setQueryConditionOperation2Or() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 1, true);
        return this;
    }

    public TriggerQueryParams addQueryId(int id) {
        params.triggerIds.add(id);
        return this;
    }
    public TriggerQueryParams addQueryName(@NotNull String name) {
        params.triggerNames.add(name);
        return this;
    }

    public TriggerQueryParams addQueryActionType(int type) {
        params.actionTypes.add(type);
        return this;
    }

    public TriggerQueryParams addQueryConditionType(int type) {
        params.conditionTypes.add(type);
        return this;
    }

    /**
     * Clears only bit 2; bit 3 keeps the value last passed to setQueryEnabled.
     */
    public TriggerQueryParams cancelQueryEnabled() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 2, false);
        return this;
    }

    /**
     * Clear TriggerId filter
     */
    public TriggerQueryParams clearQueryIds() {
        params.triggerIds.clear();
        return this;
    }

    /** Clear TriggerName filter */
    public TriggerQueryParams clearQueryNames() {
        params.triggerNames.clear();
        return this;
    }

    public TriggerQueryParams clearQueryActionTypes() {
        params.actionTypes.clear();
        return this;
    }

    public TriggerQueryParams clearQueryConditionTypes() {
        params.conditionTypes.clear();
        return this;
    }
}
