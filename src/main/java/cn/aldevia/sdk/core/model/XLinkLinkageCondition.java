/*
 * Describes a trigger condition on one device data point, identified by device MAC and product id,
 * that compares a reported value with one operand or, for METHOD_IN_RANGE, with a lower and an
 * upper bound. Callers set it up through the constructor and then the fluent setters or comparison
 * shortcuts, each of which returns this for chaining. It fills in the copy, parse, JSON, equality
 * and hash hooks of AbsTriggerCondition. generateInstance reads the same keys that putJson writes,
 * apart from "type".
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkLinkageCondition extends AbsTriggerCondition<XLinkLinkageCondition> {

    /**
     * The METHOD_* codes are what mCompareMethod holds, and putJson writes the chosen one as
     * linkage_condition_type.
     */
    public static final byte METHOD_GREATER_THAN = 0x00;

    public static final byte METHOD_GREATER_EQUAL = 0x01;

    public static final byte METHOD_LESS_THAN = 0x02;

    public static final byte METHOD_LESS_EQUAL = 0x03;

    public static final byte METHOD_EQUAL = 0x04;

    public static final byte METHOD_NOT_EQUAL = 0x05;

    // 范围条件，左值为下限，右值为上限
    public static final byte METHOD_IN_RANGE = 0x06;

    private String mDeviceMac;
    private String mDevicePid;
    private XLinkDataPoint mLeftValue;
    private XLinkDataPoint mRightValue;
    /**
     * Defaults to 0, which is METHOD_GREATER_THAN, when no setter or shortcut has chosen a method.
     */
    private byte mCompareMethod;

    private XLinkLinkageCondition() {
        // for generate instance in generateInstance()...
    }

    public XLinkLinkageCondition(String deviceMac, String productId) {
        this.mDeviceMac = deviceMac;
        this.mDevicePid = productId;
    }

    public XLinkLinkageCondition setDeviceMac(String mDeviceMac) {
        this.mDeviceMac = mDeviceMac;
        return this;
    }

    public XLinkLinkageCondition setDevicePid(String mDevicePid) {
        this.mDevicePid = mDevicePid;
        return this;
    }

    public XLinkLinkageCondition setLeftValue(XLinkDataPoint value) {
        this.mLeftValue = value;
        return this;
    }

    public XLinkLinkageCondition setRightValue(XLinkDataPoint value) {
        this.mRightValue = value;
        return this;
    }

    public XLinkLinkageCondition setCompareMethod(byte method) {
        this.mCompareMethod = method;
        return this;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public String getDevicePid() {
        return mDevicePid;
    }

    public byte getCompareMethod() {
        return mCompareMethod;
    }

    /**
     * Same as getLeftValue, because every single-operand shortcut stores its operand in
     * mLeftValue.
     */
    public XLinkDataPoint getValue() {
        return mLeftValue;
    }

    public XLinkDataPoint getLeftValue() {
        return mLeftValue;
    }

    public XLinkDataPoint getRightValue() {
        return mRightValue;
    }

    /**
     * This and the other single-operand shortcuts replace only the left value and the method, so a
     * right value set earlier by inRange or setRightValue stays and is still serialized and
     * compared.
     */
    public XLinkLinkageCondition greaterThan(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_GREATER_THAN;
        return this;
    }

    public XLinkLinkageCondition greaterEqual(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_GREATER_EQUAL;
        return this;
    }

    public XLinkLinkageCondition lessThan(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_LESS_THAN;
        return this;
    }

    public XLinkLinkageCondition lessEqual(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_LESS_EQUAL;
        return this;
    }

    public XLinkLinkageCondition equal(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_EQUAL;
        return this;
    }

    public XLinkLinkageCondition notEqual(XLinkDataPoint dataPoint) {
        mLeftValue = dataPoint;
        mCompareMethod = METHOD_NOT_EQUAL;
        return this;
    }

    /**
     * Left is the lower bound and right the upper, so inRange(dp with 10, dp with 30) stores 10 as
     * data_point1 and 30 as data_point2.
     */
    public XLinkLinkageCondition inRange(XLinkDataPoint left, XLinkDataPoint right) {
        mLeftValue = left;
        mRightValue = right;
        mCompareMethod = METHOD_IN_RANGE;
        return this;
    }

    @Override
    public int getConditionType() {
        // Fixed type code that putJson writes under the "type" key.
        return 4;
    }

    @Override
    protected void copy(@NotNull XLinkLinkageCondition target, @NotNull XLinkLinkageCondition source, boolean deepClone) {
        target.mDeviceMac = source.mDeviceMac;
        target.mDevicePid = source.mDevicePid;
        target.mCompareMethod = source.mCompareMethod;
        target.mLeftValue = source.mLeftValue;
        target.mRightValue = source.mRightValue;
        // Without deepClone both conditions share the same data point objects; with it each
        // non-null point is cloned, and null stays null.
        if (deepClone) {
            if (source.mLeftValue != null) {
                target.mLeftValue = source.mLeftValue.clone();
            }
            if (source.mRightValue != null) {
                target.mRightValue = source.mRightValue.clone();
            }
        }
    }

    @NotNull
    @Override
    protected XLinkLinkageCondition generateInstance(@Nullable JSONObject src) {
        XLinkLinkageCondition self = new XLinkLinkageCondition();
        if (src != null) {
            self.mDeviceMac = src.getString("device_mac_address");
            self.mDevicePid = src.getString("product_id");
            // Byte.valueOf parses a decimal string, so "6" gives METHOD_IN_RANGE; a non-numeric
            // value or one outside -128..127 throws NumberFormatException.
            self.mCompareMethod = Byte.valueOf(src.getString("linkage_condition_type"));
            JSONObject dp1 = src.optJSONObject("data_point1");
            JSONObject dp2 = src.optJSONObject("data_point2");
            // An absent nested object leaves the value null, and so does one that XLinkModelHelper
            // cannot build, because it returns null on failure.
            if (dp1 != null) {
                self.mLeftValue = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, dp1.toString());
            }
            if (dp2 != null) {
                self.mRightValue = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, dp2.toString());
            }
        }
        return self;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        builder.put("device_mac_address", StringUtil.wrapEmptyString(mDeviceMac))
                .put("product_id", StringUtil.wrapEmptyString(mDevicePid))
                .put("linkage_condition_type", StringUtil.wrapEmptyString(Byte.valueOf(mCompareMethod)));
        JSONObject jsonObj1 = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();
        // A missing value is written as an empty object, so data_point1 and data_point2 are always
        // present in the output.
        if (mLeftValue != null) {
            jsonObj1 = XLinkTriggerUtil.convertDp2SimpleJsonObject(mLeftValue);
        }
        if(mRightValue != null) {
            jsonObj2 = XLinkTriggerUtil.convertDp2SimpleJsonObject(mRightValue);
        }
        builder.put("data_point1", jsonObj1).put("data_point2", jsonObj2);
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkLinkageCondition o) {
        // Equality checks all five fields, with both data points compared through
        // CommonUtil.isObjEquals.
        return StringUtil.equals(o.mDeviceMac, mDeviceMac)
                && StringUtil.equals(o.mDevicePid, mDevicePid)
                && o.mCompareMethod == mCompareMethod
                && CommonUtil.isObjEquals(o.mLeftValue, mLeftValue)
                && CommonUtil.isObjEquals(o.mRightValue, mRightValue);
    }

    @Override
    protected int generateHashCode(int superCode) {
        // Only the MAC and product id feed the hash; both are also compared for equality, so equal
        // conditions still hash alike, while conditions differing only in method or values
        // collide.
        superCode += mDeviceMac != null ? mDeviceMac.hashCode() : 0;
        superCode += mDevicePid != null ? mDevicePid.hashCode() : 0;
        return superCode;
    }

}
