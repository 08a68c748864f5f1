/*
 * Reports request state changes as integer codes spaced ten apart, from idle at 0 to cancelled at
 * 50.
 */
package app.data;

/**
 * 可以返回请求状态的接口
 */
public interface StatusCallback {

    int statusIdle = 0;
    int statusLoading = 10;
    int statusSuccess = 20;
    int statusFailed = 30;
    int statusTimeout = 40;
    int statusCancelled = 50;

    int errorLimit = 10000;

    /**
     * 请求状态发生了变更
     * @param status 状态值
     */
    void onStatusChanged(int status);

}
