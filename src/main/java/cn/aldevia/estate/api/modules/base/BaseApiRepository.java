/*
 * Singleton repository for the plugin and file endpoints, reached through the single instance held
 * by a nested holder class. Most methods turn a typed request object into a JSON string with
 * toJsonRequest and pass it to an interface from BaseApiManager, either the plugin API or the
 * other API. They then wrap that call with toRxObserver, together with the expected response
 * class, to return a typed Observable. The upload path differs: it passes the JSON through
 * HttpUtils.UrlSafeBase64 before use and sends the raw bytes as an octet-stream body.
 */
package cn.aldevia.estate.api.modules.base;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.otherapi.RequestXFileModifyInformation;
import cn.aldevia.api.model.otherapi.RequestXFileUploadPathParam;
import cn.aldevia.api.model.otherapi.ResponseXFileDownload;
import cn.aldevia.api.model.otherapi.ResponseXFileUpload;
import cn.aldevia.api.model.pluginapi.request.RequestPluginGetApplyToken;
import cn.aldevia.api.model.pluginapi.request.RequestPluginVerifyToken;
import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApkLatestVersion;
import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetApplyToken;
import cn.aldevia.api.model.pluginapi.response.ResponsePluginGetSplashWndPictureInfo;
import cn.aldevia.api.model.pluginapi.response.ResponsePluginVerifyToken;
import cn.aldevia.api.utils.HttpUtils;
import cn.aldevia.estate.api.component.ApiUtil;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseApiRepository extends ApiUtil {

    /**
     * The holder idiom defers creation until the first call, when Holder is initialised, and JVM
     * class initialisation makes that happen once even with concurrent callers.
     */
    public static BaseApiRepository getInstance() {
        return BaseApiRepository.Holder.INSTANCE;
    }

    /**
     * Private so that Holder.INSTANCE stays the only instance.
     */
    private BaseApiRepository() {
        // 禁止外界调用
    }

    /**
     * 获取凭证
     *
     * @param request 请求体
     */
    @NonNull
    public Observable<ResponsePluginGetApplyToken> getPluginApplyToken(@NonNull RequestPluginGetApplyToken request) {
        String jsonRequest = toJsonRequest(request);
        // The response class travels with the raw call so the Observable emits
        // ResponsePluginGetApplyToken rather than an untyped result.
        return toRxObserver(BaseApiManager.getInstance().getPluginApi().getPluginApplyToken(jsonRequest), ResponsePluginGetApplyToken.class);
    }

    /**
     * 验证凭证
     *
     * @param request 请求体
     */
    @NonNull
    public Observable<ResponsePluginVerifyToken> postPluginVerifyToken(@NonNull RequestPluginVerifyToken request) {
        String jsonRequest = toJsonRequest(request);
        return toRxObserver(BaseApiManager.getInstance().getPluginApi().postPluginVerifyToken(jsonRequest), ResponsePluginVerifyToken.class);
    }

    /**
     * 获取 APK 软件包更新信息
     *
     * @param appId  标识应用
     * @param corpId 企业ID
     */
    @NonNull
    public Observable<ResponsePluginGetApkLatestVersion> getPluginApkLatestVersion(@NonNull String appId, @NonNull String corpId) {
        // No JSON body is built here; appId and corpId go to the API method as two separate
        // arguments.
        return toRxObserver(BaseApiManager.getInstance().getPluginApi().getPluginApkLatestVersion(appId, corpId), ResponsePluginGetApkLatestVersion.class);
    }

    /**
     * 获取开机广告图信息
     *
     * @param request 请求体
     */
    @NonNull
    public Observable<ResponsePluginGetSplashWndPictureInfo> postPluginGetSplashWndPictureInfo(@NonNull ResponsePluginGetSplashWndPictureInfo request) {
        // The same type, ResponsePluginGetSplashWndPictureInfo, is serialised as the request and
        // named as the result class.
        String jsonRequest = toJsonRequest(request);
        return toRxObserver(BaseApiManager.getInstance().getPluginApi().postPluginGetSplashWndPictureInfo(jsonRequest), ResponsePluginGetSplashWndPictureInfo.class);
    }

    /**
     * Uploads a file: the path-parameter object becomes JSON, then URL-safe Base64 text, while the
     * byte array becomes the request body.
     */
    @NonNull
    public Observable<ResponseXFileUpload> postXFileUpload(@NonNull RequestXFileUploadPathParam request, @NonNull byte[] stream) {
        String jsonRequest = toJsonRequest(request);
        // Uses the okhttp3 RequestBody.create(MediaType, byte[]) overload, typing the body as
        // generic binary whatever the bytes hold.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), stream);
        return toRxObserver(BaseApiManager.getInstance().getOtherApi().postXFileUpload(HttpUtils.UrlSafeBase64(jsonRequest), requestBody), ResponseXFileUpload.class);
    }

    @NonNull
    public Observable<ResponseXFileDownload> getXFileDownload(@NonNull String sign) {
        // The sign string is passed through unchanged, with no JSON or Base64 step.
        return toRxObserver(BaseApiManager.getInstance().getOtherApi().getXFileDownload(sign), ResponseXFileDownload.class);
    }

    @NonNull
    public Observable<String> putXFileModifyInformation(@NonNull RequestXFileModifyInformation request) {
        String jsonRequest = toJsonRequest(request);
        // The result is typed as plain String, so callers receive the server's reply without a
        // model class.
        return toRxObserver(BaseApiManager.getInstance().getOtherApi().putXFileModifyInformation(jsonRequest), String.class);
    }

    /**
     * Loaded only when getInstance first touches it, which keeps construction lazy.
     */
    private static final class Holder {
        private static final BaseApiRepository INSTANCE = new BaseApiRepository();
    }
}
