/*
 * Core error table: the constructor fills a code-to-description map and a set of retryable codes,
 * and the three lookup methods answer from them. Any code of seven or more digits counts as known
 * even when it is not listed, so cloud REST errors pass containsErrorCode and get a description
 * built from their first three digits. Fatality is derived: a known code is fatal unless it is in
 * the retryable set or in the caller's ignore list. Both collections are filled only in the
 * constructor and only read afterwards.
 */
package cn.aldevia.sdk.core.error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * 核心错误码表。错误码为 类型 * 100000 + 报文类型 * 100 + 结果码：
 * <ul>
 * <li>1xxxxx：局域网设备应答的结果（例如 100601 配对数已达上限）</li>
 * <li>2xxxxx：经云端转发的设备应答结果</li>
 * <li>3001xx：任务（超时、取消）</li>
 * <li>4001xx 通用，4002xx 云端/MQTT，4003xx 局域网会话，4004xx 设备，4006xx 参数</li>
 * </ul>
 * 云端 REST 接口的错误码（七位以上，如 4031022）一律视为已知码，原样保留。
 */
public class XLinkCoreErrorCodeInterceptor implements ErrorCodeInterceptor {

    /**
     * Keyed by the full code; a later put for the same code would replace the earlier entry.
     */
    private final Map<Integer, XLinkErrorDesc> mDescs = new HashMap<>();
    /**
     * Codes treated as retryable, such as task timeout 300101 and socket timeout 400104;
     * isFatalErrorCode reports them as non-fatal.
     */
    private final Set<Integer> mRetryableCodes = new HashSet<>();

