/*
 * Unchecked error for JSON text that fails to parse or values that cannot be read.
 */
package cn.aldevia.sdk.common.json;

/**
 * JSON 解析或取值失败（非受检异常）
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
