/*
 * Adds to the result callbacks what a screen needs to show a request: its layout, its loading and
 * error views, whether to load on start, and the current request.
 */
package app.lib.core.request.callback;

import android.view.View;
import android.widget.TextView;

import app.data.model.UserInfo2;
import app.util.request.ApiRequest;

/**
 * 带界面的请求接收方 (RequestActivity, RequestFragment).
 */
public interface RequestCallback extends RequestCallbackSource {

    int getLayoutId();

    View getLoadingView();

    View getErrorView();

    TextView getErrorTextView();

    boolean shouldLoadOnStart();

    void onDataLoaded(UserInfo2 userInfo);

    ApiRequest getCurrentRequest();

    void showLoading();

    void hideLoading();
}
