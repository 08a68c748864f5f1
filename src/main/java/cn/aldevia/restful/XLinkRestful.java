/*
 * Holds the single process-wide REST client built by init: an OkHttp client whose
 * AccessTokenInterceptor stamps each request with the provider's token, wrapped in Retrofit. When
 * a call gets a 403 with the invalid or expired token code, the interceptor calls
 * refreshAccessToken, which posts the refresh token through a second client without that
 * interceptor, stores the new tokens and returns the access token for one retry. A lock serializes
 * refreshes so concurrent 403s cause one refresh call. The static getters throw until init has
 * run, except getPluginAuthProvider, which returns null.
 */
package cn.aldevia.restful;

import cn.aldevia.restful.api.ApplicationApi;
import cn.aldevia.restful.api.app.UserApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云端 REST 客户端。每个请求带上 Access-Token；应答 403 且错误码为 4031021/4031022（token 无效或过期）
 * 时用 refresh token 刷新一次并重发，刷新被拒绝时交给 {@link XLinkAuthProvider#onReauthorization()}。
 */
public class XLinkRestful {

    private static final String TAG = "XLinkRestful";
    private static final String HEADER_ACCESS_TOKEN = "Access-Token";
    private static final MediaType TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final String PATH_REFRESH_TOKEN = "v2/user/token/refresh";

    public static final int ERROR_CODE_TOKEN_INVALID = 4031021;
    public static final int ERROR_CODE_TOKEN_EXPIRED = 4031022;

    private static volatile XLinkRestful sInstance;

    private final String mBaseUrl;
    private final XLinkAuthProvider mAuthProvider;
    private final XLinkPluginAuthProvider mPluginAuthProvider;
    private final Retrofit mRetrofit;
    private final OkHttpClient mRefreshClient;
    private final ApplicationApi mApplicationApi;
    /**
     * Serializes refreshAccessToken so only one refresh request is in flight at a time.
     */
    private final ReentrantLock mRefreshLock = new ReentrantLock();

    private XLinkRestful(@NotNull String host, @NotNull XLinkAuthProvider authProvider, @Nullable XLinkPluginAuthProvider pluginAuthProvider,
                         @Nullable NetworkClientProcessor processor, boolean debug) {
        mBaseUrl = host.endsWith("/") ? host : host + "/";
        mAuthProvider = authProvider;
        mPluginAuthProvider = pluginAuthProvider;
        // Added first, AccessTokenInterceptor is the outermost interceptor: the logging
        // interceptor and any added by the processor run inside it and see each attempt, the retry
        // included, with its token already set.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new AccessTokenInterceptor());
        if (debug) {
            builder.addInterceptor(new LogInterceptor());
        }
        if (processor != null) {
            processor.onCreateClient(builder);
        }
        OkHttpClient client = builder.build();
        // The refresh client keeps everything from the main client, processor changes included,
        // except AccessTokenInterceptor, so the refresh call is neither rewritten nor able to
        // re-enter refreshAccessToken on its own 403. Walking backwards keeps indexes valid while
        // removing.
        OkHttpClient.Builder refreshBuilder = client.newBuilder();
        for (int i = refreshBuilder.interceptors().size() - 1; i >= 0; i--) {
            if (refreshBuilder.interceptors().get(i) instanceof AccessTokenInterceptor) {
                refreshBuilder.interceptors().remove(i);
            }
        }
        mRefreshClient = refreshBuilder.build();
        // The scalars converter comes first so String bodies and replies travel as raw text; Gson
        // handles every other type.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build();
        mApplicationApi = mRetrofit.create(ApplicationApi.class);
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * @param host 形如 "http://127.0.0.1:8080" 的服务器地址
     */
    public static synchronized void init(@NotNull String host, @NotNull XLinkAuthProvider authProvider,
                                         @Nullable XLinkPluginAuthProvider pluginAuthProvider,
                                         @Nullable NetworkClientProcessor processor, boolean debug) {
        // Each call builds a new client and replaces any earlier instance.
        sInstance = new XLinkRestful(host, authProvider, pluginAuthProvider, processor, debug);
        Logger.d(TAG, "restful initialized with " + host);
    }

    public static synchronized void deinit() {
        sInstance = null;
    }

    @NotNull
    private static XLinkRestful requireInstance() {
        XLinkRestful instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("XLinkRestful has not been initialized");
        }
        return instance;
    }

    @NotNull
    public static ApplicationApi getApplicationApi() {
        return requireInstance().mApplicationApi;
    }

    @NotNull
    public static Retrofit getBaseRetrofit() {
        return requireInstance().mRetrofit;
    }

    @Nullable
    public static XLinkPluginAuthProvider getPluginAuthProvider() {
        XLinkRestful instance = sInstance;
        return instance != null ? instance.mPluginAuthProvider : null;
    }

    /**
     * 枚举以 {@link XLinkRestfulEnum.IntValueEnum#getValue()} 的数值读写
     */
    @NotNull
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new IntValueEnumAdapterFactory())
                .create();
    }

    private static final class IntValueEnumAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for anything but an IntValueEnum enum lets Gson fall back to its
            // other adapters, so enums such as CommonQuery.Order keep name-based handling.
            final Class<? super T> raw = type.getRawType();
            if (!raw.isEnum() || !XLinkRestfulEnum.IntValueEnum.class.isAssignableFrom(raw)) {
                return null;
            }
            final Object[] constants = raw.getEnumConstants();
            return (TypeAdapter<T>) new TypeAdapter<Object>() {
                @Override
                public void write(JsonWriter out, Object value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(((XLinkRestfulEnum.IntValueEnum) value).getValue());
                    }
                }

                @Override
                public Object read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // nextString also accepts a JSON number and returns its text, so 4, "4" and
                    // "WECHAT" all read as UserSource.WECHAT.
                    String text = in.nextString();
                    for (Object constant : constants) {
                        if (String.valueOf(((XLinkRestfulEnum.IntValueEnum) constant).getValue()).equals(text)
                                || ((Enum) constant).name().equals(text)) {
                            return constant;
                        }
                    }
                    // An unmatched value, such as 9 for UserSource, yields null instead of failing
                    // the whole parse.
                    return null;
                }
            };
        }
    }

    /**
     * 同步刷新 token，成功时保存并返回新的 access token
     */
    @Nullable
    private String refreshAccessToken(@Nullable String usedToken) {
        mRefreshLock.lock();
        try {
            // Example: two requests both get 403 after sending token T1; the first refreshes and
            // stores T2, and the second, once it holds the lock, sees T2 differs from T1 and
            // returns it without another refresh call.
            String current = mAuthProvider.getAccessToken();
            if (current != null && usedToken != null && !current.equals(usedToken)) {
                // 另一个请求已刷新过
                return current;
            }
            String refreshToken = mAuthProvider.getRefreshToken();
            if (refreshToken == null || refreshToken.length() == 0) {
                return null;
            }
            UserApi.TokenRefreshRequest body = new UserApi.TokenRefreshRequest();
            body.refreshToken = refreshToken;
            Request request = new Request.Builder()
                    .url(mBaseUrl + PATH_REFRESH_TOKEN)
                    .header(HEADER_ACCESS_TOKEN, current == null ? "" : current)
                    .post(RequestBody.create(TYPE_JSON, createGson().toJson(body)))
                    .build();
            Response response = mRefreshClient.newCall(request).execute();
            try {
                ResponseBody responseBody = response.body();
                String text = responseBody != null ? responseBody.string() : null;
                if (!response.isSuccessful() || text == null) {
                    Logger.d(TAG, "refresh token refused: HTTP " + response.code());
                    // Every case below 500, including a successful status with no body, calls
                    // onReauthorization; a 5xx only returns null and leaves the stored credentials
                    // untouched.
                    if (response.code() < 500) {
                        mAuthProvider.onReauthorization();
                    }
                    return null;
                }
                UserApi.TokenRefreshResponse result = createGson().fromJson(text, UserApi.TokenRefreshResponse.class);
                if (result == null || result.accessToken == null) {
                    return null;
                }
                // Stored before returning so later requests and the check at the top of this
                // method see it; a missing refresh_token keeps the old one.
                mAuthProvider.setAccessToken(result.accessToken);
                if (result.refreshToken != null) {
                    mAuthProvider.setRefreshToken(result.refreshToken);
                }
                return result.accessToken;
            } finally {
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "refresh token failed", e);
            return null;
        } finally {
            mRefreshLock.unlock();
        }
    }

    private final class AccessTokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            String ownToken = original.header(HEADER_ACCESS_TOKEN);
            Request request = original;
            // The provider's token replaces any header unless the caller supplied one and the
            // config allows keeping it; a null provider token is sent as an empty value.
            if (ownToken == null || !XLinkApiConfig.getInstance().isAllowUsingOriginalToken()) {
                String token = mAuthProvider.getAccessToken();
                request = original.newBuilder().header(HEADER_ACCESS_TOKEN, token == null ? "" : token).build();
            }
            Response response = chain.proceed(request);
            // A 403 from the refresh endpoint itself is passed through, so a refresh made through
            // the Retrofit API cannot loop into another refresh.
            if (response.code() != 403 || original.url().encodedPath().endsWith(PATH_REFRESH_TOKEN)) {
                return response;
            }
            // peekBody copies up to 64 KiB without consuming the body, so the response can still
            // be returned with its body readable.
            ResponseBody peek = response.peekBody(64 * 1024);
            XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parse(403, peek.string());
            // Other 403 codes, and bodies that are not error JSON (which parse to 403000), pass
            // through unchanged.
            if (error.code != ERROR_CODE_TOKEN_EXPIRED && error.code != ERROR_CODE_TOKEN_INVALID) {
                return response;
            }
            if (ownToken != null && XLinkApiConfig.getInstance().isAllowUsingOriginalToken()) {
                return response;
            }
            // Passes the token actually sent so refreshAccessToken can tell whether another
            // request refreshed meanwhile.
            String newToken = refreshAccessToken(request.header(HEADER_ACCESS_TOKEN));
            if (newToken == null) {
                return response;
            }
            // The first response is closed to release its connection; the retry happens once, and
            // its response, even another 403, goes back as is.
            response.close();
            return chain.proceed(request.newBuilder().header(HEADER_ACCESS_TOKEN, newToken).build());
        }
    }

    /**
     * Installed only when init is called with debug; logs each attempt separately.
     */
    private static final class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            Response response = chain.proceed(request);
            Logger.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + "ms)");
            return response;
        }
    }
}
