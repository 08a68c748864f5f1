/*
 * A singleton model uploads a face photo and registers it as face recognition material, and
 * fetches face materials for a project. uploadFace either compresses and uploads a local image
 * first and then registers its download url, or registers an existing url directly. The
 * registration reply is reduced to a FaceUploadResult by reading msg and err from JSON nested
 * under output.result. getFaceMaterials runs one request per callback-cache slot and sends the
 * results through that slot.
 */
package cn.aldevia.park.modules.servicepage.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.otherapi.RequestXFileUploadPathParam;
import cn.aldevia.api.model.otherapi.ResponseXFileUpload;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.BitmapUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessAddFaceRecognitionMaterial;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetFaceRecognitionMaterials;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessAddFaceRecognitionMaterial;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetFaceRecognitionMaterials;
import cn.aldevia.estate.api.modules.base.BaseApiRepository;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.park.api.converter.FaceMaterialConverter;
import cn.aldevia.user.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class FaceCollectModel extends BaseModel {

    /**
     * Uses the holder idiom: the instance is created when getInstance first touches Holder, and
     * the JVM's class initialization makes that creation thread-safe.
     */
    public static FaceCollectModel getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static final FaceCollectModel sInstance = new FaceCollectModel();
    }

    /**
     * Private, so Holder creates the only instance.
     */
    private FaceCollectModel() {
    }

    /**
     * Shared field cleared in onFinal. uploadFace keeps each call's download url in a local holder
     * instead, since every call on the singleton shares this field.
     */
    String uploadUrl;

    public void uploadFace(@NonNull String projectId,
                           @NonNull String userName,
                           @NonNull String filePath,
                           @Nullable String fileUrl,
                           @NonNull final OnResponseCallback<FaceUploadResult> callback) {
        // The user id is read once per call and captured by the inner functions.
        final String currentUserId = UserInfo.getCurrentUserId();
        // A one-element array lets the flatMap write the url and the later map read it within this
        // call only. When fileUrl is given, nothing writes it, so result.url is null.
        final String[] callUploadUrl = new String[1];
        Observable<ResponseSmartAccessAddFaceRecognitionMaterial> getUploadInfo;
        // TextUtils.isEmpty is true for both null and "", and either one routes to a fresh upload
        // of filePath.
        if (TextUtils.isEmpty(fileUrl)) {
            Observable<ResponseXFileUpload> observableByte = uploadFile(filePath);
            // flatMap sends the registration request only after the file upload emits its
            // response.
            getUploadInfo = observableByte.flatMap(new Function<ResponseXFileUpload, ObservableSource<ResponseSmartAccessAddFaceRecognitionMaterial>>() {
                @Override
                public ObservableSource<ResponseSmartAccessAddFaceRecognitionMaterial> apply(ResponseXFileUpload data) throws Exception {
                    callUploadUrl[0] = data.downloadUrl;
                    return EstateApiRepository.getInstance().postSmartAccessAddFaceRecognitionMaterial(projectId, currentUserId, userName, data.downloadUrl);
                }
            });
        } else {
            // An existing url skips the file upload and is registered directly.
            getUploadInfo = EstateApiRepository.getInstance().postSmartAccessAddFaceRecognitionMaterial(projectId, currentUserId, userName, fileUrl);
        }
        getUploadInfo.map(new Function<ResponseSmartAccessAddFaceRecognitionMaterial, FaceUploadResult>() {
            @Override
            public FaceUploadResult apply(ResponseSmartAccessAddFaceRecognitionMaterial result) throws Exception {
                FaceUploadResult faceUploadResult = new FaceUploadResult();
                faceUploadResult.code = result.data.code;
                faceUploadResult.content = result.data.content;
                faceUploadResult.url = callUploadUrl[0];
                // Falls back to the response's msg when content is empty.
                if (TextUtils.isEmpty(faceUploadResult.content)) {
                    faceUploadResult.content = result.data.msg;
                }
                // only the message parsed from output.result is kept as content
                String content = faceUploadResult.content;
                // Cleared first, so content stays null unless the JSON below yields a msg.
                faceUploadResult.content = null;
                try {
                    // Example: {"output":{"result":{"msg":"ok","err":"0"}}} gives content "ok" and
                    // code "0". Plain text throws JSONException and lands in the catch, leaving
                    // content null and code unchanged.
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("output")) {
                        JSONObject output = jsonObject.getJSONObject("output");
                        if (output.has("result")) {
                            JSONObject resultItem = output.getJSONObject("result");
                            if (resultItem.has("msg")) {
                                faceUploadResult.content = resultItem.getString("msg");
                            }
                            if (resultItem.has("err")) {
                                // When err is present, its value replaces the code from the
                                // response.
                                faceUploadResult.code = resultItem.getString("err");
                            }
                        }
                    }
                } catch (Exception ignore) {
                    faceUploadResult.content = null;
                }
                return faceUploadResult;
            }
        }).subscribe(new DefaultApiObserver<FaceUploadResult>() {
            @Override
            public void onSuccess(FaceUploadResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                // This overload hands the error straight to this call's callback, unlike the
                // cache-key form in getFaceMaterials.
                onCommonError(error.code, error.msg, callback);
            }

            @Override
            public void onFinal(boolean success) {
                // onFinal runs on both success and failure and clears the shared field each time.
                uploadUrl = null;
            }
        });
    }

    public void getFaceMaterials(@NonNull String projectId,
                                 @Nullable int taskId,
                                 @NonNull OnResponseCallback<List<FaceMaterial>> callback) {
        // If the callback cannot be cached under key 70, the method returns and sends no request.
        // The same key routes the later success or error to this callback.
        if (!putCallbackCache(70, callback)) {
            return;
        }
        RequestSmartAccessGetFaceRecognitionMaterials request = new RequestSmartAccessGetFaceRecognitionMaterials();
        int channelId = 1;
        request.channelId = channelId;
        // taskId is sent as a string in personId.
        request.personId = String.valueOf(taskId);
        // The query is limited with withSingleLimit and ordered descending by create_time.
        request.withSingleLimit().withDESCOrder("create_time");

        EstateApiRepository.getInstance().postSmartAccessGetFaceRecognitionMaterials(projectId, request)
                .subscribe(new DefaultApiObserver<ResponseSmartAccessGetFaceRecognitionMaterials>() {
                    @Override
                    public void onSuccess(ResponseSmartAccessGetFaceRecognitionMaterials responseSmartAccessGetFaceRecognitionMaterials) {
                        // A null list reaches the callback as null, not as an empty list, so
                        // callers must check for null.
                        if (responseSmartAccessGetFaceRecognitionMaterials.data.list != null) {
                            returnCallbackSuccess(70, EntityConverter.getConverter(FaceMaterialConverter.class)
                                    .convertList(responseSmartAccessGetFaceRecognitionMaterials.data.list));
                        } else {
                            returnCallbackSuccess(70, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(70, error.code, error.msg);
                    }
                });
    }


    /**
     * Turns a local image path into an upload response: decode the file, compress it to bytes,
     * then post the bytes as a jpg.
     */
    private Observable<ResponseXFileUpload> uploadFile(final String mFilePath) {
        return Observable.just(mFilePath)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, byte[]>() {
                    @Override
                    public byte[] apply(String s) throws Exception {
                        Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
                        // Converts the decoded bitmap to bytes through BitmapUtil with the
                        // arguments false and 50.
                        return BitmapUtil.Bitmap2Bytes(bitmap, false, 50);
                    }
                })
                .flatMap(new Function<byte[], ObservableSource<ResponseXFileUpload>>() {
                    @Override
                    public ObservableSource<ResponseXFileUpload> apply(byte[] bytes) throws Exception {
                        // The upload request is typed with the "jpg" extension, matching the bytes
                        // produced above.
                        RequestXFileUploadPathParam request = new RequestXFileUploadPathParam("jpg");
                        return BaseApiRepository.getInstance().postXFileUpload(request, bytes);
                    }
                });
    }


}
