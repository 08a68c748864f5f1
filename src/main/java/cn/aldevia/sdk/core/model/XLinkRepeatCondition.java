/*
 * Describes a periodic trigger condition as a repeat value together with a repeat type taken from
 * the REPEAT_TYPE_* codes. It fills in the copy, parse, JSON, equality and hash hooks of
 * AbsTriggerCondition; generateInstance reads the same repeat_value and repeat_type keys that
 * putJson writes. Both fields are primitive ints, so a shallow and a deep copy give the same
 * result.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkRepeatCondition extends AbsTriggerCondition<XLinkRepeatCondition> {

    /**
     * The REPEAT_TYPE_* codes are the values meant for mRepeatType, written as repeat_type.
     */
    public static final int REPEAT_TYPE_PER_HOUR = 0x00;

    public static final int REPEAT_TYPE_PER_DAY = 0x01;

    public static final int REPEAT_TYPE_PER_WEEK = 0x02;

    public static final int REPEAT_TYPE_PER_MONTH = 0x03;

    public static final int REPEAT_TYPE_PER_YEAR = 0x04;

    private int mRepeatValue;
    private int mRepeatType;

    /**
     * for generate instance in generateInstance() method...
     */
    private XLinkRepeatCondition() {

    }

    public XLinkRepeatCondition(int value, int type) {
        mRepeatValue = value;
        mRepeatType = type;
    }

    public int getRepeatValue() {
        return mRepeatValue;
    }

    public XLinkRepeatCondition setRepeatValue(int value) {
        this.mRepeatValue = value;
        return this;
    }

    public int getRepeatType() {
        return mRepeatType;
    }

    public XLinkRepeatCondition setRepeatType(int type) {
        this.mRepeatType = type;
        return this;
    }

    @Override
    public int getConditionType() {
        return 2;
    }

    @Override
    protected void copy(@NotNull XLinkRepeatCondition target, @NotNull XLinkRepeatCondition source, boolean deepClone) {
        // The deepClone flag is ignored because both fields are primitives with nothing to clone.
        target.mRepeatType = source.mRepeatType;
        target.mRepeatValue = source.mRepeatValue;
    }

    @NotNull
    @Override
    protected XLinkRepeatCondition generateInstance(@Nullable JSONObject src) {
        XLinkRepeatCondition self = new XLinkRepeatCondition();
        if (src != null) {
            // Both keys are read with getInt, so they are expected to be numeric; the private
            // constructor leaves them 0 when src is null.
            self.mRepeatValue = src.getInt("repeat_value");
            self.mRepeatType = src.getInt("repeat_type");
        }
        return self;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        builder.put("repeat_value", StringUtil.wrapEmptyString(Integer.valueOf(mRepeatValue)));
        builder.put("repeat_type", StringUtil.wrapEmptyString(Integer.valueOf(mRepeatType)));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkRepeatCondition o) {
        return o.mRepeatValue == mRepeatValue
                && o.mRepeatType == mRepeatType;
    }

    @Override
    protected int generateHashCode(int superCode) {
        // Puts the type in the upper 16 bits and ORs the value into the low bits; with superCode
        // 0, type 1 and value 3 give 0x10003. A value of 65536 or more overlaps the type bits.
        superCode |= (mRepeatType << 16);
        superCode |= mRepeatValue;
        return superCode;
    }

}
