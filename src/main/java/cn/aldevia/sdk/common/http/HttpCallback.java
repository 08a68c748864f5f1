/*
 * Completion callbacks for enqueue; onCancel receives only the request and no response object.
 */
package cn.aldevia.sdk.common.http;

/**
 * 异步请求的结果回调，三者只会回调其一
 */
public interface HttpCallback<T> {

    void onSuccess(HttpRunnable<T> httpRun, HttpResponse<T> httpRes);

    void onError(HttpRunnable<T> httpRun, HttpResponse<T> httpRes, Throwable error);

    void onCancel(HttpRunnable<T> httpRun, HttpRequest request);
}
