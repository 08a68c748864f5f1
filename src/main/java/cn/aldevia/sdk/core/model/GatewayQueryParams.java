/*
 * Holds gateway query parameters (paging, a bit-packed flag, a creation-time filter, and sets of
 * category and trigger filters) and converts them to and from a compact JSON form. Setters and
 * cancel methods change the fields in place and return this, so calls can be chained. On output,
 * createJson writes paging and flag at the top level, builds a "par" object of filters, and then
 * moves every filter whose key is in notsParams into a separate "not" object. generateInstance
 * reverses this and reads both "par" and "not" back into the same sets. copy, isFieldEquals and
 * generateHashCode implement the AbsTransmitModel hooks over the same fields.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Self-typed AbsTransmitModel subclass; the base type reaches the fields here only through the
 * overridden copy, generateInstance, putJson, isFieldEquals and generateHashCode hooks.
 */
public class GatewayQueryParams extends AbsTransmitModel<GatewayQueryParams> {

    public static final int BIT_CATEGORY_PRODUCT_QUERY_OPERATION = 1;
    public static final int BIT_CATEGORY_DEVICE_QUERY_OPERATION = 0;

    public static final int BIT_TRIGGER_FILTER_ENABLE_QUERY = 2;
    public static final int BIT_TRIGGER_CONDITION_QUERY_OPERATION = 1;
    public static final int BIT_TRIGGER_ACTION_QUERY_OPERATION = 0;
    public static final int BIT_TRIGGER_ENABLE_QUERY = 3;

    /**
     * The accessors in this class read bits 0 to 3 of flag: 0 enables the creation-time filter, 1
     * picks its direction, 2 requests completed data, and 3 switches params to OR.
     */
    public static final int BIT_COMPLETED_DATA_QUERY = 2;
    /**
     * <p>
     *     五个参数（不需传参，只用来描述就行）：
     *     oft(offset), lim(limit), flag(f), param(par), not(not)
     *     数组参数：
     *     cid(category's id), cnm(category's name), parid(category's parent id), typ(category's type),
     *     dev(category's devices), cpid(category's pid), tid(trigger's id), tnm(trigger's name)
     *     两种int参数：
     *     cf(category flag), tf(trigger flag)
     * </p>
     */
    public static final String FIELD_OFFSET = "oft";
    /**
     * oft, lim, f and cred sit at the top level of the JSON; par and not each hold a nested object
     * keyed by the filter names below.
     */
    public static final String FIELD_LIMIT = "lim";
    public static final String FIELD_FLAG = "f";
    public static final String FIELD_PARAMS = "par";
    public static final String FIELD_NOTS = "not";

    public static final String FIELD_CATEGORY_IDS = "cid";
    public static final String FIELD_CATEGORY_NAMES = "cnm";
    public static final String FIELD_CATEGORY_PIDS = "cpid";
    public static final String FIELD_CATEGORY_FLAG = "cf";
    public static final String FIELD_CATEGORY_TYPES = "typ";
    public static final String FIELD_PARENT_IDS = "parid";
    public static final String FIELD_CATEGORY_DEVICES = "dev";

    public static final String FIELD_TRIGGER_IDS = "tid";
    public static final String FIELD_TRIGGER_NAMES = "tnm";
    public static final String FIELD_ACTION_TYPES = "actp";
    public static final String FIELD_CONDITION_TYPES = "cotp";
    public static final String FIELD_TRIGGER_FLAG = "tf";

    /**
     * <p>
     *     flag 中用来描述 创建时间 查询类型的位
     * </p>
     */
    public static final int BIT_CREATE_TIME_QUERY = 0;
    public static final int BIT_CREATE_TIME_BEFORE_QUERY = 1;
    public static final String FIELD_CREATE_DATE = "cred";

    public static final int BIT_OPERATION_QUERY = 3;

    /**
     * offset and limit are written to JSON only when greater than zero, so zero or a negative
     * value means "not paged".
     */
    private int offset;
    private int limit;
    private int flag;
    /**
     * Kept in milliseconds, but serialized as whole seconds under cred, and only while the
     * creation-time bit of flag is set.
     */
    private long createTime;

    /**
     * Starts as an empty set; generateInstance replaces it with the key set of the parsed not
     * object.
     */
    private Set<String> notsParams = new HashSet<>();
    Set<String> devPids;
    /**
     * Chooses whether toCategoryJson writes categoryPids (true) or categoryDevs (false);
     * generateInstance sets it when parsed pids are non-empty.
     */
    boolean categoryQueryPid;

