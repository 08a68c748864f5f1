/*
 * Models a trigger condition bounded by two ints, mFrom and mTo. generateInstance reads them from
 * the "from" and "to" JSON keys, and putJson writes them with type code 6. Equality and hashing
 * use both bounds. Nothing here checks that from is not greater than to.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDateRangeCondition extends AbsTriggerCondition<XLinkDateRangeCondition> {
    private int mFrom;
    private int mTo;

    /**
     * Reached through generateInstance; with a null json both bounds stay 0.
     */
    private XLinkDateRangeCondition() {
    }

    public XLinkDateRangeCondition(int from, int to) {
        mFrom = from;
        mTo = to;
    }

    public int getFrom() {
        return mFrom;
    }

    public XLinkDateRangeCondition setFrom(int from) {
        mFrom = from;
        return this;
    }

    public int getTo() {
        return mTo;
    }

    public XLinkDateRangeCondition setTo(int to) {
        mTo = to;
        return this;
    }

    @Override
    public int getConditionType() {
        return 6;
    }

    @Override
    protected void copy(@NotNull XLinkDateRangeCondition target, @NotNull XLinkDateRangeCondition source, boolean deepCopy) {
        target.mFrom = source.mFrom;
        target.mTo = source.mTo;
    }

    @Override
    protected @NotNull XLinkDateRangeCondition generateInstance(@Nullable JSONObject json) {
        XLinkDateRangeCondition condition = new XLinkDateRangeCondition();
        if(json != null) {
            // Both keys are read with getInt rather than an optional getter, and no fallback value
            // is applied here.
            condition.mFrom = json.getInt("from");
            condition.mTo = json.getInt("to");
        }
        return condition;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("from", StringUtil.wrapEmptyString(mFrom))
                .put("to", StringUtil.wrapEmptyString(mTo));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDateRangeCondition comparator) {
        return comparator.mFrom == this.mFrom
                && comparator.mTo == this.mTo;
    }

    @Override
    protected int generateHashCode(int initialHashCode) {
        // Shifts from 15 bits left before ORing in to: from 2 and to 5 give 65536 | 5 = 65541.
        // Equal instances always get equal hashes, because both inputs are the compared fields.
        return initialHashCode | (mFrom << 15) | mTo;
    }
}
