/*
 * Builds HTTP calls for user authorization, token refresh, user properties and subscribed-device
 * queries, and returns each one as an HttpRunnable. Every public method picks one of two
 * transports. One is a hand-built HttpConfig request whose body text is parsed with the shared
 * default Gson. The other is the typed REST client from XLinkRestful, wrapped in RestHttpRunnable
 * so both branches yield the same type. isUseJavaHttp() makes the choice from the global SDK
 * config or from a per-thread flag set by asJavaHttpRequest(), and resetHttpTag() clears that flag
 * at the end of every request method. On the hand-built path, URLs append a fixed path to the
 * configured server host, and every call except SMS authorization sends the current Access-Token
 * header.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.ThirdPartyAuthApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.common.http.HttpConvertable;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.common.http.def.StringConverter;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.v5.base.GsonHelper;
import cn.aldevia.sdk.v5.base.RestHttpRunnable;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every request method below has the same shape: read isUseJavaHttp() once, build the request on
 * the chosen branch, call resetHttpTag(), then return. A new method must keep that order. Skipping
 * the reset would leave a pending asJavaHttpRequest() flag on the thread and divert the next,
 * unrelated call on it.
 */
@SuppressWarnings("unchecked")
public enum XLinkHttpProxy {
    /**
     * Enum singleton, so this one instance is shared by every caller; the one-shot flag below is
     * kept per thread.
     */
    INSTANCE;
    public static final String TAG = "XLinkHttpMananger";
    /**
     * One-shot override set by asJavaHttpRequest() for the calling thread. Every request method
     * reads it through isUseJavaHttp() and then clears it through resetHttpTag().
     */
    private final ThreadLocal<Boolean> tempUsingJavaHttpLocal = new ThreadLocal<>();

    /**
     * Returns the single enum constant, the same object as INSTANCE.
     */
    public static XLinkHttpProxy getInstance() {
        return INSTANCE;
    }

    /**
     * 下一次的 Http 请求从 JavaHttp 发出
     * 调用后会重置该标记
     */
    public XLinkHttpProxy asJavaHttpRequest() {
        // Applies only to the next request method called on this thread, so chain it
        // directly, as in asJavaHttpRequest().getUserInfo(id).
        tempUsingJavaHttpLocal.set(Boolean.TRUE);
        // Returning this is what allows the flag-setting call and the request call to be written
        // as one chain.
        return this;
    }