    int categoryFlag;
    /**
     * These sets stay null until filled; putArrayIntoJson skips null and empty sets alike, so both
     * produce no key.
     */
    Set<Integer> categoryIds;
    Set<String> categoryNames;
    Set<Integer> categoryParentIds;
    Set<Integer> categoryTypes;
    Set<Map.Entry<String, String>> categoryDevs;
    Set<String> categoryPids;

    int triggerFlag;
    Set<Integer> triggerIds;
    Set<String> triggerNames;
    Set<Integer> actionTypes;
    Set<Integer> conditionTypes;

    /**
     * Cached views, built lazily around this instance; copy resets them to null so a copy never
     * reuses views bound to its source.
     */
    CategoryQueryParams categoryParams;
    TriggerQueryParams triggerParams;

    public GatewayQueryParams() {

    }

    /**
     * Created on first call and then reused, so repeated calls return the same view.
     */
    public CategoryQueryParams asCategoryQueryParams() {
        if (categoryParams == null) {
            categoryParams = new CategoryQueryParams(this);
        }
        return categoryParams;
    }

    public TriggerQueryParams asTriggerQueryParams() {
        if (triggerParams == null) {
            triggerParams = new TriggerQueryParams(this);
        }
        return triggerParams;
    }

    /**
     * Collections are cleared in place rather than replaced, so a set shared with a shallow copy
     * is emptied for both; null sets stay null and the cached views are kept.
     */
    public GatewayQueryParams reset() {
        offset = limit = flag = 0;
        createTime = 0l;
        clearCollection(notsParams);
        clearCollection(devPids);
        categoryFlag = 0;
        categoryQueryPid = false;
        clearCollection(categoryIds);
        clearCollection(categoryNames);
        clearCollection(categoryParentIds);
        clearCollection(categoryTypes);
        clearCollection(categoryDevs);
        clearCollection(categoryPids);
        triggerFlag = 0;
        clearCollection(triggerIds);
        clearCollection(triggerNames);
        clearCollection(actionTypes);
        clearCollection(conditionTypes);
        return this;
    }

    /**
     * 获取 offset， 用于 分页所使用的 参数
     * @return return the param offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * 获取 limit， 用于 分页所使用的 参数
     * @return return the param limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * <p>
     *     获取flag参数 原始 值，
     *     推荐使用方法 {@link #isParamsQueryByOrOperation()}
     *      {@link #isParamsQueryCompletedData()}
     *      {@link #isParamsQueryCreateTime()}
     *      {@link #isParamsQueryCreateTimeBefore()}
     *     用以判断 flag 中指定字段 的值
     * </p>
     * @return return the param flag
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 获取 createTime
     * @return 返回的单位为 ms
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Params query 操作使用 或， 默认使用 与 操作
     * @return return whether use or operation to composite the params
     */
    public boolean isParamsQueryByOrOperation() {
        // The bit is read from the current flag, so a later setQueryFlag call replaces what
        // setQueryOperation2Or set.
        return ByteUtil.getBit(
                flag,
                BIT_OPERATION_QUERY
        );
    }

    /**
     * Params query 时是否查询 完整数据，默认 是 只查询 基本数据
     * @return return whether query completed data of Category or Trigger
     */
    public boolean isParamsQueryCompletedData() {
        return ByteUtil.getBit(
                flag,
                BIT_COMPLETED_DATA_QUERY
        );
    }

    /**
     * createTime 是否开始使用，判断 flag 中的 字段值
     * @return return whether using the field createTime
     */
    public boolean isParamsQueryCreateTime() {
        // Only while this bit is set does createJson emit cred.
        return ByteUtil.getBit(
                flag,
                BIT_CREATE_TIME_QUERY
        );
    }

    /**
     * createTime 是否为 查询 创建时间减去 {@link #getCreateTime()} 之前的数据
     * @return 返回 true 表示 查询 创建时间加上 {@link #getCreateTime()} 之后的数据
     */
    public boolean isParamsQueryCreateTimeBefore() {
        // The bit is set for "after" and cleared for "before", because setQueryCreateTime stores
        // the negation of isQueryBefore.
        return ByteUtil.getBit(
                flag,
                BIT_CREATE_TIME_BEFORE_QUERY
        );
    }

    /**
     * Returns the live set: adding or removing entries here changes which filters the next
     * serialization moves into not.
     */
    @NotNull
    public Set<String> getNotsParams() {
        return notsParams;
    }

