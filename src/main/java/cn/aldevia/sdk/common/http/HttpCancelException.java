/*
 * Checked exception that HttpRunnable.execute declares for a canceled request.
 */
package cn.aldevia.sdk.common.http;

/**
 * 请求已被取消
 */
public class HttpCancelException extends Exception {

    public HttpCancelException(String message) {
        super(message);
    }
}
