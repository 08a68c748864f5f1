/*
 * Lets several callers share one pending request per request code. putCallbackCache queues a
 * caller and says whether the request still has to be sent. Later, returnCallbackSuccess or
 * returnCallbackFail notifies every queued caller and empties that queue. Error text passes
 * through parseErrorMsg before callers see it.
 */
package cn.aldevia.base.model;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel {
    public static final int REQUEST_USER_INFO = 50;
    public static final String UNKNOWN_ERROR = XLinkErrorCodeHelper.getErrorCodeDescStr(400101);

    /**
     * Methods that touch this map lock on it. The exception is getCallbacks, whose callers in this
     * class already hold the lock.
     */
    private final SparseArray<List<OnResponseCallback>> callbackMap;

    public BaseModel() {
        callbackMap = new SparseArray<>(64);
    }

    public <T> void onCommonError(int xlinkCode, String errorMsg, @NonNull OnResponseCallback<T> callback) {
        showErrorDesc(xlinkCode, errorMsg, callback);
    }

    /**
     * Fails every callback queued under requestCode. The one-callback overload above reaches only
     * the callback it is given.
     */
    public void onCommonError(int requestCode, int xlinkCode, String errorMsg) {
        showErrorDesc(requestCode, xlinkCode, errorMsg);
    }

    public void clearCache() {
        synchronized (callbackMap) {
            callbackMap.clear();
        }
    }

    /**
     * 多个回调对接一个请求<br/>
     * Requests cannot be repeated before they are returned
     *
     * @param requestCode 请求码
     * @param callBack 回调
     * @return 是否需要请求：true需要请求 or false回调已经被请求了
     */
    protected boolean putCallbackCache(int requestCode, OnResponseCallback callBack)
    {
        synchronized (callbackMap){
            List<OnResponseCallback> callBacks = getCallbacks(requestCode);
            // Only the first caller finds the list empty. With code 50, the first call returns
            // true and sends the request; a second call before the reply returns false and waits.
            // A null callback returns true but adds nothing, so the next caller also gets true.
            boolean needRequest = callBacks.size() <= 0;
            if (callBack != null)
                callBacks.add(callBack);

            return needRequest;
        }
    }

    /**
     * 获取回调列表，不存在则创建
     *
     * @param requestCode 请求码
     * @return 回调的集合
     */
    @NonNull
    protected List<OnResponseCallback> getCallbacks(int requestCode)
    {
        // Creates and stores an empty list on first use, so the result is never null.
        List<OnResponseCallback> callBacks = callbackMap.get(requestCode);
        if (callBacks == null)
        {
            callBacks = new ArrayList<>();
            callbackMap.put(requestCode, callBacks);
        }

        return callBacks;
    }

    protected void returnCallbackSuccess(int requestCode,Object data){
        synchronized (callbackMap){
            List<OnResponseCallback> callBackList = getCallbacks(requestCode);
            OnResponseCallback callback;

            for (int i = 0; i < callBackList.size(); i++){
                callback = callBackList.get(i);
                //noinspection unchecked
                callback.onSuccess(data);
            }
            // Clearing after the loop makes the next putCallbackCache for this code return true
            // and start a fresh request. The callbacks run while the lock is held.
            callBackList.clear();
        }
    }

    protected void returnCallbackFail(int requestCode,int xlinkCode,String errorMsg){
        synchronized (callbackMap){
            List<OnResponseCallback> callBackList = getCallbacks(requestCode);
            OnResponseCallback callback;

            for (int i = 0; i < callBackList.size(); i++){
                callback = callBackList.get(i);
                callback.onFailed(xlinkCode,errorMsg);
            }
            callBackList.clear();
        }
    }


    private <T> void showErrorDesc(int xlinkCode, String errorMsg, @NonNull OnResponseCallback<T> callback) {
        callback.onFailed(xlinkCode,parseErrorMsg(xlinkCode,errorMsg));
    }

    private void showErrorDesc(int requestCode,int xlinkCode, String errorMsg) {
        returnCallbackFail(requestCode,xlinkCode,parseErrorMsg(xlinkCode,errorMsg));
    }

    /**
     * Wraps the code and text in an API Error, lets the handler rewrite it, then reads the message
     * with no processor supplied.
     */
    public static String parseErrorMsg(int xlinkCode, String errorMsg) {
        cn.aldevia.api.model.common.Error error = new cn.aldevia.api.model.common.Error(errorMsg, xlinkCode);
        error = ApiErrorHandler.parseError(error);
        return ApiErrorHandler.parseErrorWithProcessor(null, error).msg;
    }
}
