/*
 * Models a delay trigger condition that also records the last time it fired. Both ints are copied
 * and serialized with type code 7. JSON parsing restores the last trigger time only when the
 * "last_trigger_time" string is non-empty. Equality and hashing look at mDelay alone, so two
 * instances that differ only in mLastTriggerTime are equal and hash alike.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayTriggerCondition extends AbsTriggerCondition<XLinkDelayTriggerCondition> {
    private int mDelay;
    /**
     * Starts at 0 from either constructor and changes only through setLastTriggerTime, copy or
     * parsing.
     */
    private int mLastTriggerTime;

    private XLinkDelayTriggerCondition() {
    }

    public XLinkDelayTriggerCondition(int delay) {
        mDelay = delay;
        mLastTriggerTime = 0;
    }

    public XLinkDelayTriggerCondition setDelay(int delay) {
        mDelay = delay;
        return this;
    }

    public XLinkDelayTriggerCondition setLastTriggerTime(int lastTriggerTime) {
        mLastTriggerTime = lastTriggerTime;
        return this;
    }

    public int getDelay() {
        return mDelay;
    }

    public int getLastTriggerTime() {
        return mLastTriggerTime;
    }

    @Override
    public int getConditionType() {
        return 7;
    }

    @Override
    protected void copy(@NotNull XLinkDelayTriggerCondition target, @NotNull XLinkDelayTriggerCondition source, boolean deepCopy) {
        target.mDelay = source.mDelay;
        target.mLastTriggerTime = source.mLastTriggerTime;
    }

    @Override
    protected @NotNull XLinkDelayTriggerCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayTriggerCondition condition = new XLinkDelayTriggerCondition();
        if(json != null) {
            condition.mDelay = json.getInt("delay");
            // Read as a string with optString, and an empty value leaves mLastTriggerTime at 0.
            // Non-numeric text makes Integer.parseInt throw NumberFormatException.
            String lastTime = json.optString("last_trigger_time");
            if(!StringUtil.isEmpty(lastTime)) {
                condition.mLastTriggerTime = Integer.parseInt(lastTime);
            }
        }
        return condition;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("delay", StringUtil.wrapEmptyString(mDelay))
                .put("last_trigger_time", StringUtil.wrapEmptyString(mLastTriggerTime));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDelayTriggerCondition comparator) {
        // mLastTriggerTime is not compared, which matches generateHashCode, so updating it does
        // not change equality.
        return comparator.mDelay == mDelay;
    }

    @Override
    protected int generateHashCode(int initialHashCode) {
        return initialHashCode | mDelay;
    }
}
