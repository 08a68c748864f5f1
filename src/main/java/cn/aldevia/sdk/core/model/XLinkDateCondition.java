/*
 * Models a trigger condition that holds one int, mWhen, on top of AbsTriggerCondition.
 * generateInstance builds an instance from a JSON object's "when" key, and putJson writes the type
 * code 5 and mWhen back out. copy, isFieldEquals and generateHashCode read only that one field, so
 * two instances with the same value compare equal and hash alike.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDateCondition extends AbsTriggerCondition<XLinkDateCondition> {
    private int mWhen;

    /**
     * Used by generateInstance, which fills mWhen from JSON; with a null json the field stays at
     * 0.
     */
    private XLinkDateCondition() {
    }

    public XLinkDateCondition(int when) {
        mWhen = when;
    }

    /**
     * Returns the int field widened to long, while the constructor and setWhen still accept only
     * int.
     */
    public long getWhen() {
        return mWhen;
    }

    public XLinkDateCondition setWhen(int when) {
        mWhen = when;
        return this;
    }

    @Override
    public int getConditionType() {
        return 5;
    }

    @Override
    protected void copy(@NotNull XLinkDateCondition target, @NotNull XLinkDateCondition source, boolean deepCopy) {
        target.mWhen = source.mWhen;
    }

    @Override
    protected @NotNull XLinkDateCondition generateInstance(@Nullable JSONObject json) {
        XLinkDateCondition condition = new XLinkDateCondition();
        if(json != null) {
            condition.mWhen = json.getInt("when");
        }
        return condition;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("when", StringUtil.wrapEmptyString(mWhen));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDateCondition comparator) {
        return comparator.mWhen == this.mWhen;
    }

    @Override
    protected int generateHashCode(int initialHashCode) {
        // ORs the value into the seed: seed 16 with mWhen 3 gives 10000 | 00011 = 19.
        return initialHashCode | mWhen;
    }
}
