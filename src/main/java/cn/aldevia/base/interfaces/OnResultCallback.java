/*
 * Single-method callback receiving one result of type T.
 */
package cn.aldevia.base.interfaces;

public interface OnResultCallback<T> {

    void onResult(T result);
}
