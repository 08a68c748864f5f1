/*
 * Models a delay condition as an int amount plus a TimeUnit, with the unit set to SECONDS whenever
 * none is given. putJson writes type code 1 and the amount passed through
 * CommonUtil.convertTime2Seconds. generateInstance reads "delay" back as a raw amount and leaves
 * the unit at SECONDS. When the units differ, isFieldEquals and generateHashCode both work on the
 * converted amount, so instances given in different units are compared by their converted values.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayCondition extends AbsTriggerCondition<XLinkDelayCondition> {
    private int mDelay;
    /**
     * Kept non-null: the public constructor and setTimeUnit both replace null with SECONDS, and
     * the private constructor keeps this initializer.
     */
    private @NotNull TimeUnit mTimeUnit = TimeUnit.SECONDS;

    private XLinkDelayCondition() {
    }

    public XLinkDelayCondition(int delay, TimeUnit timeUnit) {
        mDelay = delay;
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        mTimeUnit = timeUnit;

    }

    public int getDelay() {
        return mDelay;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }

    public XLinkDelayCondition setDelay(int delay) {
        mDelay = delay;
        return this;
    }

    public XLinkDelayCondition setTimeUnit(TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        mTimeUnit = timeUnit;
        return this;
    }

    @Override
    public int getConditionType() {
        return 1;
    }

    @Override
    protected void copy(@NotNull XLinkDelayCondition target, @NotNull XLinkDelayCondition source, boolean deepCopy) {
        target.mDelay = source.mDelay;
        // TimeUnit is an enum, so sharing the reference works the same for deep and shallow
        // copies, and deepCopy needs no branch.
        target.mTimeUnit = source.mTimeUnit;
    }

    @Override
    protected @NotNull XLinkDelayCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayCondition condition = new XLinkDelayCondition();
        if(json != null) {
            // Only the amount is restored; mTimeUnit keeps its SECONDS default.
            condition.mDelay = json.getInt("delay");
        }
        return condition;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("delay", StringUtil.wrapEmptyString(CommonUtil.convertTime2Seconds(mDelay, mTimeUnit)));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDelayCondition comparator) {
        // With the same unit the raw amounts are compared directly; otherwise each side is
        // converted with its own unit before comparing.
        if(comparator.mTimeUnit == this.mTimeUnit) {
            return comparator.mDelay == this.mDelay;
        } else {
            long delay = CommonUtil.convertTime2Seconds(this.mDelay, this.mTimeUnit);
            long newDelay = CommonUtil.convertTime2Seconds(comparator.mDelay, comparator.mTimeUnit);
            return newDelay == delay;
        }
    }

    @Override
    protected int generateHashCode(int initialHashCode) {
        long delay = CommonUtil.convertTime2Seconds(this.mDelay, this.mTimeUnit);
        // Hashes the converted value rather than mDelay, so two instances that are equal across
        // units still get the same hash; the long is truncated to int before the OR.
        return initialHashCode | (int)delay;
    }
}
