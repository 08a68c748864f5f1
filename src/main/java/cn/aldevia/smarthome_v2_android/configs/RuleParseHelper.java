/*
 * Decides, per product, which configured display rules drive a device's icon or status text, then
 * applies them using the device's cached property values. processRule splits the product's major
 * and minor rule lists from ProductConfigHelper into one main rule plus fallback lists, and caches
 * that split by product id. processRules reads the device's cached properties, picks at most one
 * major and one minor rule whose state matches, and hands the outcome to an IRuleParseListener.
 * Matching converts each state's string value to the rule's data point type and compares it with
 * the property value using the state's operator. The singleton's cache lasts until clear() is
 * called.
 */
package cn.aldevia.smarthome_v2_android.configs;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析产品规则类，处理主次规则
 */
public class RuleParseHelper {
    /**
     * Cache of splits keyed by product id, shared by every caller of the singleton; a null result
     * is stored too, but get returns null for it, so such a product is split again on each call.
     */
    private final Map<String, RuleParseResult> product2RulesMap = new HashMap<>();

    /**
     * Holder class idiom: the instance is created when getInstance first touches Holder, and JVM
     * class initialization makes that happen exactly once.
     */
    private static class Holder {
        private static final RuleParseHelper sInstance = new RuleParseHelper();
    }

    public static RuleParseHelper getInstance() {
        return Holder.sInstance;
    }

    /**
     * Returns the cached split for the product or builds and caches it; the result is null when
     * the product has neither major nor minor rules.
     */
    @Nullable
    public RuleParseResult processRule(@NonNull String productId) {
        RuleParseResult result = product2RulesMap.get(productId);
        if (result == null) {
            //属性对于主规则规则组
            List<DeviceRuleConfig.Rules> majorRules = ProductConfigHelper.getInstance().getMajorRulesByProductId(productId);
            //属性关联次规则组
            List<DeviceRuleConfig.Rules> minorRules = ProductConfigHelper.getInstance().getMinorRulesMapByProductId(productId);
            if (majorRules != null && !majorRules.isEmpty()) {
                result = new RuleParseResult();
                for (int i = 0; i < majorRules.size(); i++) {
                    DeviceRuleConfig.Rules item = majorRules.get(i);
                    //存在 skipValue 的都要跳过
                    if (item.getSkipValue() != null) {
                        result.skipMajorRules.add(item);
                    } else {
                        // Only index 0 can become the main rule; the first later rule without
                        // skipValue is added to the fallback list and ends the loop, e.g. [A,
                        // B(skip), C, D] gives majorRule A and skipMajorRules [B, C], while
                        // [A(skip), B, C] gives no main rule and [A, B].
                        if (i == 0) {
                            result.majorRule = item;
                        } else {
                            result.skipMajorRules.add(item);
                            break;
                        }
                    }
                }
            }
            if (minorRules != null && !minorRules.isEmpty()) {
                if (result == null) {
                    result = new RuleParseResult();
                }
                for (int i = 0; i < minorRules.size(); i++) {
                    DeviceRuleConfig.Rules item = minorRules.get(i);
                    // The minor list uses the opposite test: rules without skipValue go to the
                    // fallback list, only an index-0 rule that has skipValue becomes minorRule,
                    // and the first later rule with skipValue is added and ends the loop.
                    if (item.getSkipValue() == null) {
                        result.skipMinorRules.add(item);
                    } else {
                        if (i == 0) {
                            result.minorRule = item;
                        } else {
                            result.skipMinorRules.add(item);
                            break;
                        }
                    }
                }
            }
            product2RulesMap.put(productId, result);
        }
        return result;
    }