    /**
     * Builds an SMS-code authorization request for a phone number within a corporation. The result
     * is typed to UserSmsAuthResponse, which is parsed from the body text on the Java HTTP branch.
     */
    @NotNull
    public HttpRunnable<UserAuthApi.UserSmsAuthResponse> authorizeSmsUser(@NotNull String corpId, @NotNull String phone, @Nullable String verifyCode, @Nullable String phoneZone, @Nullable String resource) {
        // Starts as null and is assigned in both branches before it is returned.
        HttpRunnable<UserAuthApi.UserSmsAuthResponse> httpRunnable = null;
        // Evaluated once per call, so the transport is fixed for this request before anything else
        // is built.
        if (isUseJavaHttp()) {
            // The path is appended to the configured host exactly as written: host plus
            // /v2/user_auth_sms.
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user_auth_sms");
            // No Access-Token header is added here, unlike every other request in this enum. The
            // data travels only as the form parameters corp_id, phone, verifycode, phone_zone and
            // resource.
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setUrl(url)
                    .addPostParam("corp_id", corpId)
                    .addPostParam("phone", phone)
                    .addPostParam("verifycode", verifyCode)
                    .addPostParam("phone_zone", phoneZone)
                    .addPostParam("resource", resource);
            // The runnable is created for the response class, and the converter parses the raw
            // body text with the shared default Gson into that same class.
            httpRunnable = httpConfig.createHttpRunnable(UserAuthApi.UserSmsAuthResponse.class)
             .setResponseConverter(new HttpConvertable<UserAuthApi.UserSmsAuthResponse>() {
                 @Override
                 public UserAuthApi.UserSmsAuthResponse onResponseConvert(@NotNull HttpRunnable<UserAuthApi.UserSmsAuthResponse> httpRunnable, @NotNull HttpResponse<UserAuthApi.UserSmsAuthResponse> httpResponse, @NotNull String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, UserAuthApi.UserSmsAuthResponse.class);
                 }
             });
        } else /* use java rest */ {
            // The REST branch copies the same five values into a typed request object. The field
            // verifycode takes the verifyCode argument.
            UserAuthApi.UserSmsAuthRequest req = new UserAuthApi.UserSmsAuthRequest();
            req.corpId = corpId;
            req.phone = phone;
            req.phoneZone = phoneZone;
            req.resource = resource;
            req.verifycode = verifyCode;
            // Wrapping the REST client call gives this branch the same HttpRunnable type as the
            // hand-built branch.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeSmsUser(req));
        }
        // Cleared after the branch is built. A flag set by asJavaHttpRequest() is consumed by this
        // call even when the global config alone would have chosen Java HTTP.
        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<UserAuthApi.UserAuthResponse> authorizeUser(@NotNull String corpId, @Nullable String phone, @Nullable String phoneZone, @Nullable String email, @NotNull String pwd, @Nullable String resource) {
        HttpRunnable<UserAuthApi.UserAuthResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user_auth");
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("corp_id", corpId)
                    .addPostParam("phone", phone)
                    .addPostParam("phone_zone", phoneZone)
                    .addPostParam("password", pwd)
                    .addPostParam("email", email)
                    .addPostParam("resource", resource);
            httpRunnable = httpConfig.createHttpRunnable(UserAuthApi.UserAuthResponse.class)
             .setResponseConverter(new HttpConvertable<UserAuthApi.UserAuthResponse>() {
                 @Override
                 public UserAuthApi.UserAuthResponse onResponseConvert(HttpRunnable<UserAuthApi.UserAuthResponse> httpRunnable, HttpResponse<UserAuthApi.UserAuthResponse> httpResponse, String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, UserAuthApi.UserAuthResponse.class);
                 }
             });
        } else /* use java rest */ {
            // The same six values as the form branch; the password field takes pwd.
            UserAuthApi.UserAuthRequest request = new UserAuthApi.UserAuthRequest();
            request.corpId = corpId;
            request.email = email;
            request.phone = phone;
            request.password = pwd;
            request.resource = resource;
            request.phoneZone = phoneZone;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeUser(request));
        }
        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<ThirdPartyAuthApi.AuthResponse> authorizeThirdPartUser(@NotNull String corpId, @NotNull String openId, @NotNull String accessToken, @Nullable String name, int source, @Nullable String resource) {
        HttpRunnable<ThirdPartyAuthApi.AuthResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user_auth_third");
            // A null name is sent as an empty string, and source is sent as its decimal text, so 3
            // becomes "3".
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("corp_id", corpId)
                    .addPostParam("open_id", openId)
                    .addPostParam("access_token", accessToken)
                    .addPostParam("name", name == null ? "" : name)
                    .addPostParam("source", String.valueOf(source))
                    .addPostParam("resource", resource);
            httpRunnable = httpConfig.createHttpRunnable(ThirdPartyAuthApi.AuthResponse.class)
             .setResponseConverter(new HttpConvertable<ThirdPartyAuthApi.AuthResponse>() {
                 @Override
                 public ThirdPartyAuthApi.AuthResponse onResponseConvert(HttpRunnable<ThirdPartyAuthApi.AuthResponse> httpRunnable, HttpResponse<ThirdPartyAuthApi.AuthResponse> httpResponse, String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, ThirdPartyAuthApi.AuthResponse.class);
                 }
             });
        } else /** use java rest */ {
            // Maps the raw int to an enum constant by comparing getValue(). The loop has no break,
            // so the last matching constant in values() order is the one kept.
            XLinkRestfulEnum.UserSource userSource = null;
            for (XLinkRestfulEnum.UserSource source1 : XLinkRestfulEnum.UserSource.values()) {
                if (source1.getValue() == source) {
                    userSource = source1;
                }
            }
            // An int that matches no constant's getValue() falls back to OTHER instead of leaving
            // source null.
            if (null == userSource) {
                userSource = XLinkRestfulEnum.UserSource.OTHER;
            }
            ThirdPartyAuthApi.AuthRequest authRequest = new ThirdPartyAuthApi.AuthRequest();
            authRequest.corpId = corpId;
            authRequest.accessToken = accessToken;
            authRequest.openId = openId;
            authRequest.source = userSource;
            // Here name is passed through unchanged, null included, whereas the form branch
            // substitutes an empty string.
            authRequest.name = name;
            authRequest.resource = resource;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeThirdPartyUser(authRequest));
        }
        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<String> unsubscribeDevices(int userId, int deviceId) {
        HttpRunnable<String> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // For userId 42 the path is /v2/user/42/unsubscribe. The device is sent in the form
            // parameter device_id as decimal text.
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/unsubscribe");
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("device_id", String.valueOf(deviceId));
            // The converter returns the body text untouched, so the String result is the server's
            // raw response.
            httpRunnable = httpConfig.createHttpRunnable(String.class)
             .setResponseConverter(new HttpConvertable<String>() {
                 @Override
                 public String onResponseConvert(HttpRunnable<String> httpRunnable, HttpResponse<String> httpResponse, String result) {
                     return result;
                 }
             });
        } else /** use java rest */ {
            DeviceApi.UnSubscribeRequest req = new DeviceApi.UnSubscribeRequest();
            req.deviceId = deviceId;
            // The REST call takes userId as a separate argument and carries the device id inside
            // the request object.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
             .unSubscribeDevice(userId, req));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.SubscribeDevicesResponse> getSubseribedDevices(int userId, int version, @Nullable String... filter) {
        HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            // The filter values are joined with "," into the single query value sent as filter.
            String filterValue = StringUtil.joinStrings(",", filter);
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/subscribe/devices");
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addQueryParam("version", String.valueOf(version))
                    .addQueryParam("filter", filterValue);
            httpRunnable = httpConfig.createHttpRunnable(DeviceApi.SubscribeDevicesResponse.class)
             .setResponseConverter(new HttpConvertable<DeviceApi.SubscribeDevicesResponse>() {
                 @Override
                 public DeviceApi.SubscribeDevicesResponse onResponseConvert(HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRunnable, HttpResponse<DeviceApi.SubscribeDevicesResponse> httpResponse, String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, DeviceApi.SubscribeDevicesResponse.class);
                 }
             });
        } else /** use java rest */ {
            // The REST client receives the filter array as is, not the joined string.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getSubscribeDeviceList(userId, version, filter));
        }
        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<HomeApi.HomeDevicesResponse> getHomeDevices(@NotNull String homeId) {
        HttpRunnable<HomeApi.HomeDevicesResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // homeId is concatenated into the path as-is, so home abc gives /v2/home/abc/devices.
            String url = baseUrl.concat("/v2/home/").concat(homeId).concat("/devices");
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(HomeApi.HomeDevicesResponse.class)
             .setResponseConverter(new HttpConvertable<HomeApi.HomeDevicesResponse>() {
                 @Override
                 public HomeApi.HomeDevicesResponse onResponseConvert(HttpRunnable<HomeApi.HomeDevicesResponse> httpRunnable, HttpResponse<HomeApi.HomeDevicesResponse> httpResponse, String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, HomeApi.HomeDevicesResponse.class);
                 }
             });
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getHomeDeviceList(homeId));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.DeviceOnlineStateResponse> getDevicesOnlineState(int userId, @NotNull List<Integer> devices) {
        HttpRunnable<DeviceApi.DeviceOnlineStateResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            // Wraps the id list as an array under the key devices. The whole object is then sent
            // as raw post content.
            JSONObject deviceObj = new JSONObject();
            JSONArray deviceArray = new JSONArray(devices);
            deviceObj.put("devices", deviceArray);

            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/devices_online");
            // The builder starts from newGetRequest(), but setRequestMethod("POST") sets the verb,
            // so the JSON body goes out with a POST.
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .setPostContent(deviceObj.toString());
            httpRunnable = httpConfig.createHttpRunnable(DeviceApi.DeviceOnlineStateResponse.class)
             .setResponseConverter(new HttpConvertable<DeviceApi.DeviceOnlineStateResponse>() {
                 @Override
                 public DeviceApi.DeviceOnlineStateResponse onResponseConvert(@NotNull HttpRunnable<DeviceApi.DeviceOnlineStateResponse> httpRunnable, @NotNull HttpResponse<DeviceApi.DeviceOnlineStateResponse> httpResponse, @NotNull String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, DeviceApi.DeviceOnlineStateResponse.class);
                 }
             });
        } else /** use java rest */ {
            // The REST branch passes the same list object inside a typed request.
            DeviceApi.DeviceOnlineStateRequest req = new DeviceApi.DeviceOnlineStateRequest();
            req.devices = devices;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
             .postQueryDevicesOnlineState(userId, req));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.DeviceResponse> getSubscribedDeviceInfo(@NotNull String productId, int deviceId) {
        HttpRunnable<DeviceApi.DeviceResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // The device is addressed by product and device id, so product p1 with device 7 gives
            // /v2/product/p1/device/7.
            String url = baseUrl.concat("/v2/product/").concat(productId).concat("/device/").concat(String.valueOf(deviceId));
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(DeviceApi.DeviceResponse.class)
             .setResponseConverter(new HttpConvertable<DeviceApi.DeviceResponse>() {
                 @Override
                 public DeviceApi.DeviceResponse onResponseConvert(@NotNull HttpRunnable<DeviceApi.DeviceResponse> httpRunnable, @NotNull HttpResponse<DeviceApi.DeviceResponse> httpResponse, @NotNull String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, DeviceApi.DeviceResponse.class);
                 }
             });
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getDeviceInfo(productId, deviceId));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<String> setUserProperty(int userId, @NotNull String json) {
        HttpRunnable<String> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/property");
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .setPostContent(json);
            // No Gson parse happens here; the String result comes from StringConverter.
            httpRunnable = httpConfig.createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .setUserProperty(userId, json));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<String> getUserProperty(int userId) {
        HttpRunnable<String> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // Reads from the same /property path that setUserProperty posts to, this time with
            // GET.
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/property");
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .getUserProperty(userId));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<UserApi.TokenRefreshResponse> refreshToken(@NotNull String refreshToken) {
        HttpRunnable<UserApi.TokenRefreshResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/token/refresh");
            // The request carries the current access token as a header in addition to the
            // refresh_token form parameter.
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("refresh_token", refreshToken);
            httpRunnable = httpConfig.createHttpRunnable(UserApi.TokenRefreshResponse.class)
                    .setResponseConverter(new HttpConvertable<UserApi.TokenRefreshResponse>() {
                        @Override
                        public UserApi.TokenRefreshResponse onResponseConvert(HttpRunnable<UserApi.TokenRefreshResponse> httpRunnable, HttpResponse<UserApi.TokenRefreshResponse> httpResponse, String result) {
                            return GsonHelper.getDefaultGson().fromJson(result, UserApi.TokenRefreshResponse.class);
                        }
                    });
        } else /** use java rest */ {
            UserApi.TokenRefreshRequest request = new UserApi.TokenRefreshRequest();
            request.refreshToken = refreshToken;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .refreshToken(request));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<UserApi.UserInfoResponse> getUserInfo(int userId) {
        HttpRunnable<UserApi.UserInfoResponse> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // The user path has no suffix: /v2/user/ followed by the decimal id.
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId));
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(UserApi.UserInfoResponse.class)
                    .setResponseConverter(new HttpConvertable<UserApi.UserInfoResponse>() {
                        @Override
                        public UserApi.UserInfoResponse onResponseConvert(HttpRunnable<UserApi.UserInfoResponse> httpRunnable, HttpResponse<UserApi.UserInfoResponse> httpResponse, String result) {
                            return GsonHelper.getDefaultGson().fromJson(result, UserApi.UserInfoResponse.class);
                        }
                    });
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .getUserInfo(userId));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<List<DeviceApi.DataPointsResponse>> getDataPointMetaInfo(@NotNull String pid) {
        HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/product/").concat(pid).concat("/datapoints");
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            // No Class is given here. The converter supplies the element type through a TypeToken,
            // because a Class object cannot carry a List's element type.
            httpRunnable = httpConfig.createHttpRunnable(null)
                    .setResponseConverter(new HttpConvertable<List<DeviceApi.DataPointsResponse>>() {
                        @Override
                        public List<DeviceApi.DataPointsResponse> onResponseConvert(HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRunnable, HttpResponse<List<DeviceApi.DataPointsResponse>> httpResponse, String result) {
                            // The anonymous TypeToken subclass keeps List<DataPointsResponse>
                            // available at runtime. Without it, Gson could not build
                            // DataPointsResponse elements and would fall back to generic maps.
                            Type type = new TypeToken<List<DeviceApi.DataPointsResponse>>() {
                            }.getType();
                            return GsonHelper.getDefaultGson().fromJson(result, type);
                        }
                    });
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getDataPointList(pid));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.DeviceInfo> setDeviceSubscribedInfo(int userId, int deviceId, @NotNull PairingReadable info) {
        HttpRunnable<DeviceApi.DeviceInfo> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            // Posts to the user's /subscribe/info/ path for this device. The read and delete
            // methods address the same path with GET and PUT.
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/subscribe/info/").concat(String.valueOf(deviceId));
            JSONObject pairingObj = new JSONObject();
            // pairingObj is handed to getPairingInfoJson together with the names id and key, then
            // nested under pairing in the request body.
            info.getPairingInfoJson(pairingObj, "id", "key");
            JSONObject obj = new JSONObject();
            obj.put("pairing", pairingObj);

            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .setPostJson(obj)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(DeviceApi.DeviceInfo.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.DeviceInfo>() {
                        @Override
                        public DeviceApi.DeviceInfo onResponseConvert(HttpRunnable<DeviceApi.DeviceInfo> httpRunnable, HttpResponse<DeviceApi.DeviceInfo> httpResponse, String result) {
                            return GsonHelper.getDefaultGson().fromJson(result, DeviceApi.DeviceInfo.class);
                        }
                    });
        } else /** use java rest */ {
            // The REST branch formats both values itself. id is the decimal text of
            // getPairingId(), so 5 becomes "5", and key is getPairingSignature() converted by
            // ByteUtil.bytesToHex.
            DeviceApi.SubscribedInfo req = new DeviceApi.SubscribedInfo();
            req.pairing = new DeviceApi.PairingInfo();
            req.pairing.id = String.valueOf(info.getPairingId());
            req.pairing.key = ByteUtil.bytesToHex(info.getPairingSignature());
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .postDeviceSubscribedInfo(userId, deviceId, req));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.DeviceInfo> getDeviceSubscribedInfo(int userId, int deviceId) {
        HttpRunnable<DeviceApi.DeviceInfo> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/subscribe/info/").concat(String.valueOf(deviceId));
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(DeviceApi.DeviceInfo.class)
             .setResponseConverter(new HttpConvertable<DeviceApi.DeviceInfo>() {
                 @Override
                 public DeviceApi.DeviceInfo onResponseConvert(HttpRunnable<DeviceApi.DeviceInfo> httpRunnable, HttpResponse<DeviceApi.DeviceInfo> httpResponse, String result) {
                     return GsonHelper.getDefaultGson().fromJson(result, DeviceApi.DeviceInfo.class);
                 }
             });
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .getDeviceSubscribedInfo(userId, deviceId));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<String> deleteDeviceSubscribedInfo(int userId, int deviceId) {
        HttpRunnable<String> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/subscribe/info/").concat(String.valueOf(deviceId));
            // The body is a JSON array holding the single name pairing. It matches the one-element
            // String array that the REST branch passes.
            JSONArray array = new JSONArray();
            array.put("pairing");
            // The builder starts from newGetRequest(), but the verb is set to PUT and the array is
            // sent as the request body.
            HttpConfig httpConfig = HttpConfig.newGetRequest()
                    .setRequestMethod("PUT")
                    .setUrl(url)
                    .setPostJson(array)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            httpRunnable = httpConfig.createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());
        } else /** use java rest */ {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .deleteDeviceSubscribedInfo(userId, deviceId, new String[]{"pairing"}));
        }

        resetHttpTag();
        return httpRunnable;
    }

    @NotNull
    public HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> getDeviceSubscribedInfoList(int userId, @NotNull int... deviceIds) {
        HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> httpRunnable = null;
        if (isUseJavaHttp()) {
            String baseUrl = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost();
            String url = baseUrl.concat("/v2/user/").concat(String.valueOf(userId)).concat("/subscribe/infos");
            JSONObject object = new JSONObject();
            // deviceIds go into the body under device_list. The REST branch sets the same array on
            // QueryDeviceInfos.deviceList.
            object.put("device_list", deviceIds);
            HttpConfig httpConfig = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .setPostJson(object)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken());
            // As in getDataPointMetaInfo, no Class is given, and the generic
            // ListResponse<DeviceInfo> type is rebuilt with a TypeToken in the converter.
            httpRunnable = httpConfig.createHttpRunnable(null)
                    .setResponseConverter(new HttpConvertable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>() {
                        @Override
                        public DeviceApi.ListResponse<DeviceApi.DeviceInfo> onResponseConvert(HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> httpRunnable, HttpResponse<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> httpResponse, String result) {
                            Type type = new TypeToken<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>() {
                            }.getType();
                            return GsonHelper.getDefaultGson().fromJson(result, type);
                        }
                    });
        } else /** use java rest */ {
            DeviceApi.QueryDeviceInfos req = new DeviceApi.QueryDeviceInfos();
            req.deviceList = deviceIds;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi()
                    .postQueryDeviceSubscribedInfos(userId, req));
        }

        resetHttpTag();
        return httpRunnable;
    }

    /**
     * True when this thread's flag is Boolean.TRUE or when the SDK config enables Java HTTP
     * globally. An unset flag reads as null, and Boolean.TRUE.equals(null) is false, so the config
     * then decides alone. The flag can only add Java HTTP; it never forces the REST path while the
     * config asks for Java HTTP.
     */
    private boolean isUseJavaHttp() {
        return Boolean.TRUE.equals(tempUsingJavaHttpLocal.get()) || XLinkSDK.getConfig().isUseJavaHttp();
    }

    /**
     * remove() drops this thread's entry, so the next isUseJavaHttp() call on the thread sees null
     * and follows the config only.
     */
    private void resetHttpTag() {
        tempUsingJavaHttpLocal.remove();
    }
}
