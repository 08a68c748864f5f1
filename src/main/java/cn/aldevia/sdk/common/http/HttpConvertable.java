/*
 * Receives the runnable and the response along with the text, so a converter can look at the
 * status code or the request.
 */
package cn.aldevia.sdk.common.http;

/**
 * 把应答文本转换成结果对象
 */
public interface HttpConvertable<T> {

    T onResponseConvert(HttpRunnable<T> httpRunnable, HttpResponse<T> httpResponse, String result);
}