    /**
     * 根据设备属性来切换主次规则
     */
    public boolean processRules(@Nullable RuleParseResult result, @NonNull SHBaseDevice device, @NonNull IRuleParseListener listener) {
        // Becomes true when the major pass, the minor pass or both matched a rule and called the
        // listener.
        boolean isHandle = false;
        if (result != null) {
            // Properties come from the device property cache keyed by device id; with none cached
            // nothing can match, so the method returns false before calling the listener.
            Map.Entry<String, Map<String, XGDeviceProperty>> entry = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourceDataByKey(device.getDeviceId());
            if (entry == null || entry.getValue().isEmpty()) {
                return false;
            }
            Map<String, XGDeviceProperty> propertyMap = entry.getValue();
            RuleApplyHolder holder = new RuleApplyHolder();
            holder.reset();
            // A main rule is tried alone against its own property; the fallback rules are scanned
            // only when there is no main rule.
            if (result.majorRule != null) {
                XGDeviceProperty property = propertyMap.get(result.majorRule.getPropertyId());
                processRule4Property(holder, result.majorRule, property);
            } else {
                processRule4Properties(holder, result.skipMajorRules, propertyMap);
            }
            if (holder.isValid()){
                applyRule2Property(device, holder, holder.property, listener);
                isHandle = true;
            }

            // Clearing here is required: otherwise a major match left in the holder would pass
            // isValid and be applied a second time by the minor pass.
            holder.reset();
            if (result.minorRule != null) {
                XGDeviceProperty property = propertyMap.get(result.minorRule.getPropertyId());
                processRule4Property(holder, result.minorRule, property);
            } else {
                processRule4Properties(holder, result.skipMinorRules, propertyMap);
            }

            if (holder.isValid()){
                applyRule2Property(device, holder, holder.property, listener);
                isHandle = true;
            }
        }
        return isHandle;
    }

    /**
     * Drops all cached splits, so the next processRule for any product reads its rules from
     * ProductConfigHelper again.
     */
    public void clear(){
        product2RulesMap.clear();
    }

    /**
     * Scans fallback rules in list order and stops at the first rule whose result is not skipped.
     * A skipped match stays in the holder, so if every matching rule is skipped, the last one
     * still passes isValid and is applied.
     */
    private void processRule4Properties(@NonNull RuleApplyHolder holder, @NonNull List<DeviceRuleConfig.Rules> rules, @NonNull Map<String, XGDeviceProperty> propertyMap) {
        for (DeviceRuleConfig.Rules item : rules) {
            XGDeviceProperty property = propertyMap.get(item.getPropertyId());
            if (processRule4Property(holder, item, property)) {
                // 如果需要跳过
                if (item.getSkipValue() != null) {
                    // A value rule leaves states null, so a value rule that has skipValue is
                    // always passed over here.
                    if (holder.states == null || item.getSkipValue().contains(holder.states.getValue())) {
                        continue;
                    }
                }
                break;
            }
        }
    }

    /**
     * 根据具体的rule 和 property 生成本次需要应用的数据
     */
    private boolean processRule4Property(@NonNull RuleApplyHolder holder, @NonNull DeviceRuleConfig.Rules rule, @Nullable XGDeviceProperty property) {
        // Icon and text rules fill the holder only when one of their states matches; value rules
        // always fill it, with no state, because they show the raw value. A missing property or
        // another show type returns false and leaves the holder as it was.
        if (property == null) return false;
        if ("icon".equals(rule.getShowType()) || "text".equals(rule.getShowType())) {
            DeviceRuleConfig.States states = getMatchStates(rule, property);
            if (states != null) {
                holder.property = property;
                holder.rules = rule;
                holder.states = states;
                return true;
            }
        } else if ("value".equals(rule.getShowType())) {
            //value 显示时处理
            holder.rules = rule;
            holder.property = property;
            holder.states = null;
            return true;
        }
        return false;

    }