    /**
     * Example of the code layout: 100601 is type 1, packet type 6, result 1, that is 1*100000 +
     * 6*100 + 1.
     */
    public XLinkCoreErrorCodeInterceptor() {
        // 局域网设备应答
        put(100401, "ERROR_PAIRING_HANDSHAKE_FAIL", "配对握手失败");
        put(100402, "ERROR_PAIRING_TICKET_INVALID", "配对票据无效");
        put(100403, "ERROR_PAIRING_PIN_INVALID", "配对 PIN 码错误");
        put(100601, "ERROR_PAIRING_REACH_LIMIT", "设备配对数量已达上限");
        put(100602, "ERROR_PAIRING_FAIL", "设备配对失败");
        put(100901, "ERROR_SESSION_PAIRING_NOT_EXIST", "设备端不存在该配对信息");
        put(100902, "ERROR_SESSION_AUTH_FAIL", "会话认证失败");
        put(100903, "ERROR_SESSION_TIMESTAMP_INVALID", "会话时间戳无效");
        put(100904, "ERROR_SESSION_REACH_LIMIT", "设备会话数量已达上限");
        put(101301, "ERROR_LOCAL_SET_DATAPOINT_FAIL", "设置数据端点失败");
        put(101302, "ERROR_LOCAL_SET_DATAPOINT_UNAUTHORIZED", "没有设置数据端点的权限");
        put(101501, "ERROR_LOCAL_GET_DATAPOINT_FAIL", "获取数据端点失败");
        put(101701, "ERROR_LOCAL_GET_TICKET_FAIL", "获取设备票据失败");
        // 云端转发的设备应答
        put(200801, "ERROR_CLOUD_SET_DATAPOINT_FAIL", "设置数据端点失败");
        put(200802, "ERROR_CLOUD_SET_DATAPOINT_UNAUTHORIZED", "没有设置数据端点的权限");
        put(200803, "ERROR_CLOUD_DEVICE_OFFLINE", "设备不在线");
        put(201001, "ERROR_CLOUD_GET_DATAPOINT_FAIL", "获取数据端点失败");
        put(201003, "ERROR_CLOUD_DEVICE_OFFLINE", "设备不在线");
        put(202201, "ERROR_CLOUD_GET_TICKET_FAIL", "获取设备票据失败");
        // 任务
        put(300101, "ERROR_TASK_TIMEOUT", "操作超时");
        put(300102, "ERROR_TASK_CANCELED", "操作已取消");
        put(300103, "ERROR_TASK_DEPENDENCE_TIMEOUT", "前置操作超时");
        // 通用
        put(400101, "ERROR_UNKNOWN", "未知错误");
        put(400102, "ERROR_HTTP", "服务器请求失败");
        put(400103, "ERROR_EXCEPTION", "程序异常");
        put(400104, "ERROR_SOCKET_TIMEOUT", "网络连接超时");
        put(400105, "ERROR_OPERATION_NOT_SUPPORTED", "当前不支持该操作");
        put(400106, "ERROR_NETWORK_UNAVAILABLE", "网络不可用，请检查网络");
        put(400107, "ERROR_SSL", "安全连接失败");
        // 云端 / MQTT
        put(400201, "ERROR_CLOUD_DISCONNECTED", "未连接到云端");
        put(400202, "ERROR_CLOUD_PUBLISH_FAIL", "云端消息发送失败");
        put(400203, "ERROR_CLOUD_SESSION_NOT_OPENED", "设备云端连接未建立");
        put(400204, "ERROR_CLOUD_AUTHORIZE_FAIL", "云端连接认证失败");
        put(400205, "ERROR_CLOUD_CONNECTION_LOST", "云端连接已断开");
        put(400206, "ERROR_CLOUD_SUBSCRIBE_FAIL", "云端订阅失败");
        put(400207, "ERROR_LOCAL_PUBLISH_FAIL", "局域网消息发送失败");
        put(400208, "ERROR_LOCAL_CLIENT_DISCONNECTED", "设备局域网客户端未连接");
        // 局域网会话
        put(400301, "ERROR_LOCAL_DEVICE_NOT_FOUND", "局域网内未找到设备");
        put(400302, "ERROR_LOCAL_DEVICE_INFO_MISSING", "未获取到设备信息");
        put(400303, "ERROR_LOCAL_PAIRING_HANDSHAKE_INVALID", "配对握手数据无效");
        put(400304, "ERROR_LOCAL_PAIRING_INFO_INVALID", "配对信息无效");
        put(400305, "ERROR_LOCAL_SESSION_HANDSHAKE_INVALID", "会话握手数据无效");
        put(400306, "ERROR_LOCAL_GENERATE_SESSION_FAIL", "生成会话失败");
        put(400311, "ERROR_LOCAL_ENCRYPT_FAIL", "数据加密失败");
        put(400312, "ERROR_LOCAL_SESSION_INVALID", "局域网会话无效");
        put(400315, "ERROR_LOCAL_DECRYPT_FAIL", "数据解密失败");
        put(400316, "ERROR_LOCAL_NOT_CONNECTED", "设备局域网未连接");
        // 设备
        put(400401, "ERROR_DEVICE_NOT_FOUND", "设备不存在");
        put(400402, "ERROR_DEVICE_ID_INVALID", "设备 ID 无效");
        put(400403, "ERROR_DEVICE_NOT_SUBSCRIBED", "设备未订阅");
        put(400404, "ERROR_DEVICE_OFFLINE", "设备不在线");
        put(400405, "ERROR_DEVICE_NULL", "设备为空");
        put(400406, "ERROR_DEVICE_DATAPOINT_INVALID", "数据端点无效");
        // 参数
        put(400601, "ERROR_ILLEGAL_ARGUMENT", "参数错误");
        put(400602, "ERROR_PARAM_NULL", "参数为空");
        // 常见的云端接口错误码
        put(4001001, "ERROR_API_PARAM_MISSING", "缺少必填参数");
        put(4001003, "ERROR_API_PASSWORD_WRONG", "账号或密码错误");
        put(4001004, "ERROR_API_VERIFY_CODE_WRONG", "验证码错误");
        put(4001005, "ERROR_API_USER_EXISTS", "用户已存在");
        put(4001007, "ERROR_API_OLD_PASSWORD_WRONG", "原密码错误");
        put(4001023, "ERROR_API_REFRESH_TOKEN_INVALID", "登录已失效，请重新登录");
        put(4001061, "ERROR_API_USER_LOCKED", "用户由于多次输入错误密码已被锁定，请稍后再试");
        put(4001154, "ERROR_API_CAPTCHA_REQUIRED", "请输入图形验证码");
        put(4001155, "ERROR_API_CAPTCHA_WRONG", "图形验证码错误");
        put(4031001, "ERROR_API_FORBIDDEN", "没有操作权限");
        put(4031021, "ERROR_API_TOKEN_INVALID", "登录已失效，请重新登录");
        put(4031022, "ERROR_API_TOKEN_EXPIRED", "登录已过期，请重新登录");
        put(4041001, "ERROR_API_NOT_FOUND", "请求的接口不存在");
        put(4041002, "ERROR_API_ENTITY_NOT_FOUND", "请求的数据不存在");
        put(4041008, "ERROR_API_DEVICE_NOT_EXIST", "设备不存在");
        put(4041009, "ERROR_API_DEVICE_NOT_SUBSCRIBED", "设备未被订阅");
        put(4041011, "ERROR_API_USER_NOT_EXIST", "用户不存在");
        put(4041017, "ERROR_API_DATA_NOT_FOUND", "未找到相关数据");
        put(5031001, "ERROR_API_SERVICE_UNAVAILABLE", "服务暂不可用，请稍后再试");

        // Every code added here also appears in the table above, so each one stays known but
        // non-fatal.
        mRetryableCodes.add(300101);
        mRetryableCodes.add(400104);
        mRetryableCodes.add(400106);
        mRetryableCodes.add(400202);
        mRetryableCodes.add(400203);
        mRetryableCodes.add(400205);
        mRetryableCodes.add(400207);
        mRetryableCodes.add(400208);
        mRetryableCodes.add(400312);
        mRetryableCodes.add(400315);
        mRetryableCodes.add(400316);
    }