    /**
     * 组装参数 偏移量， 用于分页 查询
     * @param offset positive
     * @return self
     */
    public GatewayQueryParams setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * 组装参数 每页查询 item 数量， 用于分页 查询， 默认无
     * @param limit positive
     * @return self
     */
    public GatewayQueryParams setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * 组装 参数 标记， 代替 query byOr getCompleted... 这些函数
     * @param flag see {@link #BIT_COMPLETED_DATA_QUERY}
     *             {@link #BIT_OPERATION_QUERY}
     *             {@link #BIT_CATEGORY_DEVICE_QUERY_OPERATION}
     *             {@link #BIT_CATEGORY_PRODUCT_QUERY_OPERATION}
     *             {@link #BIT_TRIGGER_ACTION_QUERY_OPERATION}
     *             {@link #BIT_TRIGGER_CONDITION_QUERY_OPERATION}
     *             {@link #BIT_TRIGGER_ENABLE_QUERY}
     *             any query params using operation
     * @return self
     */
    public GatewayQueryParams setQueryFlag(int flag) {
        // Overwrites every bit at once, including the creation-time bits and those set by
        // setQueryCompletedResult or setQueryOperation2Or.
        this.flag = flag;
        return this;
    }

    /**
     * 组装 参数 query operation 的 查询 使用 完整数据
     * @return self
     */
    public GatewayQueryParams setQueryCompletedResult() {
        // Changes only bit 2 and leaves the other flag bits as they are.
        flag = ByteUtil.setBit(
                flag,
                BIT_COMPLETED_DATA_QUERY,
                true
        );
        return this;
    }

    /**
     * 取消 参数 query operation 的 查询 使用 完整数据
     * @return self
     */
    public GatewayQueryParams setQueryBasicResult() {
        flag = ByteUtil.setBit(
                flag,
                BIT_COMPLETED_DATA_QUERY,
                false
        );
        return this;
    }

    /**
     * 组装 参数 query operation，查询时候 各参数 使用与操作，默认就是
     * @return self
     */
    public GatewayQueryParams setQueryOperation2And() {
        // Clearing bit 3 gives the default AND combination; setQueryOperation2Or sets it.
        flag = ByteUtil.setBit(
                flag,
                BIT_OPERATION_QUERY,
                false
        );
        return this;
    }

    /**
     * 组装 参数 query operation，查询时候 各参数 使用或操作
     * @return self
     */
    public GatewayQueryParams setQueryOperation2Or() {
        flag = ByteUtil.setBit(
                flag,
                BIT_OPERATION_QUERY,
                true
        );
        return this;
    }

    /**
     * 组装 参数 createTime 创建此参数 是 查询 某段时间 之前 的数据
     * @param createTime 减去此时间之前，单位为 毫秒
     * @return self
     */
    public GatewayQueryParams setQueryCreateTimeBefore(long createTime) {
        // createTime is stored first, then bit 0 is set and bit 1 cleared; for example 5000 is
        // written as cred 5.
        this.createTime = createTime;
        setQueryCreateTime(
                true,
                true
        );
        return this;
    }

    /**
     * 组装 参数 createTime 创建此参数 是 查询 某段时间 之后 的数据
     * @param createTime 加上此时间之后，单位为 毫秒
     * @return self
     */
    public GatewayQueryParams setQueryCreateTimeAfter(long createTime) {
        // Same as the "before" variant except that bit 1 ends up set.
        this.createTime = createTime;
        setQueryCreateTime(
                true,
                false
        );
        return this;
    }

    /**
     * not params 使得 参数 不按照 参数 执行条件查询
     * @param field not field
     * @return self
     */
    public GatewayQueryParams setQueryNot(@NotNull String field) {
        // The field only has an effect when it matches a key that createJson puts into par, such
        // as cid or tnm; other names are kept but moved nowhere.
        notsParams.add(field);
        return this;
    }

    /**
     * 取消 not 字段 条件查询
     * @param field not field
     * @return self
     */
    public GatewayQueryParams cancelQueryNot(@NotNull String field) {
        notsParams.remove(field);
        return this;
    }

    /**
     * 取消 查询偏移量
     * @return self
     */
    public GatewayQueryParams cancelQueryOffset() {
        // Zero is the value createJson treats as absent.
        offset = 0;
        return this;
    }

    /**
     * 取消 查询分页数量
     * @return self
     */
    public GatewayQueryParams cancelQueryLimit() {
        limit = 0;
        return this;
    }

    /**
     * 取消 时间 查询条件
     * @return self
     */
    public GatewayQueryParams cancelQueryCreateTime() {
        // Clears only bit 0; createTime and bit 1 keep their values, so they come back unchanged
        // if bit 0 is set again through setQueryFlag.
        setQueryCreateTime(
                false,
                false
        );
        return this;
    }

    /**
     *  删除 查询参数
     * @param field see {@link #FIELD_OFFSET}
     *              {@link #FIELD_LIMIT}
     *              {@link #FIELD_CREATE_DATE}
     *              {@link #FIELD_FLAG}
     *              {@link #FIELD_CATEGORY_IDS}
     *              {@link #FIELD_CATEGORY_NAMES}
     *              {@link #FIELD_CATEGORY_PIDS}
     *              {@link #FIELD_CATEGORY_FLAG}
     *              {@link #FIELD_CATEGORY_TYPES}
     *              {@link #FIELD_PARENT_IDS}
     *              {@link #FIELD_CATEGORY_DEVICES}
     *              {@link #FIELD_TRIGGER_IDS}
     *              {@link #FIELD_TRIGGER_NAMES}
     *              {@link #FIELD_ACTION_TYPES}
     *              {@link #FIELD_CONDITION_TYPES}
     *              {@link #FIELD_TRIGGER_FLAG}
     * @return self
     */
    public GatewayQueryParams deleteQuery(@NotNull String field) {
        // Names not listed here, including par and not, fall through and leave the object
        // unchanged.
        switch (field) {
            case FIELD_OFFSET:
                cancelQueryOffset();
                break;
            case FIELD_LIMIT:
                cancelQueryLimit();
                break;
            case FIELD_CREATE_DATE:
                cancelQueryCreateTime();
                break;
            case FIELD_FLAG:
                // Zeroing flag also disables the creation-time filter, completed data and the OR
                // mode in one step.
                flag = 0;
                break;
            case FIELD_CATEGORY_FLAG:
                categoryFlag = 0;
                break;
            case FIELD_CATEGORY_IDS:
                clearCollection(categoryIds);
                break;
            case FIELD_CATEGORY_NAMES:
                clearCollection(categoryNames);
                break;
            case FIELD_PARENT_IDS:
                clearCollection(categoryParentIds);
                break;
            case FIELD_CATEGORY_TYPES:
                clearCollection(categoryTypes);
                break;
            case FIELD_CATEGORY_DEVICES:
                clearCollection(categoryDevs);
                break;
            case FIELD_CATEGORY_PIDS:
                clearCollection(categoryPids);
                break;
            case FIELD_TRIGGER_FLAG:
                triggerFlag = 0;
                break;
            case FIELD_TRIGGER_IDS:
                clearCollection(triggerIds);
                break;
            case FIELD_TRIGGER_NAMES:
                clearCollection(triggerNames);
                break;
            case FIELD_ACTION_TYPES:
                clearCollection(actionTypes);
                break;
            case FIELD_CONDITION_TYPES:
                clearCollection(conditionTypes);
                break;
        }
        return this;
    }

    public JSONObject toCategoryJson() {
        // Writes category filters only; either pids or devices depending on categoryQueryPid.
        return createJson(null, FIELD_CATEGORY_FLAG);
    }

    public JSONObject toTriggerJson() {
        // Writes trigger filters only, plus the shared paging, flag and cred keys.
        return createJson(null, FIELD_TRIGGER_FLAG);
    }

    <T> void addNotNullCollectionValue(
            @NotNull Collection<T> src,
            @NotNull Set<T> target
    ) {
        // Adding everything and then removing null leaves target without a null element even when
        // src contained one.
        target.addAll(src);
        target.remove(null);
    }

    private void clearCollection(@Nullable Collection col) {
        if (col != null) {
            col.clear();
        }
    }

    @NotNull
    private JSONObject createJson(
            @Nullable JSONObject json,
            @NotNull String tag
    ) {
        // A null json gets a fresh object; putJson passes the builder's object instead, so keys
        // are added to it in place.
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject pars = null;
        if (offset > 0) {
            json.put(FIELD_OFFSET, offset);
        }
        if (limit > 0) {
            json.put(FIELD_LIMIT, limit);
        }
        // Integer division drops sub-second parts: 90500 ms is written as 90, and reading it back
        // gives 90000.
        if (ByteUtil.getBit(
                flag,
                BIT_CREATE_TIME_QUERY
        )) {
            json.put(FIELD_CREATE_DATE, createTime / 1000l);
        }
        // flag is always written, even when it is 0, unlike offset and limit.
        json.put(FIELD_FLAG, flag);

        // The FIELD_FLAG tag, used by putJson, means "everything" and takes both the category and
        // trigger branches.
        if (FIELD_CATEGORY_FLAG.equals(tag) || FIELD_FLAG.equals(tag)) {
            pars = new JSONObject();
            pars.put(FIELD_CATEGORY_FLAG, categoryFlag);
            putArrayIntoJson(pars, FIELD_CATEGORY_IDS, categoryIds);
            putArrayIntoJson(pars, FIELD_CATEGORY_NAMES, categoryNames);
            putArrayIntoJson(pars, FIELD_PARENT_IDS, categoryParentIds);
            putArrayIntoJson(pars, FIELD_CATEGORY_TYPES, categoryTypes);
            // The full form writes both devices and pids; the category-only form writes just one
            // of them.
            if (FIELD_FLAG.equals(tag)){
                putEntryIntoJson(pars, FIELD_CATEGORY_DEVICES, categoryDevs);
                putArrayIntoJson(pars, FIELD_CATEGORY_PIDS, categoryPids);
            } else if (categoryQueryPid) {
                putArrayIntoJson(pars, FIELD_CATEGORY_PIDS, categoryPids);
            } else {
                putEntryIntoJson(pars, FIELD_CATEGORY_DEVICES, categoryDevs);
            }
        }
        if (FIELD_TRIGGER_FLAG.equals(tag) || FIELD_FLAG.equals(tag)) {
            // pars may still be null here when the tag is trigger-only.
            if (pars == null) {
                pars = new JSONObject();
            }
            pars.put(FIELD_TRIGGER_FLAG, triggerFlag);
            putArrayIntoJson(pars, FIELD_TRIGGER_IDS, triggerIds);
            putArrayIntoJson(pars, FIELD_TRIGGER_NAMES, triggerNames);
            putArrayIntoJson(pars, FIELD_ACTION_TYPES, actionTypes);
            putArrayIntoJson(pars, FIELD_CONDITION_TYPES, conditionTypes);
        }
        // Runs after pars is complete, so not-fields can be moved out of it before it is attached.
        JSONObject nots = createNotsJson(pars, notsParams);
        putParamsInfoJson(json, pars, nots);
        return json;
    }

    private void putParamsInfoJson(
            @NotNull JSONObject json,
            @Nullable JSONObject pars,
            @Nullable JSONObject nots
    ) {
        // A par or not object that ended up empty is left out rather than written as {}.
        if (pars != null && pars.length() > 0) {
            json.put(FIELD_PARAMS, pars);
        }
        if (nots != null && nots.length() > 0) {
            json.put(FIELD_NOTS, nots);
        }
    }

    private void putArrayIntoJson(
            @NotNull JSONObject json,
            @NotNull String key,
            @Nullable Collection value
    ) {
        if (value != null && value.size() > 0) {
            // The set is handed to JSONArray, so elements appear in the set's iteration order,
            // which for a HashSet is unspecified.
            json.put(key, new JSONArray(value));
        }
    }

    private void putEntryIntoJson(
            @NotNull JSONObject json,
            @NotNull String key,
            @Nullable Collection<Map.Entry<String, String>> entries
    ) {
        if (entries != null && entries.size() > 0) {
            // Each entry becomes two adjacent strings: {(a,b),(c,d)} flattens to [a,b,c,d];
            // entries with a null key or value are skipped whole so the pairs stay aligned.
            List<String> info = new ArrayList<>(entries.size() * 2);
            for (Map.Entry<String, String> entry : entries) {
                if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                info.add(entry.getKey());
                info.add(entry.getValue());
            }
            putArrayIntoJson(json, key, info);
        }
    }

    @Nullable
    private JSONObject createNotsJson(
            @Nullable JSONObject pars,
            @Nullable Collection<String> notsParams
    ) {
        JSONObject nots = null;
        // No par object or an empty not set yields null, which putParamsInfoJson treats as
        // "nothing to write".
        if (pars != null && notsParams != null && notsParams.size() > 0) {
            nots = new JSONObject();
            Object obj;
            for (String item : notsParams) {
                // remove both fetches and deletes, so a matching key ends up under not instead of
                // par; for example not {cid} with par cid [1,2] gives par without cid and not
                // {cid:[1,2]}.
                if ((obj=pars.remove(item)) != null) {
                    nots.put(item, obj);
                }
            }
        }
        return nots;
    }

    /**
     * 创建时间组装 时 必要参数
     * @param isEnabled 默认 false，要使用 createtime 时需要 置为 true
     * @param isQueryBefore 是否 查询 小于 指定时间数据，true 表示小于，false 表示大于
     */
    private void setQueryCreateTime(boolean isEnabled, boolean isQueryBefore) {
        // Bit 0 follows isEnabled directly.
        flag = ByteUtil.setBit(
                flag,
                BIT_CREATE_TIME_QUERY,
                isEnabled
        );
        // When disabling, bit 1 is left untouched so the previous direction survives.
        if (isEnabled) {
            flag = ByteUtil.setBit(
                    flag,
                    BIT_CREATE_TIME_BEFORE_QUERY,
                    !isQueryBefore
            );
        }
    }

    @Override
    protected void copy(@NotNull GatewayQueryParams target, @NotNull GatewayQueryParams source, boolean deepCopy) {
        // Without deepCopy every collection reference is shared, so mutating a set on one object
        // changes the other.
        target.offset = source.offset;
        target.limit = source.limit;
        target.flag = source.flag;
        target.createTime = source.createTime;
        target.notsParams = source.notsParams;
        target.devPids = source.devPids;
        target.categoryQueryPid = source.categoryQueryPid;
        target.categoryFlag = source.categoryFlag;
        target.categoryIds = source.categoryIds;
        target.categoryNames = source.categoryNames;
        target.categoryParentIds = source.categoryParentIds;
        target.categoryTypes = source.categoryTypes;
        target.categoryDevs = source.categoryDevs;
        target.categoryPids = source.categoryPids;
        target.triggerFlag = source.triggerFlag;
        target.triggerIds = source.triggerIds;
        target.triggerNames = source.triggerNames;
        target.actionTypes = source.actionTypes;
        target.conditionTypes = source.conditionTypes;
        target.categoryParams = null;
        target.triggerParams = null;
        // Deep copy gives each non-null set its own HashSet; the elements themselves, including
        // the entries in categoryDevs, are still shared.
        if (deepCopy) {
            if (source.notsParams != null) {
                target.notsParams = new HashSet<>(source.notsParams);
            }
            if (source.devPids != null) {
                target.devPids = new HashSet<>(source.devPids);
            }
            if (source.categoryIds != null) {
                target.categoryIds = new HashSet<>(source.categoryIds);
            }
            if (source.categoryNames != null) {
                target.categoryNames = new HashSet<>(source.categoryNames);
            }
            if (source.categoryParentIds != null) {
                target.categoryParentIds = new HashSet<>(source.categoryParentIds);
            }
            if (source.categoryTypes != null) {
                target.categoryTypes = new HashSet<>(source.categoryTypes);
            }
            if (source.categoryDevs != null) {
                target.categoryDevs = new HashSet<>(source.categoryDevs);
            }
            if (source.categoryPids != null) {
                target.categoryPids = new HashSet<>(source.categoryPids);
            }
            if (source.triggerIds != null) {
                target.triggerIds = new HashSet<>(source.triggerIds);
            }
            if (source.triggerNames != null) {
                target.triggerNames = new HashSet<>(source.triggerNames);
            }
            if (source.actionTypes != null) {
                target.actionTypes = new HashSet<>(source.actionTypes);
            }
            if (source.conditionTypes != null) {
                target.conditionTypes = new HashSet<>(source.conditionTypes);
            }
        }
    }

    @Override
    @NotNull
    protected GatewayQueryParams generateInstance(@Nullable JSONObject obj) {
        // Fields missing from obj fall back to the opt defaults: 0 for numbers and null for every
        // set except notsParams.
        GatewayQueryParams params = new GatewayQueryParams();
        if (obj != null) {
            params.offset = obj.optInt(FIELD_OFFSET);
            params.limit = obj.optInt(FIELD_LIMIT);
            params.flag = obj.optInt(FIELD_FLAG);
            // Seconds on the wire become milliseconds again, the reverse of the division in
            // createJson.
            params.createTime = obj.optLong(FIELD_CREATE_DATE) * 1000l;
            JSONObject param = obj.optJSONObject(FIELD_PARAMS);
            JSONObject nots = obj.optJSONObject(FIELD_NOTS);
            if (param != null) {
                // The two flags are read separately below, so only the collection-valued keys are
                // listed.
                String[] fields = {
                        FIELD_CATEGORY_IDS, FIELD_CATEGORY_NAMES,
                        FIELD_PARENT_IDS, FIELD_CATEGORY_TYPES, FIELD_CATEGORY_DEVICES,
                        FIELD_CATEGORY_PIDS, FIELD_TRIGGER_IDS, FIELD_TRIGGER_NAMES,
                        FIELD_ACTION_TYPES, FIELD_CONDITION_TYPES
                };
                params.categoryFlag = param.optInt(FIELD_CATEGORY_FLAG);
                params.triggerFlag = param.optInt(FIELD_TRIGGER_FLAG);
                for (String field : fields) {
                    getCollectionValueFromJson(params, param, field);
                }
            }
            if (nots != null) {
                // Every key of the not object becomes a not-field, so serializing again moves the
                // same keys back out of par.
                params.notsParams = new HashSet<>(nots.keySet());
                for (String key : nots.keySet()) {
                    if (StringUtil.isEmpty(key)) {
                        continue;
                    }
                    // Not values are written into the same fields as par values and are read
                    // second, so a key present in both takes its value from not.
                    getCollectionValueFromJson(params, nots, key);
                }
            }
            // Restores the choice createJson made between pids and devices; an object with no pids
            // keeps the device form.
            if (params.categoryPids != null && params.categoryPids.size() > 0) {
                params.categoryQueryPid = true;
            }
        }
        return params;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        // The FIELD_FLAG tag makes putJson write the full category and trigger form.
        createJson(builder.toJsonObj(), FIELD_FLAG);
    }

    @Override
    protected boolean isFieldEquals(@NotNull GatewayQueryParams comparator) {
        boolean result;
        // res becomes true as soon as any compared field differs; the sets are compared through
        // CommonUtil.isObjEquals, and createTime and notsParams are part of the comparison.
        boolean res = (offset != comparator.offset)
                || (limit != comparator.limit)
                || (flag != comparator.flag)
                || (createTime != comparator.createTime)
                || (categoryFlag != comparator.categoryFlag)
                || (triggerFlag != comparator.triggerFlag)
                || !CommonUtil.isObjEquals(categoryIds, comparator.categoryIds)
                || !CommonUtil.isObjEquals(categoryNames, comparator.categoryNames)
                || !CommonUtil.isObjEquals(categoryParentIds, comparator.categoryParentIds)
                || !CommonUtil.isObjEquals(categoryTypes, comparator.categoryTypes)
                || !CommonUtil.isObjEquals(categoryPids, comparator.categoryPids)
                || !CommonUtil.isObjEquals(categoryDevs, comparator.categoryDevs)
                || !CommonUtil.isObjEquals(triggerIds, comparator.triggerIds)
                || !CommonUtil.isObjEquals(triggerNames, comparator.triggerNames)
                || !CommonUtil.isObjEquals(actionTypes, comparator.actionTypes)
                || !CommonUtil.isObjEquals(conditionTypes, comparator.conditionTypes)
                || !CommonUtil.isObjEquals(notsParams, comparator.notsParams);
        result = offset == comparator.offset;
        System.err.println(result);
        result = limit == comparator.limit;
        System.err.println(result);
        result = flag == comparator.flag;
        System.err.println(result);
        result = createTime == comparator.createTime;
        System.err.println(result);
        result = categoryFlag == comparator.categoryFlag;
        System.err.println(result);
        result = triggerFlag == comparator.triggerFlag;
        System.err.println(result);
        result = CommonUtil.isObjEquals(categoryIds, comparator.categoryIds);
        System.err.println(result);
        result = CommonUtil.isObjEquals(categoryNames, comparator.categoryNames);
        System.err.println(result);
        result = CommonUtil.isObjEquals(categoryTypes, comparator.categoryTypes);
        System.err.println(result);
        result = CommonUtil.isObjEquals(categoryPids, comparator.categoryPids);
        System.err.println(result);
        result = CommonUtil.isObjEquals(categoryDevs, comparator.categoryDevs);
        System.err.println(result);
        result = CommonUtil.isObjEquals(triggerIds, comparator.triggerIds);
        System.err.println(result);
        result = CommonUtil.isObjEquals(triggerNames, comparator.triggerNames);
        System.err.println(result);
        result = CommonUtil.isObjEquals(actionTypes, comparator.actionTypes);
        System.err.println(result);
        result = CommonUtil.isObjEquals(conditionTypes, comparator.conditionTypes);
        System.err.println(result);
        result = CommonUtil.isObjEquals(notsParams, comparator.notsParams);
        System.err.println(result);
        // The result is based only on res; equal means no field differed.
        return !res;
    }

    @Override
    protected int generateHashCode(int superHashCode) {
        // superHashCode is not used. Flags are packed into one int: flag 8, categoryFlag 1 and
        // triggerFlag 0 give 0x08010000. Every field read here is also compared in isFieldEquals,
        // so objects that compare equal get the same hash.
        return offset * 31
                + limit * 31
                + (flag << 24 | categoryFlag << 16 | triggerFlag << 8)
                + (categoryIds != null ? categoryIds.hashCode() : 0)
                + (categoryNames != null ? categoryNames.hashCode() : 0)
                + (categoryNames != null ? categoryNames.hashCode() : 0)
                + (categoryParentIds != null ? categoryParentIds.hashCode() : 0)
                + (categoryTypes != null ? categoryTypes.hashCode() : 0)
                + (categoryDevs != null ? categoryDevs.hashCode() : 0)
                + (categoryPids != null ? categoryPids.hashCode() : 0)
                + (triggerIds != null ? triggerIds.hashCode() : 0)
                + (triggerNames != null ? triggerNames.hashCode() : 0)
                + (actionTypes != null ? actionTypes.hashCode() : 0)
                + (conditionTypes != null ? conditionTypes.hashCode() : 0);
    }

    private void getCollectionValueFromJson(
            @NotNull GatewayQueryParams params,
            @NotNull JSONObject obj,
            @NotNull String key
    ) {
        // Each key replaces its whole field, so a key whose array is missing or empty sets that
        // field to null.
        switch (key) {
            case FIELD_CATEGORY_DEVICES:
                // Devices arrive as a flat key/value array and are rebuilt into entries.
                params.categoryDevs = convertJsonArry2EntryStringSet(obj.optJSONArray(key));
                break;
            case FIELD_CATEGORY_PIDS:
                params.categoryPids = convertJsonArray2StringSet(obj.optJSONArray(key));
                break;

            case FIELD_CATEGORY_IDS:
                params.categoryIds = convertJsonArray2IntSet(obj.optJSONArray(key));
                break;
            case FIELD_CATEGORY_TYPES:
                params.categoryTypes = convertJsonArray2IntSet(obj.optJSONArray(key));
                break;
            case FIELD_PARENT_IDS:
                params.categoryParentIds = convertJsonArray2IntSet(obj.optJSONArray(key));
                break;

            case FIELD_CATEGORY_NAMES:
                params.categoryNames = convertJsonArray2StringSet(obj.optJSONArray(key));
                break;

            case FIELD_TRIGGER_IDS:
                params.triggerIds = convertJsonArray2IntSet(obj.optJSONArray(key));
                break;
            case FIELD_TRIGGER_NAMES:
                params.triggerNames = convertJsonArray2StringSet(obj.optJSONArray(key));
                break;

            case FIELD_ACTION_TYPES:
                params.actionTypes= convertJsonArray2IntSet(obj.optJSONArray(key));
                break;
            case FIELD_CONDITION_TYPES:
                params.conditionTypes = convertJsonArray2IntSet(obj.optJSONArray(key));
            default:
                break;
        }
    }

    @Nullable
    private Set<Integer> convertJsonArray2IntSet(@Nullable JSONArray array) {
        Set<Integer> ints = null;
        // An absent or empty array yields null rather than an empty set, matching the null state
        // of unset filters.
        if (array != null && array.length() > 0) {
            ints = new HashSet<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Elements that cannot be read as ints become 0, and duplicates collapse into one
                // entry.
                ints.add(array.optInt(i, 0));
            }
        }
        return ints;
    }

    @Nullable
    private Set<String> convertJsonArray2StringSet(@Nullable JSONArray array) {
        Set<String> ints = null;
        if (array != null && array.length() > 0) {
            ints = new HashSet<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Each element is read with optString, so duplicate strings collapse.
                ints.add(array.optString(i));
            }
        }
        return ints;
    }

    @Nullable
    private Set<Map.Entry<String, String>> convertJsonArry2EntryStringSet(@Nullable JSONArray array) {
        Set<Map.Entry<String, String>> ints = null;
        // An odd-length array cannot be split into pairs, so the whole array is rejected and null
        // is returned.
        if (array != null && array.length() > 0
                && (array.length() & 1) == 0) {
            ints = new HashSet<>(array.length());
            for (int i = 0; i < array.length(); i+=2) {
                // Stepping by two reads key and value together; a pair with either half missing is
                // skipped, and the array's element order is not kept in the resulting set.
                String key = array.optString(i, null);
                String value = array.optString(i+1, null);
                if (key == null || value == null) {
                    continue;
                }
                Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>(key, value);
                ints.add(entry);
            }
        }
        return ints;
    }
}
