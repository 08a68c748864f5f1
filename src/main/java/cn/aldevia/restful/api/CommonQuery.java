/*
 * Shared list-query options; Order is not an IntValueEnum, so Gson writes its constant name, not
 * getValue().
 */
package cn.aldevia.restful.api;

/**
 * 列表查询的公共参数
 */
public class CommonQuery {

    /**
     * 排序方向
     */
    public enum Order {
        ASCEND("asc"),
        DESCEND("desc");

        private final String value;

        Order(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
