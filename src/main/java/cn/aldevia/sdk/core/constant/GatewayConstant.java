/*
 * Non-instantiable constant holder listing the data point fields that gateway rules keep.
 */
package cn.aldevia.sdk.core.constant;

/**
 * 网关相关常量
 */
public class GatewayConstant {

    /**
     * 数据点在网关规则中只保留的字段
     */
    public static final String[] DATAPOINT_KEEP_FIELDS = {"index", "type", "value"};

    private GatewayConstant() {
    }
}
