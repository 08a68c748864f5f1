/*
 * Base activity that runs ApiRequests through RemoteRequestManager and routes their callbacks back
 * to subclass hooks. onCreate sets the layout, restores the pending-request list, lets the
 * subclass set up its views, then builds and runs the first request. Each executed request is
 * recorded in pendingRequests; a completion is delivered only while that request is still listed,
 * and errors, endings and aborts remove it and pass a code to handleError, which hides loading and
 * shows a tip. Several hooks are chains of public methods ending in empty defaults, so a subclass
 * may override any link.
 */
package com.ai.community.ui.base;

import app.data.ApiConstants;
import app.data.RemoteRequestManager;
import app.data.model.UserInfo2;
import app.model.payment.BaseData;
import app.lib.core.request.callback.RequestCallback;
import app.util.request.ApiRequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ai.community.R;

import java.util.ArrayList;

public abstract class RequestActivity extends FragmentActivity implements RequestCallback{
    public static final String KEY_SAVED_STATE_REQUEST_LIST = "saved_state_request_list";

    /**
     * Set by restoreState from the manager's shared instance; executeRequest calls it, so
     * restoreState must run before any request.
     */
    public RemoteRequestManager requestManager = null;

    /**
     * Requests awaiting a result; taken from the saved bundle when present, otherwise a new empty
     * list, so it is non-null after restoreState.
     */
    public ArrayList<ApiRequest> pendingRequests = null;

