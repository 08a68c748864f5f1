/*
 * Models a delay window from mFrom to mTo in one TimeUnit, which falls back to SECONDS when null.
 * putJson emits type code 3 and both bounds after CommonUtil.convertTime2Seconds with the stored
 * unit. generateInstance reads "from" and "to" back as raw ints and leaves the unit at SECONDS.
 * copy carries all three fields. isFieldEquals and generateHashCode both use converted bounds, so
 * equal instances hash alike even when they hold different units.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayRangeCondition extends AbsTriggerCondition<XLinkDelayRangeCondition> {
    private int mFrom;
    private int mTo;
    /**
     * Kept non-null by the public constructor and setTimeUnit, both of which map null to SECONDS.
     */
    private @NotNull TimeUnit mTimeUnit = TimeUnit.SECONDS;

    /**
     * Used by generateInstance; the bounds start at 0 and the unit at SECONDS until JSON fills
     * them.
     */
    private XLinkDelayRangeCondition() {
    }

    public XLinkDelayRangeCondition(int from, int to, TimeUnit timeUnit) {
        mFrom = from;
        mTo = to;
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        mTimeUnit = timeUnit;
    }

    public int getFrom() {
        return mFrom;
    }

    public XLinkDelayRangeCondition setFrom(int from) {
        mFrom = from;
        return this;
    }

    public int getTo() {
        return mTo;
    }

    public XLinkDelayRangeCondition setTo(int to) {
        mTo = to;
        return this;
    }

    public @NotNull TimeUnit getTimeUnit() {
        return mTimeUnit;
    }

    public XLinkDelayRangeCondition setTimeUnit(TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        mTimeUnit = timeUnit;
        return this;
    }

    @Override
    public int getConditionType() {
        return 3;
    }

    @Override
    protected void copy(@NotNull XLinkDelayRangeCondition target, @NotNull XLinkDelayRangeCondition source, boolean deepCopy) {
        target.mFrom = source.mFrom;
        target.mTo = source.mTo;
        target.mTimeUnit = source.mTimeUnit;
    }

    @Override
    protected @NotNull XLinkDelayRangeCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayRangeCondition condition = new XLinkDelayRangeCondition();
        if(json != null) {
            // No unit is read from JSON, so the bounds are taken as they are, under the SECONDS
            // default.
            condition.mFrom = json.getInt("from");
            condition.mTo = json.getInt("to");
        }
        return condition;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getConditionType()));

        // Converted only for output: the fields keep their original unit, so later calls to
        // getFrom and getTo still return the raw values.
        long from = CommonUtil.convertTime2Seconds(mFrom, mTimeUnit);
        long to = CommonUtil.convertTime2Seconds(mTo, mTimeUnit);

        builder.put("from", StringUtil.wrapEmptyString(from))
                .put("to", StringUtil.wrapEmptyString(to));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDelayRangeCondition comparator) {
        // With matching units the raw bounds are compared. Otherwise each side is converted with
        // its own unit, and both converted bounds must match.
        if(comparator.mTimeUnit == this.mTimeUnit) {
            return comparator.mFrom == this.mFrom
                    && comparator.mTo == this.mTo;
        } else {
            long from = CommonUtil.convertTime2Seconds(this.mFrom, this.mTimeUnit);
            long to = CommonUtil.convertTime2Seconds(this.mTo, this.mTimeUnit);
            long newFrom = CommonUtil.convertTime2Seconds(comparator.mFrom, comparator.mTimeUnit);
            long newTo = CommonUtil.convertTime2Seconds(comparator.mTo, comparator.mTimeUnit);
            return from == newFrom
                    && to == newTo;
        }
    }

    @Override
    protected int generateHashCode(int initialHashCode) {
        // Bounds are converted to seconds first, as in isFieldEquals. from is shifted 15 bits
        // before ORing: from 1, to 2 gives 32768 | 2 = 32770.
        long from = CommonUtil.convertTime2Seconds(mFrom, mTimeUnit);
        long to = CommonUtil.convertTime2Seconds(mTo, mTimeUnit);
        return initialHashCode | ((int) from << 15) | (int) to;
    }
}
