/*
 * Models the device card rules that Gson parses into three levels: categories keyed by
 * category_id, ordered Rules per category, and candidate States per rule. Each rule names one
 * property, how it is shown and the states its value can match. The values in States and
 * skip_value are kept as strings whatever the property's data type, so a reader must convert them
 * according to the rule's type before comparing. All three levels are Serializable along with the
 * holder.
 */
package cn.aldevia.smarthome_v2_android.configs.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：设备卡片显示规则 (zensun_rules.json): per category, which properties a device card shows
 * and how ("icon", "text" or "value"); "major" rules drive the card's main state, "minor" rules
 * its status line.</p>
 */
public class DeviceRuleConfig implements Serializable {

    /**
     * Maps "product_categories". It is null when the key is absent from the JSON.
     */
    @SerializedName("product_categories")
    private List<ProductCategories> productCategories;

    public List<ProductCategories> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategories> productCategories) {
        this.productCategories = productCategories;
    }

    /**
     * Rule set of one category, found by its categoryId. The rules keep their JSON order, and that
     * order matters because a skip_value match moves on to the next rule.
     */
    public static class ProductCategories implements Serializable {

        @SerializedName("category_id")
        private String categoryId;
        private List<Rules> rules;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public List<Rules> getRules() {
            return rules;
        }

        public void setRules(List<Rules> rules) {
            this.rules = rules;
        }
    }

    /**
     * One property rule. propertyId names the property, type says how to read the string values of
     * its states and skip list, showType picks how the card presents it, and states holds the
     * candidates.
     */
    public static class Rules implements Serializable {

        @SerializedName("property_id")
        private String propertyId;
        /**
         * "major" or "minor".
         */
        @SerializedName("rule_type")
        private String ruleType;
        /**
         * "icon", "text" or "value".
         */
        @SerializedName("show_type")
        private String showType;
        /**
         * Data type of the property: "bool", "int", "float", "string"...
         */
        private String type;
        /**
         * Values of the matched state for which the next rule is tried instead.
         */
        @SerializedName("skip_value")
        private List<String> skipValue;
        /**
         * Primitive, so it reads false when "need_control" is missing from the JSON.
         */
        @SerializedName("need_control")
        private boolean needControl;
        /**
         * Candidate states of the property. Each one pairs a compare operator with a value and
         * carries the description, colour and icon tag for a match.
         */
        private List<States> states;

        public String getPropertyId() {
            return propertyId;
        }

        public void setPropertyId(String propertyId) {
            this.propertyId = propertyId;
        }

        public String getRuleType() {
            return ruleType;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getSkipValue() {
            return skipValue;
        }

        public void setSkipValue(List<String> skipValue) {
            this.skipValue = skipValue;
        }

        public boolean isNeedControl() {
            return needControl;
        }

        public void setNeedControl(boolean needControl) {
            this.needControl = needControl;
        }

        public List<States> getStates() {
            return states;
        }

        public void setStates(List<States> states) {
            this.states = states;
        }
    }

    /**
     * One possible state of a rule: when the property's value satisfies compare against value,
     * descState, descColor and iconTag describe it. Example: compare "<" with value "20" is met by
     * a reading of 15 but not by 20, and compare ">=" with "20" is met by 20.
     */
    public static class States implements Serializable {

        /**
         * "=", "<", "<=", ">" or ">=".
         */
        private String compare;
        /**
         * Kept as text whatever the rule's type, for example "20" for an int or "true" for a bool.
         */
        private String value;
        /**
         * Mapped from "desc_color".
         */
        @SerializedName("desc_color")
        private String descColor;
        @SerializedName("desc_state")
        private String descState;
        /**
         * e.g. "low_electricity", "high_electricity".
         */
        @SerializedName("icon_tag")
        private String iconTag;

        public String getCompare() {
            return compare;
        }

        public void setCompare(String compare) {
            this.compare = compare;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescColor() {
            return descColor;
        }

        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        public String getDescState() {
            return descState;
        }

        public void setDescState(String descState) {
            this.descState = descState;
        }

        public String getIconTag() {
            return iconTag;
        }

        public void setIconTag(String iconTag) {
            this.iconTag = iconTag;
        }
    }
}