    /**
     * 根据 RuleApplyHolder 正式应用到实际的设备上
     */
    private void applyRule2Property(@NonNull SHBaseDevice device, @NonNull RuleApplyHolder holder, @NonNull XGDeviceProperty property, @NonNull IRuleParseListener ruleParseListener) {
        // Icon and text rules without a matched state draw nothing.
        if ("icon".equals(holder.rules.getShowType())) {
            if (holder.states != null) {
                int iconRes = ruleParseListener.getStateIcon(holder.states.getIconTag());
                ruleParseListener.setIcon(device, holder.rules, property, holder.states.getIconTag(), iconRes);
            }
        } else if ("text".equals(holder.rules.getShowType())) {
            if (holder.states != null) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for a string it cannot parse; nothing here catches it.
                ruleParseListener.setText(device, holder.rules, property, holder.states.getDescState(), Color.parseColor(holder.states.getDescColor()));
            }
        } else if ("value".equals(holder.rules.getShowType())) {
            setRulesValue(device, holder.rules, property, ruleParseListener);
        }
    }

    /**
     * States are tested in configured order and the first match wins, so with states [>= 30, >=
     * 20] a value of 35 picks the first even though both match.
     */
    @Nullable
    private DeviceRuleConfig.States getMatchStates(@NonNull DeviceRuleConfig.Rules rule,
                                                   @NonNull XGDeviceProperty property) {
        DataPointValueType valueType = getDataPointType(rule.getType());
        for (DeviceRuleConfig.States states : rule.getStates()) {
            if (isStateMatch(states, property, valueType))
                return states;
        }
        return null;
    }

    private boolean isStateMatch(DeviceRuleConfig.States states, XGDeviceProperty property, DataPointValueType valueType) {
        // A property whose type differs from the rule's declared type never matches.
        if (valueType == property.getType()) {
            Object value = ProductConfigUtil.convertString2DataPointValue(valueType, states.getValue());
            int ret = comparePropertyValue(valueType, property.getValue(), value);
            // Integer.MIN_VALUE means the two values could not be compared, so the state counts as
            // not matching.
            if (ret != Integer.MIN_VALUE) {
                return isNeedHandleState(ret, states.getCompare());
            }
        }
        return false;
    }

    /**
     * Shows the property as text; when the product template has a data point with the same name,
     * its symbol is appended, e.g. 25 with symbol °C becomes 25°C. The color passed to setText is
     * null.
     */
    private void setRulesValue(@NonNull SHBaseDevice device, @NonNull DeviceRuleConfig.Rules rule, @NonNull XGDeviceProperty property, @NonNull IRuleParseListener ruleParseListener) {
        String currentValue = ProductConfigUtil.convertDataPointValue2String(property.getType(), property.getValue());
        if (currentValue != null) {
            XLinkDataPoint dataPoint = null;
            // Without a template or a data point of the same name, no unit is added.
            Collection<XLinkDataPoint> dps = XLinkDataPointManager.getInstance().getProductTemplate(device.getProductId());
            if (dps != null) {
                for (XLinkDataPoint dp : dps) {
                    if (StringUtil.equals(property.getName(), dp.getName())) {
                        dataPoint = dp;
                        break;
                    }
                }
            }
            String unit = dataPoint != null ? dataPoint.getSymbol() : null;
            if (unit != null) {
                currentValue += unit;
            }
            ruleParseListener.setText(device, rule, property, currentValue, null);
        }
    }

    /**
     * Turns the sign of a comparison into a match for the state's operator: with code -3, < and <=
     * match while =, > and >= do not. Any operator outside these five never matches.
     */
    private boolean isNeedHandleState(int code, @NonNull String compare) {
        return
                ("=".equals(compare) && code == 0)
                        || ("<".equals(compare) && code < 0)
                        || (">".equals(compare) && code > 0)
                        || ("<=".equals(compare) && code <= 0)
                        || (">=".equals(compare) && code >= 0);
    }

    /**
     * Returns a negative, zero or positive number like compareTo, or Integer.MIN_VALUE when the
     * pair cannot be compared.
     */
    private int comparePropertyValue(@NonNull DataPointValueType type, @NonNull Object nowValue, @NonNull Object targetValue) {
        try {
            switch (type) {
                case BOOL:
                    // Booleans have no order: equal values give 0 and unequal ones give
                    // Integer.MIN_VALUE, so only =, <= and >= can match them.
                    return CommonUtil.isObjEquals(nowValue, targetValue) ? 0 : Integer.MIN_VALUE;
                case BYTE:
                    return (Byte) nowValue - (Byte) targetValue;
                case SHORT:
                    return (Short) nowValue - (Short) targetValue;
                case INT:
                    return (Integer) nowValue - (Integer) targetValue;
                case FLOAT:
                    return Float.compare((Float) nowValue, (Float) targetValue);
                case STRING:
                    // Strings, and byte arrays as hex text, are ordered by String.compareTo, so
                    // "10" sorts before "9".
                    return String.valueOf(nowValue).compareTo(String.valueOf(targetValue));
                case USHORT:
                    // USHORT and UINT values are passed through ByteUtil to a wider type before
                    // they are compared.
                    return ByteUtil.unshortToInt((Short) nowValue) - ByteUtil.unshortToInt((Short) targetValue);
                case UINT:
                    return Long.compare(ByteUtil.unintToLong((Integer) nowValue), ByteUtil.unintToLong((Integer) targetValue));
                case BYTE_ARRAY:
                    return ByteUtil.bytesToHex((byte[]) nowValue).compareTo(ByteUtil.bytesToHex((byte[]) targetValue));
                default:
                    return Integer.MIN_VALUE;
            }

        } catch (Exception e) {
            // A cast that does not fit the value's actual class, or a null being unboxed, ends
            // here and counts as not comparable.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Maps the rule's type code to a data point type; any code other than "1" to "9" falls back to
     * BYTE.
     */
    @NonNull
    private DataPointValueType getDataPointType(@NonNull String type) {
        switch (type) {
            case "1":
                return DataPointValueType.BOOL;
            case "2":
                return DataPointValueType.BYTE;
            case "3":
                return DataPointValueType.SHORT;
            case "4":
                return DataPointValueType.INT;
            case "5":
                return DataPointValueType.FLOAT;
            case "6":
                return DataPointValueType.STRING;
            case "7":
                return DataPointValueType.BYTE_ARRAY;
            case "8":
                return DataPointValueType.USHORT;
            case "9":
                return DataPointValueType.UINT;
        }
        return DataPointValueType.BYTE;
    }

    /**
     * Built once per product by processRule and cached. Each list has at most one main rule, and
     * its fallback list is used only when that main rule is null.
     */
    public static class RuleParseResult implements Serializable {
        //可能存在的主次规则 对应于属性关联的只存在一个主次规则
        public DeviceRuleConfig.Rules majorRule;
        public DeviceRuleConfig.Rules minorRule;
        //可能存在的跳过规则 当主规则 有 skipValue 和 状态值匹配的时候需要将 次规则作为主规则来使用
        public final List<DeviceRuleConfig.Rules> skipMajorRules = new ArrayList<>();
        public final List<DeviceRuleConfig.Rules> skipMinorRules = new ArrayList<>();
    }

    /**
     * Scratch result of one pass: the rule to apply, the property it matched, and the matched
     * state. The state stays null for value rules, so isValid does not check it.
     */
    private static class RuleApplyHolder {
        public DeviceRuleConfig.Rules rules;
        public XGDeviceProperty property;
        public DeviceRuleConfig.States states;

        void reset() {
            this.rules = null;
            this.property = null;
            this.states = null;
        }

        boolean isValid(){
            return rules != null && property != null;
        }
    }

    /**
     * Callbacks that carry matched rules to the UI. getStateIcon turns a state's icon tag into the
     * int passed to setIcon, and setText gets a null color for value rules.
     */
    public interface IRuleParseListener {

        int getStateIcon(@NonNull String iconTag);

        void setText(@NonNull SHBaseDevice device, @NonNull DeviceRuleConfig.Rules rule, @NonNull XGDeviceProperty property, @NonNull String descState, @Nullable Integer color);

        void setIcon(@NonNull SHBaseDevice device, @NonNull DeviceRuleConfig.Rules rule, @NonNull XGDeviceProperty property, @NonNull String iconTag, int iconRes);

    }

}