    /**
     * Reset to false by restoreState; while it is true, completions and error tips are dropped.
     */
    public boolean responsesIgnored = false;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Returns the resource id for this activity's layout.
     *
     * @return the resource id for this activity's layout.
     */
    @Override
    public int getLayoutId() {
        // The layout id comes from getLayoutResId, which returns 0 by default; onCreate passes it
        // to setContentView, which fails on 0, so subclasses return a real layout.
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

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

    @Override
    public boolean shouldLoadOnStart(){
        // With false, neither onCreate nor executeRequest shows the progress dialog; returning
        // true shows it after each request starts.
        return false;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, Bundle resultData){
        // Request type 69905 returns the user info along with its token
        if(request.getType()==ApiConstants.magic){
            // Expects a BaseData under the result key; a head code of the string 0 means success,
            // and any other code shows the server's message as a toast.
            BaseData resultObj=(BaseData) resultData.getSerializable("result");
            assert resultObj != null;
            if("0".equals(resultObj.getHead().code)){
                // On success the body data is cast to UserInfo2, handed to onDataLoaded first, and
                // its tokenId is then stored as token in the private community_ai preferences.
                UserInfo2 userinfo= (UserInfo2) resultObj.getBody().getData();
                if(userinfo!=null){
                    onDataLoaded(userinfo);
                    SharedPreferences sp = getSharedPreferences("community_ai", MODE_PRIVATE);
                    sp.edit().putString("token", userinfo.tokenId).apply();
                }
            }else {
                Toast.makeText(this,resultObj.getHead().message,Toast.LENGTH_SHORT).show();
            }
        }
        // Every request, this type included, then reaches onResponse and so handleRequest.
        onResponse(request, resultData);
    }

    public void onResponse(ApiRequest request, Bundle resultData) {
        handleRequest(request, resultData);
    }

    public void handleRequest(ApiRequest request, Bundle resultData) {
    }

    @Override
    public void onDataLoaded(UserInfo2 obj){
        // onDataLoaded passes through onUserInfoLoaded, onSearch and onUserInfo, the last of which
        // is empty; overriding any step replaces everything below it in the chain.
        onUserInfoLoaded(obj);
    }

    public void onUserInfoLoaded(UserInfo2 userInfo) {
        onSearch(userInfo);
    }

    public void onSearch(UserInfo2 userInfo) {
        onUserInfo(userInfo);
    }

    public void onUserInfo(UserInfo2 userInfo) {
    }

    @Override
    public ApiRequest getCurrentRequest(){
        // Resolved through buildRequest, createRequest and getRequest, which returns null by
        // default, so onCreate runs no request unless one of these is overridden.
        return buildRequest();
    }

    public ApiRequest buildRequest() {
        return createRequest();
    }

    public ApiRequest createRequest() {
        return getRequest();
    }

    public ApiRequest getRequest() {
        return null;
    }

    /**
     * Runs in onCreate once the content view is set and the request manager is ready, before the
     * first request is built.
     */
    public void initView(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }

    public void onInit(Bundle savedInstanceState) {
    }

    /**************************************************************************
     * 关于加载状态
     **************************************************************************/

    public static ProgressDialog getProgressDialog(RequestActivity requestActivity){
        // Static accessor the cancel listener uses to reach the dialog field of this activity.
        return requestActivity.progressDialog;
    }

    @Override
    public void showLoading() {
        View view = getLoadingView();
        if(view!=null) {
            view.setVisibility(View.VISIBLE);
        }
        // The dialog and its cancel listener are built only once; the message is set again and the
        // dialog shown on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog( this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling only dismisses the dialog; the request stays in pendingRequests
                    // and its result is still handled.
                    getProgressDialog(RequestActivity.this).dismiss();
                }
            });
        }
        progressDialog.setMessage( getString(R.string.loading));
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
        // Without both an error view and its text view there is nowhere to show a tip, so the call
        // does nothing.
        if(view==null||textView==null){
            return;
        }
        // Codes come from the callbacks below: 10 connect error, 40 no server response, 20 parse
        // error, 50 no related information; any other code, such as 10000 from an abort, shows
        // nothing.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置contentView
        setContentView(getLayoutId());
        // From API 23 the first child of the content frame fits system windows, so it is padded
        // clear of the status bar that the immersive flags lay content under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup contentView = findViewById(android.R.id.content);
            View originView = contentView.getChildAt(0);
            if (originView != null) {
                originView.setFitsSystemWindows(true);
            }
        }
        setImmersiveMode(this, true);
        // restoreState runs before initView and the first request so the manager and pending list
        // exist when they are used.
        restoreState(savedInstanceState);
        initView(savedInstanceState);
        ApiRequest request=getCurrentRequest();
        if(request==null){
            return;
        }
        // When shouldLoadOnStart is true, executeRequest has already shown the dialog and the call
        // below shows the same dialog again.
        executeRequest( request);
        if(shouldLoadOnStart()) {
            showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the activity window still exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        this.responsesIgnored = false;
        // The manager is fetched on every call, while an existing pendingRequests list is kept
        // when the bundle has none.
        this.requestManager = RemoteRequestManager.getInstance(this);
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
        if (responsesIgnored) {
            return;
        }
        // 该请求已经不在等待响应列表里了，不处理
        if (!pendingRequests.contains(request)) {
            return;
        }
        ///... 隐藏加载状态并 处理该请求响应 ...///
        hideLoading();
        // The request is removed only after the success handler returns, so it is still listed
        // during onRequestSuccess and handleRequest.
        onRequestSuccess(request,resultData);
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
    }

    /**
     * Every error maps to code 20, the parse-error tip.
     */
    @Override
    public final void onRequestError(ApiRequest request) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);

        // ... 处理错误 ...
        handleError(20);
    }

    /**
     * After removal, a resultCode of -1 gives code 10, the connect-error tip, and any other value
     * gives 40.
     */
    @Override
    public void onRequestEnded(ApiRequest request, int resultCode) {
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
     * 10000 has no case in showErrorTip, so an abort only hides the loading state.
     */
    @Override
    public final void onRequestAborted(ApiRequest request, Bundle resultData) {
        // 从等待响应列表中剔除该请求
        pendingRequests.remove(request);
        // ... 处理取消 ...
        handleError(10000);
    }

    /**
     * The error callbacks remove the request before calling this, so a request leaves the list
     * even while responses are ignored.
     */
    @Override
    public final void handleError(int errorCode){
        // 如果响应已经被忽略，则不处理
        if (responsesIgnored) {
            return;
        }
        // 隐藏遮罩
        hideLoading();
        // 展示错误提醒
        showErrorTip(errorCode);
    }


    /**
     * Lays the content out behind the status bar; with the flag set the status bar icons are drawn dark.
     */
    public static void setImmersiveMode(Activity activity, boolean immersiveModeOn) {
        // Both branches replace all system UI flags at once rather than adding to the current
        // ones.
        View decorView = activity.getWindow().getDecorView();
        if (immersiveModeOn) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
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
        // The dialog appears only after execute has been called, and only when shouldLoadOnStart
        // is true.
        if(shouldLoadOnStart()) {
            showLoading();
        }
    }

    /**
     * sendRequest and submitRequest both just call executeRequest.
     */
    public void sendRequest(ApiRequest request) {
        executeRequest(request);
    }

    public void submitRequest(ApiRequest request) {
        executeRequest(request);
    }
}
