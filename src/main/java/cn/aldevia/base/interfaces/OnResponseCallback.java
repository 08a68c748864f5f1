/*
 * Two-path result callback: a typed success, or an int code plus a message.
 */
package cn.aldevia.base.interfaces;

/**
 * 请求结果回调
 */
public interface OnResponseCallback<T> {

    void onSuccess(T response);

    void onFailed(int code, String msg);
}
