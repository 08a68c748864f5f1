/*
 * Fragment form of the request base: onCreateView inflates the layout and restores the pending
 * list, onActivityCreated runs the request from getCurrentRequest, and onSaveInstanceState stores
 * the pending list so it survives recreation. Results pass through the pending list as in the
 * activity, while isDestroyed, set in onDestroyView and cleared by restoreState, drops completions
 * and error tips once the view is gone. Unlike the activity, executeRequest shows the progress
 * dialog for each non-null request.
 */
package com.ai.community.ui.base;

import app.data.RemoteRequestManager;
import app.data.model.UserInfo2;
import app.lib.core.request.callback.RequestCallback;
import app.util.request.ApiRequest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ai.community.R;

import java.util.ArrayList;

public abstract class RequestFragment extends Fragment implements RequestCallback {
    public static final String KEY_SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

    public RemoteRequestManager requestManager = null;

    public ArrayList<ApiRequest> pendingRequests = null;

    /**
     * True from onDestroyView until the next restoreState; it blocks success and error handling
     * but not removal from pendingRequests.
     */
    public boolean isDestroyed = false;

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public View getErrorView() {
        return null;
    }

    @Override
    public TextView getErrorTextView() {
        return null;
    }

    /**
     * Built lazily by showLoading and set to null in onDestroyView, so the next view builds a new
     * dialog.
     */
    public ProgressDialog progressDialog;

    public View rootView=null;

    @Override
    public boolean shouldLoadOnStart(){
        // Defaults to false; executeRequest already shows loading for each request it runs.
        return false;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, Bundle resultData){
    }

    @Override
    public void onDataLoaded(UserInfo2 obj){}

    @Override
    public ApiRequest getCurrentRequest(){
        return null;
    }

    public static ProgressDialog getProgressDialog(RequestFragment requestFragment){
        return requestFragment.progressDialog;
    }

    @Override
    public void showLoading() {
        View view = getLoadingView();
        if(view!=null) {
            view.setVisibility(View.VISIBLE);
        }
        if (progressDialog == null) {
            // Uses the host activity as the dialog's context, so the fragment must be attached
            // when loading is shown.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getProgressDialog(RequestFragment.this).dismiss();
                }
            });
        }
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    public final void  hideLoading(){
        View view = getLoadingView();
        if(view!=null) {
            view.setVisibility(View.GONE);
        }
        if(progressDialog!=null)
        progressDialog.dismiss();
    }

    @Override
    public void showErrorTip(int errorCode){
        View view =getErrorView();
        TextView textView = getErrorTextView();
        if(view==null||textView==null){
            return;
        }
        switch (errorCode){
            case 10:{
                textView.setText(R.string.tips_network_connect_error);
                view.setVisibility(View.VISIBLE);
                break;
            }
            case 40:{
                textView.setText(R.string.tips_server_not_response_error);
                view.setVisibility(View.VISIBLE);
                break;
            }
            case 20:{
                textView.setText(R.string.tips_network_parse_error);
                view.setVisibility(View.VISIBLE);
                break;
            }
            case 50:{
                textView.setText(R.string.tips_no_related_information);
                view.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs each time the host activity is created, including after recreation; a null request from
     * getCurrentRequest is skipped inside executeRequest.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //1.提交请求
        executeRequest( getCurrentRequest());
        //2.判断是否展示加载动画
        if(shouldLoadOnStart()) {
            // executeRequest has already shown the dialog for any non-null request, so this shows
            // the same dialog again.
            showLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container.
        rootView=inflater.inflate(getLayoutId(), container,false);
        // restoreState runs on each view creation, so the manager is refetched and a list kept in
        // memory survives when there is no saved bundle.
        restoreState(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        isDestroyed = true;
        // Hides loading before dropping the dialog reference so the dialog is dismissed while
        // still reachable.
        hideLoading();
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending list is saved; the next onCreateView puts it back through restoreState.
        outState.putParcelableArrayList(RequestFragment.KEY_SAVED_STATE_REQUEST_LIST, this.pendingRequests);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        this.isDestroyed = false;
        this.requestManager = RemoteRequestManager.getInstance(getActivity());
        if (savedInstanceState != null) {
            this.pendingRequests = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_REQUEST_LIST);
        }
        if (this.pendingRequests == null) {
            this.pendingRequests = new ArrayList<>();
        }
    }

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
        ///... 隐藏加载状态并 处理该请求响应 ...///
        hideLoading();
        // As in the activity, removal follows the handler, so the request is still listed while it
        // runs.
        onRequestSuccess(request,resultData);
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
    }

    @Override
    public final void onRequestError(ApiRequest request) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);

        // ... 处理错误 ...
        handleError(20);
    }

    /**
     * After removal, -1 maps to code 10, the connect-error tip, and any other result code to 40.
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
     * 10000 matches no tip case, so an abort only hides loading.
     */
    @Override
    public final void onRequestAborted(ApiRequest request, Bundle resultData) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
        // ... 处理取消 ...
        handleError(10000);
    }

    @Override
    public final void handleError(int errorCode){
        // 如果响应已经被忽略，则不处理
        if (isDestroyed) {
            return;
        }
        // 隐藏遮罩
        hideLoading();
        // 展示错误提醒
        showErrorTip(errorCode);
    }

    @Override
    public final void executeRequest(ApiRequest request){
        if(request==null){
            return;
        }
        this.pendingRequests.add(request);
        this.requestManager.execute(request, this);
        // Shows loading for every executed request regardless of shouldLoadOnStart.
        showLoading();
    }

}
