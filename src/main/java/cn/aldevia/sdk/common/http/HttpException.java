/*
 * Holds the HTTP status code. The cause-based constructor leaves it at 0, which is how network
 * failures differ from server error responses.
 */
package cn.aldevia.sdk.common.http;

/**
 * HTTP 失败。服务器返回错误时 message 为应答文本（形如 {"error":{"code":..,"msg":..}}）且
 * 没有 cause；网络失败时 cause 为原始异常。
 */
public class HttpException extends Exception {

    private final int mHttpCode;

    public HttpException(int httpCode, String message) {
        super(message);
        mHttpCode = httpCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        mHttpCode = 0;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
