/*
 * Two enums carrying the exact values the home API uses: integer codes for a user's role in a
 * house and operator text for condition comparisons.
 */
package cn.aldevia.home.sdk.restful;

/**
 * 家庭接口中的枚举
 */
public class XGRestfulEnum {

    /**
     * 房屋中的身份：1 业主，2 亲属，3 租客
     */
    public enum HouseUserType {
        OWNER(1),
        RELATIVE(2),
        TENANT(3);

        private final int value;

        HouseUserType(int value) {
            this.value = value;
        }

        /**
         * Returns the server code, e.g. TENANT gives 3 while its ordinal() is 2.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * 场景条件的比较方式，取值为运算符本身
     */
    public enum ConditionCompareType {
        LT("<"),
        GT(">"),
        GTE(">="),
        LTE("<="),
        EQUAL("="),
        UNEQUAL("!=");

        private final String value;

        ConditionCompareType(String value) {
            this.value = value;
        }

        /**
         * Returns the operator itself, e.g. UNEQUAL gives "!=", not the constant name.
         */
        public String getValue() {
            return value;
        }
    }
}
