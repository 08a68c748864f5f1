/*
 * Service base that executes ApiRequests through RemoteRequestManager with the same pending-list
 * bookkeeping as the UI bases, but with no loading display. onCreate calls restoreState with null,
 * so each service instance starts with a new empty list, and onDestroy sets isDestroyed so later
 * completions and error tips are ignored. Subclasses receive results in onRequestSuccess and error
 * codes in showErrorTip, both empty by default.
 */
package com.ai.community.ui.base;

import app.data.RemoteRequestManager;
import app.lib.core.request.callback.RequestCallbackSource;
import app.util.request.ApiRequest;

import android.app.Service;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class RequestService extends Service implements RequestCallbackSource{
    public RemoteRequestManager requestManager = null;

    public ArrayList<ApiRequest> pendingRequests = null;

    public boolean isDestroyed = false;

    @Override
    public void onRequestSuccess(ApiRequest request, Bundle resultData){
    }

    @Override
    public void showErrorTip(int errorCode){
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A service has no saved state, hence the null bundle.
        restoreState(null);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        this.isDestroyed = false;
        this.requestManager = RemoteRequestManager.getInstance(this);
        // Unlike the UI bases, the list is always replaced, since there is nothing to restore.
        this.pendingRequests = new ArrayList<>();
    }

    /**
     * Every error reaches handleError as code 20.
     */
    @Override
    public final void onRequestError(ApiRequest request) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);

        // ... 处理错误 ...
        handleError(20);
    }


    @Override
    public void onDestroy() {
        this.isDestroyed = true;
        super.onDestroy();
    }


    @Override
    public final void executeRequest(ApiRequest request){
        if(request==null){
            return;
        }
        // onRequestComplete ignores requests not in this list, so this add is what lets the result
        // through; it comes first in case the result arrives before execute returns.
        this.pendingRequests.add(request);
        this.requestManager.execute(request, this);
    }

    /**
     * The request stays listed until onRequestSuccess returns.
     */
    @Override
    public final void onRequestComplete(ApiRequest request, Bundle resultData) {
        // 如果响应已经被忽略，则不处理
        if (isDestroyed) {
            return;
        }
        // 该请求已经不在等待响应列表里了，不处理
        if (!pendingRequests.contains(request)) {
            return;
        }
        ///... 处理该请求响应 ...///
        onRequestSuccess(request,resultData);
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
    }

    /**
     * -1 gives code 10 and any other result code gives 40, which the subclass reads in
     * showErrorTip.
     */
    @Override
    public final void onRequestEnded(ApiRequest request, int resultCode) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);

        // ... 处理错误 ...
        if (resultCode == -1) {
            handleError(10);
        } else {
            handleError(40);
        }
    }

    /**
     * Only isDestroyed gates the tip here, as a service has no loading state to hide.
     */
    @Override
    public final void handleError(int errorCode){
        // 如果响应已经被忽略，则不处理
        if (isDestroyed) {
            return;
        }
        // 展示错误提醒
        showErrorTip(errorCode);
    }

    /**
     * Aborts reach showErrorTip as 10000, since this class filters no codes and the subclass
     * decides what to do with it.
     */
    @Override
    public final void onRequestAborted(ApiRequest request, Bundle resultData) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
        // ... 处理取消 ...
        handleError(10000);
    }

}
