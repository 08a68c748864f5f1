package cn.aldevia.shell.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.IAuthProcessor;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access-Token for the default Retrofit: the session the xlink SDK holds (XLinkUserManager, set as
 * soon as a sign-in answers, before the login stores it), else the tokens stored by the login
 * (XLinkAgent's UserManager). New tokens go to both (XLinkUserManager keeps the stored ones in step).
 * An invalid or expired token (HTTP 403 with error code 4031021 or 4031022) is refreshed once through
 * POST /v2/user/token/refresh and both new tokens are stored.
 */
public class UserTokenAuthProcessor implements IAuthProcessor {

    /** 403 error codes of an invalid and of an expired access token. */
    private static final int ERROR_CODE_TOKEN_INVALID = 4031021;
    private static final int ERROR_CODE_TOKEN_EXPIRED = 4031022;

    private static final MediaType TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Requests of the platform services carry their own token (from /v2/accesskey_auth); these
     * keep it.
     */
    private static final String[] CUSTOM_TOKEN_PATHS = {
            "/v2/service/video-surveillance-2/",
            "/v3/realty-master-data/owners",
    };

    private final String baseUrl;
    private OkHttpClient refreshClient;

    /**
     * @param baseUrl the API server's base url, ending with "/"
     */
    public UserTokenAuthProcessor(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getAccessToken() {
        String token = XLinkUserManager.getInstance().getAccessToken();
        return !TextUtils.isEmpty(token) ? token : XLinkAgent.getInstance().getUserManager().getToken();
    }

    @Override
    public String getRefreshToken() {
        String token = XLinkUserManager.getInstance().getRefreshToken();
        return !TextUtils.isEmpty(token) ? token : XLinkAgent.getInstance().getUserManager().getRefreshToken();
    }

    @Override
    public void setAccessToken(String accessToken) {
        XLinkUserManager.getInstance().setAccessToken(accessToken);
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        XLinkUserManager.getInstance().setRefreshToken(refreshToken);
    }

    @Override
    public boolean allowUsingCustomToken(String url) {
        if (url == null) {
            return false;
        }
        for (String path : CUSTOM_TOKEN_PATHS) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldHandleRefreshToken(String url, int errorCode) {
        return errorCode == ERROR_CODE_TOKEN_INVALID || errorCode == ERROR_CODE_TOKEN_EXPIRED;
    }

    /**
     * Runs on the calling (network) thread. When the server refuses the refresh, the ended session
     * is reported as the SDK's REST client reports it (XLinkUserManager.onReauthorization:
     * TOKEN_EXPIRED, the login module's alert and the login screen), then IOException is thrown,
     * so the stored tokens are left as they were.
     */
    @Override
    public TokenHolder doRefreshToken(String refreshToken) throws IOException {
        String body;
        try {
            body = new JSONObject().put("refresh_token", refreshToken).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String accessToken = getAccessToken();
        Request request = new Request.Builder()
                .url(baseUrl + "v2/user/token/refresh")
                .header("Access-Token", accessToken == null ? "" : accessToken)
                .post(RequestBody.create(TYPE_JSON, body))
                .build();
        try (Response response = getRefreshClient().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String json = responseBody != null ? responseBody.string() : null;
            if (!response.isSuccessful() || json == null) {
                if (response.code() < 500) {
                    XLinkUserManager.getInstance().onReauthorization();
                }
                throw new IOException("token refresh failed: HTTP " + response.code());
            }
            JSONObject result = new JSONObject(json);
            TokenHolder holder = new TokenHolder();
            holder.accessToken = optString(result, "access_token");
            holder.refreshToken = optString(result, "refresh_token");
            if (holder.accessToken == null || holder.refreshToken == null) {
                throw new IOException("token refresh failed: no token in the answer");
            }
            return holder;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Nullable
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private synchronized OkHttpClient getRefreshClient() {
        // A client of its own, without the token interceptor, so the refresh never re-enters it.
        if (refreshClient == null) {
            refreshClient = new OkHttpClient();
        }
        return refreshClient;
    }
}
