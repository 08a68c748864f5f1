/*
 * Singleton model that loads, edits and stores the current user's profile and handles push
 * registration for this device. getUserInfo fetches detail info and converts it to a UserInfo,
 * then chains getUserProperty to attach the server-side properties, saving the result locally.
 * updateUserInfo sends the base info and then the properties, and saves the user once that chain
 * succeeds. registerPush needs setRegisterPushDeviceId and an access token first, and it records
 * the outcome in a preference under KEY_PUSH_REGISTER_STATUS. clearCache drops the stored user,
 * and registerConverter registers the three converters the requests look up.
 */
package cn.aldevia.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.userapi.UserBaseInfo;
import cn.aldevia.api.model.userapi.message.request.RequestUserUnregisterPushAli;
import cn.aldevia.api.model.userapi.user.request.RequestUserModifyUserBaseInfo;
import cn.aldevia.api.model.userapi.user.request.RequestUserSetProperty;
import cn.aldevia.api.model.userapi.user.response.ResponseUserAvatarUpload;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetProperty;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetUserDetailInfo;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.BitmapUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.UserMessageApi;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.user.converter.UserInfo2UserBaseInfoConverter;
import cn.aldevia.user.converter.UserInfo2UserPropertyConverter;
import cn.aldevia.user.converter.UserInfoConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoModel extends BaseModel {

    /**
     * Preference key that is set to true after a successful push registration and to false at the
     * start of unregisterPush.
     */
    public static final String KEY_PUSH_REGISTER_STATUS = "KEY_PUSH_REGISTER_STATUS";
    /**
     * The JVM initializes Holder on the first call here, so the single instance is created lazily
     * and only once.
     */
    public static UserInfoModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * Push device token that registerPush sends; it stays null until setRegisterPushDeviceId is
     * called.
     */
    private String mRegisterPushDeviceId;

    private static class Holder {
        private static final UserInfoModel sInstance = new UserInfoModel();
    }

    private UserInfoModel() {
    }

    /**
     * Passes a null userId, which the overload replaces with the stored current user id.
     */
    public void getUserInfo(@NonNull final Context context, @NonNull OnResponseCallback<UserInfo> callback) {
        getUserInfo(context,null, callback);
    }

    public void getUserInfo(@NonNull final Context context, @Nullable String userId, @NonNull OnResponseCallback<UserInfo> callback) {
        // The request runs only when putCallbackCache returns true. REQUEST_USER_INFO is also
        // the key passed to returnCallbackSuccess and onCommonError below.
        if (putCallbackCache(REQUEST_USER_INFO, callback)) {
            // A null or empty userId falls back to the stored current user.
            if (TextUtils.isEmpty(userId)) {
                userId = UserInfo.getCurrentUserId();
            }
            // Copied into a final local because the anonymous Function captures it, and Java
            // requires captured locals to be effectively final.
            final String finalUserId = userId;
            EstateUserRepository.getInstance().getUserDetailInfo(userId)
                    .flatMap(new Function<ResponseUserGetUserDetailInfo, ObservableSource<UserInfo>>() {
                        @Override
                        public ObservableSource<UserInfo> apply(ResponseUserGetUserDetailInfo responseUserGetUserDetailInfo) throws Exception {
                            UserInfo userInfo = EntityConverter.getConverter(UserInfoConverter.class).convert(responseUserGetUserDetailInfo);
                            // When the server has no nickname, one is built from the mobile number
                            // by CommonUtil and written back with updateUserInfo. That update runs
                            // on its own, and with a null callback its result is not reported.
                            if (TextUtils.isEmpty(userInfo.getNickName())) {
                                userInfo.setNickName(CommonUtil.getUserNickName(context, null, userInfo.getMobile()));
                                updateUserInfo(userInfo, null);
                            }
                            // Saved here so the base info is stored even if the property request
                            // then fails; on success it is saved again with the properties
                            // attached.
                            UserInfo.saveCurrentUserInfo(userInfo);
                            return getUserProperty(userInfo, finalUserId);
                        }
                    }).subscribe(new DefaultApiObserver<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    UserInfo.saveCurrentUserInfo(result);
                    returnCallbackSuccess(REQUEST_USER_INFO, result);
                }

                @Override
                public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                    onCommonError(REQUEST_USER_INFO, error.code, error.msg);
                }
            });
        }
    }


    /**
     * Sends the base profile fields, then the property map, and saves userInfo as the current user
     * only after the whole chain succeeds, so a failure leaves the stored user unchanged. The
     * callback may be null, and then both outcomes are dropped.
     */
    public void updateUserInfo(@NonNull final UserInfo userInfo, @Nullable final OnResponseCallback<String> callback) {

        UserBaseInfo baseInfo = EntityConverter.getConverter(UserInfo2UserBaseInfoConverter.class).convert(userInfo);
        RequestUserModifyUserBaseInfo request = new RequestUserModifyUserBaseInfo(baseInfo);

        EstateUserRepository.getInstance().putUserModifyUserBaseInfo(String.valueOf(userInfo.getUserId()), request)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        // Built from the same UserInfo; if this map has no entries, the base-info
                        // response string is passed through as the result.
                        Map<String, Object> property = EntityConverter.getConverter(UserInfo2UserPropertyConverter.class).convert(userInfo);
                        if (property.isEmpty()) {
                            return Observable.just(s);
                        } else {
                            return updateUserProperty(String.valueOf(userInfo.getUserId()), property);
                        }
                    }
                }).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                UserInfo.saveCurrentUserInfo(userInfo);
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (callback != null)
                    onCommonError(error.code, error.msg, callback);
            }
        });
    }

    /**
     * Decodes the image file at path into a Bitmap on the io scheduler and turns it into bytes
     * with BitmapUtil. It uploads the bytes with imageType and hands the returned url to the
     * callback; errors reported to onFail go to onCommonError.
     */
    public void uploadAvatar(@NonNull final String path, @NonNull final String imageType,final @NonNull OnResponseCallback<String> callback) {
        Observable.just(path)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, byte[]>() {
                    @Override
                    public byte[] apply(String s) throws Exception {
                        Bitmap bmp = BitmapFactory.decodeFile(s);
                        return BitmapUtil.Bitmap2Bytes(bmp);
                    }
                }).flatMap(new Function<byte[], ObservableSource<ResponseUserAvatarUpload>>() {
            @Override
            public ObservableSource<ResponseUserAvatarUpload> apply(byte[] bytes) throws Exception {
                return EstateUserRepository.getInstance().postUserAvatarUpload(imageType, bytes);
            }
        }).subscribe(new DefaultApiObserver<ResponseUserAvatarUpload>() {
            @Override
            public void onSuccess(ResponseUserAvatarUpload result) {
                callback.onSuccess(result.url);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                onCommonError(error.code, error.msg, callback);
            }
        });
    }

    /**
     * Stores the token that registerPush sends; registerPush does nothing until this has been set.
     */
    public void setRegisterPushDeviceId( String id){
        mRegisterPushDeviceId = id;
    }

    /**
     * Registers the stored device token for push under the current XLink uid. It returns without a
     * request when either the device token or the access token is empty.
     */
    public void registerPush(){
        String id = mRegisterPushDeviceId;
        if( TextUtils.isEmpty(id) || TextUtils.isEmpty(XLinkUserManager.getInstance().getAccessToken())) {
            Log.d("register","not register but should not happened ");
            return;
        }

        UserMessageApi.RegisterAlipushRequest requst = new UserMessageApi.RegisterAlipushRequest();
        requst.appId = BaseApplication.getInstance().getAppConfig().getAppId();
        requst.deviceToken = id;
        requst.noticed = true;
        requst.openType = XLinkRestfulEnum.PushMessageOpenType.APPLICATION;
        requst.notifyType = XLinkRestfulEnum.PushMessageNotifyType.BOTH;
        Log.d("register","try register ali: ");

        // The call is enqueued, so the result arrives later in one of the two callbacks below.
        XLinkRestful.getApplicationApi().postUserRegisterAlipush(XLinkUserManager.getInstance().getUid(),requst).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("postUserRegisterAlipush","onResponse: ");
                // Retrofit calls onResponse for any HTTP reply, so the flag is set only for a
                // successful status code.
                if (response.isSuccessful())
                    XLinkAgent.getInstance().getPreferenceHelper().setBooleanValue(KEY_PUSH_REGISTER_STATUS, true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, and the preference flag keeps its previous
                // value.
                Log.d("postUserRegisterAlipush","onFailure: " + t.getLocalizedMessage());
            }
        });
    }
    /**
     * Clears the registration flag before sending the request, so the flag reads false even if the
     * server call then fails. It uses the stored current user id, and the callback may be null.
     */
    public void unregisterPush(String appId, final OnResponseCallback<String> callback) {
        XLinkAgent.getInstance().getPreferenceHelper().setBooleanValue(KEY_PUSH_REGISTER_STATUS, false);
        String uid = UserInfo.getCurrentUserId();

        RequestUserUnregisterPushAli request = new RequestUserUnregisterPushAli();
        request.appId = appId;

        EstateUserRepository.getInstance().postUserUnregisterPushAli(uid, request)
                .subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (callback != null) {
                    // Error code 4041020 is passed to the callback as a success with an empty
                    // string; any other error goes to onFailed.
                    if(error.code==4041020)
                        callback.onSuccess("");
                    else
                        callback.onFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        super.clearCache();
        UserInfo.removeCurrentUserInfo();
    }

    /**
     * Registers the three converters that getUserInfo and updateUserInfo fetch through
     * EntityConverter.getConverter.
     */
    public void registerConverter() {
        EntityConverter.registerConverters(
                UserInfoConverter.class,
                UserInfo2UserBaseInfoConverter.class,
                UserInfo2UserPropertyConverter.class
        );
    }

    /**
     * Fetches the user's properties, attaches them to the given UserInfo and emits that same
     * object.
     */
    private Observable<UserInfo> getUserProperty(final UserInfo userInfo, String userId) {
        return EstateUserRepository.getInstance().getUserProperty(userId)
                .flatMap(new Function<ResponseUserGetProperty, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(ResponseUserGetProperty responseUserGetProperty) throws Exception {
                        userInfo.setProperty(responseUserGetProperty);
                        // Cloud intercom counts as on unless the property is present and false: a
                        // missing value gives true, true gives true, and false gives false.
                        boolean isCloudIntercomOn = !(responseUserGetProperty.get("cloud_intercom_state") != null && !(Boolean) responseUserGetProperty.get("cloud_intercom_state"));
                        userInfo.setCloudIntercomOn(isCloudIntercomOn);
                        return Observable.just(userInfo);
                    }
                });
    }
    /**
     * Copies every entry of the map into a RequestUserSetProperty and posts it; the observable
     * emits the server's String reply.
     */
    private Observable<String> updateUserProperty(String userId, Map<String, Object> property) {
        RequestUserSetProperty request = new RequestUserSetProperty();
        for (Map.Entry<String, Object> entry : property.entrySet()) {
            request.put(entry.getKey(), entry.getValue());
        }
        return EstateUserRepository.getInstance().postUserSetProperty(userId, request);
    }

}
