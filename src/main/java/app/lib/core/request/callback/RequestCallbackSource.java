package app.lib.core.request.callback;

import android.os.Bundle;

import app.util.request.ApiRequest;

/**
 * 请求结果的接收方 (RequestActivity, RequestFragment, ui.base.RequestService).
 * BaseRequestManager calls the four onRequest* methods on the main thread.
 */
public interface RequestCallbackSource {

    /** 请求完成, resultData 为 operation 返回的 Bundle */
    void onRequestComplete(ApiRequest request, Bundle resultData);

    /** 连接错误, resultCode -1 表示网络不可用, 其余为 HTTP 状态码 */
    void onRequestEnded(ApiRequest request, int resultCode);

    /** 数据解析或处理错误 */
    void onRequestError(ApiRequest request);

    /** 自定义错误 */
    void onRequestAborted(ApiRequest request, Bundle resultData);

    void onRequestSuccess(ApiRequest request, Bundle resultData);

    void showErrorTip(int errorCode);

    void restoreState(Bundle savedInstanceState);

    void executeRequest(ApiRequest request);

    void handleError(int errorCode);
}