    /**
     * Wraps the name and description in one XLinkErrorDesc per code.
     */
    private void put(int code, String name, String desc) {
        mDescs.put(code, new XLinkErrorDesc(name, desc));
    }

    /**
     * 表中的码，以及七位以上的云端接口错误码
     */
    @Override
    public boolean containsErrorCode(int code) {
        // Example: 4031022 is listed; 4049999 is not listed but still counts as known because it
        // has seven digits; 123 is unknown.
        return mDescs.containsKey(code) || code >= 1000000;
    }

    /**
     * 除可重试的网络/连接类错误码外都是致命错误；ignoreErrorCodes 中的码不视为致命
     */
    @Override
    public boolean isFatalErrorCode(int code, @Nullable int[] ignoreErrorCodes) {
        // The ignore list is checked first, so it can make even a fatal code non-fatal.
        if (ignoreErrorCodes != null) {
            for (int ignored : ignoreErrorCodes) {
                if (ignored == code) {
                    return false;
                }
            }
        }
        // Unknown codes are never fatal here.
        if (!containsErrorCode(code)) {
            return false;
        }
        // Examples: 400601 is fatal, 400104 is retryable and so not fatal, and the unlisted
        // 4049999 is fatal because it is known but not retryable.
        return !mRetryableCodes.contains(code);
    }

    @Nullable
    @Override
    public XLinkErrorDesc getErrorDesc(int code) {
        XLinkErrorDesc desc = mDescs.get(code);
        // Only codes of seven or more digits reach this branch, so the first three digits always
        // exist. For 5031099 they give status 503 and the server-error text; for 4049999 they give
        // status 404 and the request-failed text.
        if (desc == null && code >= 1000000) {
            // 未列出的云端接口错误：按 HTTP 状态归类
            int status = Integer.parseInt(String.valueOf(code).substring(0, 3));
            // The built name embeds the code, for example ERROR_API_4049999, and a new object is
            // created on each call.
            return new XLinkErrorDesc("ERROR_API_" + code, status >= 500 ? "服务器错误(" + code + ")" : "请求失败(" + code + ")");
        }
        // Unlisted codes below seven digits return null.
        return desc;
    }
}
