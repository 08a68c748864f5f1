/*
 * Exchanges a refresh token for new credentials over HTTP and stores them in XLinkUserManager.
 * execute takes the builder's token or the stored one, and writes the user id, authorize string
 * and token into the manager before the call. On success it saves the access token plus whichever
 * of the refresh token, expiry and authorize string came back, may connect the cloud, and sets the
 * result. An optional XLinkTaskListener is wrapped and installed as the task listener, and onStart
 * forwards the start event to it. onStop cancels the HTTP call if the task ends in an error.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.XLinkTaskListenerWrapper;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.Nullable;

/**
 * 用保存的 refresh token 换新的凭证（POST /v2/user/token/refresh）。开始前把用户 id、authorize 串和
 * refresh token 交给用户管理器；成功后保存新的 access/refresh token，并在配置要求时连接云端。
 */
public class XLinkRefreshTokenTask extends Task<UserApi.TokenRefreshResponse> {

    private static final String TAG = "XLinkRefreshTokenTask";

    private final String mRefreshToken;
    private final String mAuthString;
    private final int mUserId;
    /**
     * Also installed as the task listener in the constructor; kept as a field so onStart can
     * forward the start event to it.
     */
    private final XLinkTaskListenerWrapper<UserApi.TokenRefreshResponse> mXLinkListener;
    /**
     * Volatile because execute writes it and onStop reads it, possibly on another thread.
     */
    private volatile HttpRunnable<UserApi.TokenRefreshResponse> mRunnable;

    private XLinkRefreshTokenTask(Builder builder) {
        super(builder);
        mRefreshToken = builder.refreshToken;
        mAuthString = builder.authString;
        mUserId = builder.userId;
        mXLinkListener = builder.xlinkListener;
        if (mXLinkListener != null) {
            setListener(mXLinkListener);
        }
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void onStart(Task<UserApi.TokenRefreshResponse> task) {
        super.onStart(task);
        if (mXLinkListener != null) {
            mXLinkListener.onStart();
        }
    }

    @Override
    protected void execute() {
        // An empty builder token falls back to the one the manager already holds. If both are
        // empty, the task fails before any manager state changes.
        String refreshToken = StringUtil.isEmpty(mRefreshToken) ? XLinkUserManager.getInstance().getRefreshToken() : mRefreshToken;
        if (StringUtil.isEmpty(refreshToken)) {
            setError(new XLinkCoreException("refresh token is empty", 400602));
            return;
        }
        XLinkUserManager manager = XLinkUserManager.getInstance();
        // The uid and authorize string are overwritten only when the builder gave a positive or
        // non-empty value, so a refresh without them keeps the manager's current ones.
        if (mUserId > 0) {
            manager.setUid(mUserId);
        }
        if (!StringUtil.isEmpty(mAuthString)) {
            manager.setCloudAuthString(mAuthString);
        }
        // The chosen token is stored before the request, so the manager holds the token actually
        // being sent even if the call fails.
        manager.setRefreshToken(refreshToken);
        mRunnable = XLinkHttpProxy.getInstance().refreshToken(refreshToken);
        mRunnable.enqueue(new HttpCallback<UserApi.TokenRefreshResponse>() {
            @Override
            public void onSuccess(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, HttpResponse<UserApi.TokenRefreshResponse> httpRes) {
                UserApi.TokenRefreshResponse result = httpRes.getResult();
                // A success with no body or no access token is reported as an error, and nothing
                // is saved.
                if (result == null || StringUtil.isEmpty(result.accessToken)) {
                    setError(new XLinkCoreException("empty token refresh answer", 400102));
                    return;
                }
                XLinkUserManager manager = XLinkUserManager.getInstance();
                manager.setAccessToken(result.accessToken);
                // Each optional field replaces the stored value only when present. An empty
                // refresh token, an expireIn of 0 or less, or an empty authorize string leaves the
                // old value in place.
                if (!StringUtil.isEmpty(result.refreshToken)) {
                    manager.setRefreshToken(result.refreshToken);
                }
                if (result.expireIn > 0) {
                    manager.setExpiredTime(result.expireIn);
                }
                if (!StringUtil.isEmpty(result.authorize)) {
                    manager.setCloudAuthString(result.authorize);
                }
                XLog.d(TAG, "token refreshed for user " + manager.getUid());
                XLinkConfig config = XLinkSDK.getConfig();
                // The cloud connect happens only when a config exists, the config asks for
                // connecting after authorization, and the SDK has started. connectCloud is called
                // before setResult, so listeners run after it.
                if (config != null && config.isConnectCloudAfterAuthorizationFinished() && XLinkSDK.isStarted()) {
                    XLinkSDK.connectCloud();
                }
                setResult(result);
            }

            @Override
            public void onError(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, @Nullable HttpResponse<UserApi.TokenRefreshResponse> httpRes, Throwable error) {
                // A failed call leaves the manager as execute set it, with the token that was sent
                // already stored.
                setError(error);
            }

            @Override
            public void onCancel(HttpRunnable<UserApi.TokenRefreshResponse> httpRun, HttpRequest request) {
            }
        });
    }

    @Override
    protected void onStop(Task<UserApi.TokenRefreshResponse> task, Result<UserApi.TokenRefreshResponse> result) {
        super.onStop(task, result);
        HttpRunnable<UserApi.TokenRefreshResponse> runnable = mRunnable;
        // A successful result means the call has finished, so only endings with an error cancel
        // it.
        if (runnable != null && result.error != null) {
            runnable.cancel();
        }
    }

    public static final class Builder extends Task.Builder<XLinkRefreshTokenTask, Builder, UserApi.TokenRefreshResponse> {
        private String refreshToken;
        private String authString;
        private int userId;
        private XLinkTaskListenerWrapper<UserApi.TokenRefreshResponse> xlinkListener;

        private Builder() {
        }

        public Builder setRefreshToken(@Nullable String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setAuthString(@Nullable String authString) {
            this.authString = authString;
            return this;
        }

        /**
         * Zero or negative keeps the manager's current uid.
         */
        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setListener(@Nullable XLinkTaskListener<UserApi.TokenRefreshResponse> listener) {
            // The listener is wrapped here. Null leaves the task without an XLinkTaskListener, and
            // the constructor then installs none.
            this.xlinkListener = listener != null ? new XLinkTaskListenerWrapper<>(listener) : null;
            return this;
        }

        @Override
        public XLinkRefreshTokenTask build() {
            return new XLinkRefreshTokenTask(this);
        }
    }
}
