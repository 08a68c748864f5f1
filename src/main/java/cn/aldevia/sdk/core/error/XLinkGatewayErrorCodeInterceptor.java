/*
 * Gateway error table: a fixed map from 4005xx codes to descriptions, with fatality derived from
 * it. Unlike the core table, it knows only the listed codes and has no retryable set. The single
 * exception is 400503, sub-device offline, which is never fatal.
 */
package cn.aldevia.sdk.core.error;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 网关相关错误码（4005xx，以及网关模块报文的设备应答结果）
 */
public class XLinkGatewayErrorCodeInterceptor implements ErrorCodeInterceptor {

    private final Map<Integer, XLinkErrorDesc> mDescs = new HashMap<>();

    public XLinkGatewayErrorCodeInterceptor() {
        put(400501, "ERROR_GATEWAY_SUB_DEVICE_NOT_FOUND", "网关下不存在该子设备");
        put(400502, "ERROR_GATEWAY_NOT_FOUND", "子设备所属网关不存在");
        put(400503, "ERROR_GATEWAY_SUB_DEVICE_OFFLINE", "子设备不在线");
        put(400504, "ERROR_GATEWAY_CATEGORY_NOT_FOUND", "设备组不存在");
        put(400505, "ERROR_GATEWAY_CATEGORY_FAIL", "设备组操作失败");
        put(400506, "ERROR_GATEWAY_SEARCH_FAIL", "搜索子设备失败");
        put(400507, "ERROR_GATEWAY_ADD_SUB_DEVICE_FAIL", "添加子设备失败");
        put(400508, "ERROR_GATEWAY_TRIGGER_FAIL", "网关规则操作失败");
    }

    private void put(int code, String name, String desc) {
        mDescs.put(code, new XLinkErrorDesc(name, desc));
    }

    @Override
    public boolean containsErrorCode(int code) {
        return mDescs.containsKey(code);
    }

    @Override
    public boolean isFatalErrorCode(int code, @Nullable int[] ignoreErrorCodes) {
        // Codes in the ignore list are non-fatal; this check comes before the table lookup.
        if (ignoreErrorCodes != null) {
            for (int ignored : ignoreErrorCodes) {
                if (ignored == code) {
                    return false;
                }
            }
        }
        // Examples: 400501 is fatal, 400503 is not, and an unlisted code such as 400599 is not
        // fatal here.
        return mDescs.containsKey(code) && code != 400503;
    }

    @Nullable
    @Override
    public XLinkErrorDesc getErrorDesc(int code) {
        return mDescs.get(code);
    }
}
