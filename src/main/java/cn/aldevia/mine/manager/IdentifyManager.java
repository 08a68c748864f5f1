/*
 * Singleton that serves the identity and property certification screens. It compresses and uploads
 * certificate images, submits personal and house certification applications, and fetches the
 * projects, areas, buildings, units, floors and houses a user drills through to pick a house. Most
 * public methods build a request, call a repository Observable and report through an
 * OnResponseCallback. Several getters first register their callback with putCallbackCache under a
 * numeric key, then answer through returnCallbackSuccess or onCommonError with that same key, so
 * the key must match across all three calls. Apart from install-mode projects, the create*Request
 * methods return Observables that sort the fetched list with compareLevelName, and the getters
 * then convert that sorted list.
 */
package cn.aldevia.mine.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BasePageListResponse;
import cn.aldevia.api.model.BasePageResponse;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.api.model.common.RequestQuery;
import cn.aldevia.api.model.otherapi.RequestXFileUploadPathParam;
import cn.aldevia.api.model.otherapi.ResponseXFileUpload;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.BitmapUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.estate.api.models.houseapi.HouseArea;
import cn.aldevia.estate.api.models.houseapi.HouseBuilding;
import cn.aldevia.estate.api.models.houseapi.HouseCertificateId;
import cn.aldevia.estate.api.models.houseapi.HouseFloor;
import cn.aldevia.estate.api.models.houseapi.HouseProject;
import cn.aldevia.estate.api.models.houseapi.HouseUnit;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseApplyCertificate;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetHouseCertificates;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetProjects;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUnits;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseSendCertificateSmsVerifyCode;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseApplyCertificate;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetHouseCertificates;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetProjects;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUnits;
import cn.aldevia.estate.api.models.userapi.UserCertificateConfig;
import cn.aldevia.estate.api.models.userapi.UserIdentifyCertificate;
import cn.aldevia.estate.api.models.userapi.request.RequestUserAutoIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.request.RequestUserGetIdentifyCertificates;
import cn.aldevia.estate.api.models.userapi.request.RequestUserIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserAutoIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserGetIdentifyCertificate;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserUploadIdentifyCertificateFile;
import cn.aldevia.estate.api.modules.base.BaseApiRepository;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.house.HouseBean;
import cn.aldevia.house.HouseModel;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.api.converter.House2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseArea2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseBuilding2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseFloor2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseIdentifyConverter;
import cn.aldevia.mine.api.converter.HouseProject2ProjectConverter;
import cn.aldevia.mine.api.converter.HouseUnit2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.UserIdentifyCertificate2IdentifyConverter;
import cn.aldevia.mine.house.model.BusinessContactEntity;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.house.model.Project;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.utils.MineCommonUtil;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IdentifyManager extends BaseModel {

    /**
     * Returns the instance held by Holder. Holder's static field is initialized when Holder is
     * first used, so the instance is created on the first call and every later caller shares it.
     */
    public  static IdentifyManager getInstance() {
        return IdentifyManager.Holder.sInstance;
    }

    /**
     * Nested holder used only by getInstance; keeping the field here defers construction until
     * getInstance first runs.
     */
    private static class Holder {
        private final static IdentifyManager sInstance = new IdentifyManager();
    }

    IdentifyManager() {  }

    /**
     * 上传认证文件
     * @param context 上下文
     * @param url 图片地址
     * @param callback 回调
     */
    public void uploadCertificationFile(Context context, final String url, final OnResponseCallback<String> callback) {
        // loadFile compresses the image and emits one File, map reads it into bytes, flatMap posts
        // those bytes as "image/jpg", and the observer hands back the uploaded file's id.
        // subscribeOn(io) moves the compression and the file read onto an IO thread instead of the
        // caller's. A compression error travels down the same chain as a failure instead of a
        // file.
        Observable.create((ObservableOnSubscribe<File>) (fileEmitter) -> loadFile(url,fileEmitter))
            .subscribeOn(Schedulers.io())
            .map((Function<File, byte[]>) BitmapUtil::file2Bytes)
            .flatMap((Function<byte[],ObservableSource<ResponseUserUploadIdentifyCertificateFile>>)bytes -> EstateUserRepository.getInstance().postUserUploadIdentifyCertificateFile("image/jpg",bytes))
            .subscribe(new DefaultApiObserver<ResponseUserUploadIdentifyCertificateFile>() {
                @Override
                public void onSuccess(ResponseUserUploadIdentifyCertificateFile result) {
                    // Only the id field of the upload response reaches the callback; the other
                    // response fields are dropped.
                    callback.onSuccess(result.id);
                }

                @Override
                public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                    // Failures go through onCommonError with the caller's callback rather than a
                    // cache key, because this method never registers its callback with
                    // putCallbackCache.
                    onCommonError(error.code,error.msg,callback);
                }
            });
    }

    /**
     * 上传认证文件
     * @param context 上下文
     * @param localPath 图片本地路径
     * @param callback 回调
     */
    public void uploadFiles(Context context, final String localPath, final OnResponseCallback<Pair<String, String>> callback) {
        // Same compress, read and upload chain as uploadCertificationFile, but it posts to the
        // generic file upload with a file type taken from the path. No scheduler is set here, so
        // loading starts on the thread that subscribes.
        Observable.create((ObservableOnSubscribe<File>) (fileEmitter) -> loadFile(localPath,fileEmitter))
                .map((Function<File, byte[]>) BitmapUtil::file2Bytes)
                .flatMap((Function<byte[], ObservableSource<ResponseXFileUpload>>) (bytes) -> {
                    // getFileType reads the original localPath rather than the compressed File, so
                    // the type comes from the source path's extension.
                    String type = getFileType(localPath);
                    RequestXFileUploadPathParam request = new RequestXFileUploadPathParam(type);
                    // publicRead is set to false on the upload request, so the file is not
                    // requested as publicly readable.
                    request.publicRead =false;
                    return BaseApiRepository.getInstance().postXFileUpload(request, bytes);
                })
                .subscribe(new DefaultApiObserver<ResponseXFileUpload>() {
                    @Override
                    public void onSuccess(ResponseXFileUpload result) {
                        // The callback gets the file id as the Pair's first value and its download
                        // URL as the second.
                        callback.onSuccess(new Pair<>(result.id,result.downloadUrl));
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        // Unlike most methods here, the failure goes straight to callback.onFailed
                        // and skips onCommonError.
                        callback.onFailed(error.code,error.msg);
                    }
                });
    }

    /**
     * 身份证认证（人工）
     * @param certificationId 身份证号码
     * @param userName 真实姓名
     * @param phone 手机号
     * @param frontId 身份证正面
     * @param backId 身份证反面
     * @param callback
     */
    public void applyIdCardCertification(final String certificationId, final String userName, final String phone, final String frontId, final String backId, final OnResponseCallback<UserIdentifyCertificate> callback) {
        // Manual ID card application. Certificate type 1 is used for the ID card, and the two file
        // ids go into the config's front and back fields. No certificateFileIds list is set on
        // this path.
        RequestUserIdentifyCertificateApplication request = new RequestUserIdentifyCertificateApplication();
        request.certificateId = certificationId;
        request.certificateType = 1;
        request.phone = phone;
        request.userName = userName;
        request.config = new UserCertificateConfig();
        request.config.certificateIdFront = frontId;
        request.config.certificateIdBack = backId;

        EstateUserRepository.getInstance().postUserIdentifyCertificateApplication(request)
                .subscribe(new DefaultApiObserver<ResponseUserIdentifyCertificateApplication>() {
                    @Override
                    public void onSuccess(ResponseUserIdentifyCertificateApplication result) {
                        // The response object is handed over as the UserIdentifyCertificate that
                        // the callback expects, so the response type must stay assignable to
                        // UserIdentifyCertificate for this to compile.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(error.code,error.msg,callback);
                    }
                });
    }

    /**
     * 身份证认证（自动）
     * @param certificationId 身份证号码
     * @param userName 真实姓名
     * @param phone 手机号
     * @param frontImg 身份证正面照片
     * @param reverseImg 身份证反面照片
     * @param callback
     */
    public void applyIdCardAutoCertification(final String certificationId, final String userName, final String phone, final String frontImg, final String reverseImg, final OnResponseCallback<UserIdentifyCertificate> callback) {
        // Sets the same fields as applyIdCardCertification, including certificate type 1, but
        // sends them as an automatic application to a separate repository endpoint.
        RequestUserAutoIdentifyCertificateApplication request = new RequestUserAutoIdentifyCertificateApplication();
        request.certificateId = certificationId;
        request.certificateType = 1;
        request.phone = phone;
        request.userName = userName;
        request.config = new UserCertificateConfig();
        request.config.certificateIdFront = frontImg;
        request.config.certificateIdBack = reverseImg;

        EstateUserRepository.getInstance().postUserAutoIdentifyCertificateApplication(request)
                .subscribe(new DefaultApiObserver<ResponseUserAutoIdentifyCertificateApplication>() {
                    @Override
                    public void onSuccess(ResponseUserAutoIdentifyCertificateApplication result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(error.code,error.msg,callback);
                    }
                });
    }

    /**
     * 其他认证
     * @param certificationId 证件号
     * @param userName 真实姓名
     * @param phone 手机号
     * @param type 证件类型
     * @param certificateFileIds 证件照片id
     * @param callback
     */
    public void applyOtherCertification(final String certificationId, final String userName, final String phone, final String type, final List<String> certificateFileIds, final OnResponseCallback<ResponseUserIdentifyCertificateApplication> callback) {
        // Maps the displayed certificate name to a numeric certificate type. Any name that is not
        // listed keeps the default 3, which is the same value as the first case. For example, "护照"
        // gives 2 and "港澳通行证" gives 4. A null type makes the String switch throw
        // NullPointerException before any request is built.
        int userCertificateType=3;
        switch (type){
            case "军官证":
                userCertificateType=3;
                break;
            case "护照":
                userCertificateType=2;
                break;
            case "港澳通行证":
                userCertificateType=4;
                break;
        }
        RequestUserIdentifyCertificateApplication request = new RequestUserIdentifyCertificateApplication();
        request.certificateId = certificationId;
        request.certificateType = userCertificateType;
        request.phone = phone;
        request.userName = userName;
        request.config = new UserCertificateConfig();
        // Other certificates carry a list of uploaded file ids instead of separate front and back
        // fields.
        request.config.certificateFileIds = certificateFileIds;

        EstateUserRepository.getInstance().postUserIdentifyCertificateApplication(request)
                .subscribe(new DefaultApiObserver<ResponseUserIdentifyCertificateApplication>() {
                    @Override
                    public void onSuccess(ResponseUserIdentifyCertificateApplication result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(error.code,error.msg,callback);
                    }
                });
    }

    /**
     * 获取身份证认证信息
     * @param callback
     */
    public void getUserCertification(@NonNull final OnResponseCallback<Identity> callback){
        // Registers the callback under key 30. If putCallbackCache returns false, the method
        // returns without sending a request. The same key 30 is passed to returnCallbackSuccess
        // and onCommonError below, so all three must change together.
        if (!putCallbackCache(30, callback)) {
            return;
        }
        // Ordering by create_time descending with a limit of 1 asks the server for only the newest
        // certificate record.
        Map<String,String> orderMap = new HashMap<>();
        orderMap.put("create_time", "desc");
        RequestUserGetIdentifyCertificates request = new RequestUserGetIdentifyCertificates();
        request.limit = 1;
        request.order = orderMap;
        EstateUserRepository.getInstance().postUserGetIdentifyCertificates(request)
                .map((Function<ResponseUserGetIdentifyCertificate, Identity>) responseUserGetIdentifyCertificate -> {
                    List<Identity> identity = EntityConverter.getConverter(UserIdentifyCertificate2IdentifyConverter.class)
                            .convertList(responseUserGetIdentifyCertificate.list);
                    // The newest converted record is saved as the current identity before it is
                    // returned, and clearCache removes it again. When the list is empty, an empty
                    // Identity is returned and saveCurrentIdentity is not called.
                    if(!identity.isEmpty()){
                        Identity identityEntity = identity.get(0);
                        Identity.saveCurrentIdentity(identityEntity);
                        return identityEntity;
                    }else{
                        return new Identity();
                    }
                })
                .subscribe(new DefaultApiObserver<Identity>() {
                    @Override
                    public void onSuccess(Identity result) {
                        // Success is reported through the cache key rather than directly to the
                        // callback passed in.
                        returnCallbackSuccess(30,result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(30,error.code,error.msg);
                    }
                });
    }


    /**
     * 获取项目列表，安装模式下获取已绑定房屋所属的项目
     *
     * @param filterCityCode 城市筛选，可不填
     * @param houseType 用户还是工程商
     * @param callback
     */
    public void getProjectList(@Nullable String filterCityCode, int houseType, final @NonNull OnResponseCallback<List<Project>> callback) {
        // This call is not guarded by putCallbackCache, so every call sends its own request and
        // answers its own callback directly. Errors are read with getErrorCode and getErrorDescStr
        // instead of the code and msg fields used elsewhere.
        createGetProjectsRequest(filterCityCode, houseType)
                .subscribe(new DefaultApiObserver<List<Project>>() {
                    @Override
                    public void onSuccess(List<Project> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(error.getErrorCode(),error.getErrorDescStr(),callback);
                    }
                });
    }
    /**
     * 获取地区列表
     * @param projectId 小区ID
     * @param callback
     */
    public void getAreaList(final @NonNull String projectId, final @NonNull OnResponseCallback<List<BusinessContactEntity>> callback){
        // Key 41 ties this callback to the success and error reports below, and a false return
        // from putCallbackCache stops the request. The area list is converted after
        // createGetAreasRequest has sorted it.
        if (!putCallbackCache(41, callback)) {
            return;
        }
        createGetAreasRequest(projectId)
            .subscribe(new DefaultApiObserver<ResponseHouseGetAreas>() {
                @Override
                public void onSuccess(ResponseHouseGetAreas result) {
                    List<HouseArea> list = result.data.list;
                    returnCallbackSuccess(41, new HouseArea2LevelContactEntityConverter().convertList(list));
                }

                @Override
                public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                    onCommonError(41,error.code,error.msg);
                }
            });
    }
    /**
     * 获取楼栋列表
     * @param projectId 小区ID
     * @param areaId 地区ID
     * @param callback
     */
    public void getBuildingList(final @NonNull String projectId, final @NonNull String areaId, final @NonNull OnResponseCallback<List<BusinessContactEntity>> callback){
        // Same cache pattern under key 42. Buildings are filtered by both the project id and the
        // area id.
        if (!putCallbackCache(42, callback)) {
            return;
        }
        createGetBuildingsRequest(projectId, areaId)
                .subscribe(new DefaultApiObserver<ResponseHouseGetBuildings>() {
            @Override
            public void onSuccess(ResponseHouseGetBuildings result) {
                List<HouseBuilding> list = result.data.list;
                returnCallbackSuccess(42, new HouseBuilding2LevelContactEntityConverter().convertList(list));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                onCommonError(42,error.code,error.msg);
            }
        });
    }

    /**
     * 获取单元列表
     * @param buildingId 楼栋ID
     * @param callback
     */
    public void getUnitList(final @NonNull String buildingId, final @NonNull OnResponseCallback<List<BusinessContactEntity>> callback){
        // Same cache pattern under key 43. Units are fetched by building id only.
        if (!putCallbackCache(43, callback)) {
            return;
        }
        createGetUnitsRequest(buildingId).subscribe(new DefaultApiObserver<ResponseHouseGetUnits>() {
            @Override
            public void onSuccess(ResponseHouseGetUnits result) {
                // Converts the response list directly, after createGetUnitsRequest has sorted it
                // by name.
                returnCallbackSuccess(43, new HouseUnit2LevelContactEntityConverter().convertList(result.data.list));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                onCommonError(43,error.code,error.msg);
            }
        });
    }

    /**
     *  获取楼层
     * @param id unitId/buildingId
     * @param isUnit 是否是单元类型
     * @param callback 获取对应的楼层
     */
    public void getFloorList(final @NonNull String id, final boolean isUnit, final @NonNull OnResponseCallback<List<BusinessContactEntity>> callback) {
        // Key 45. id is a unit id when isUnit is true; otherwise it is a building id whose
        // unit-less floors are requested, as createGetFloorsRequest shows.
        if (!putCallbackCache(45, callback)) {
            return;
        }
        createGetFloorsRequest(id, isUnit).subscribe(new DefaultApiObserver<ResponseHouseGetFloors>() {
            @Override
            public void onSuccess(ResponseHouseGetFloors result) {
                List<HouseFloor> list = result.data.list;
                returnCallbackSuccess(45, new HouseFloor2LevelContactEntityConverter().convertList(list));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                onCommonError(45,error.code,error.msg);
            }
        });
    }

    /**
     * 获取我的房产
     * @param houseType 房子类型
     * @param callback 回调
     */
    public void getOwnerHouseList(int houseType, final @NonNull OnResponseCallback<List<HouseBean>> callback) {
        // Delegates entirely to HouseModel; no request is built and no callback is cached here.
        HouseModel.getInstance().getHouseList(houseType, callback);
    }

    /**
     * 获取房产认证信息，切记，0是成功，1是进行中，2是失败
     * @param callback 回调
     */
    public void getHouseCertification(final @NonNull OnResponseCallback<List<List<HouseIdentify>>> callback) {
        // Key 20 guards this request. Up to 1000 certification records are fetched, newest first.
        if (!putCallbackCache(20, callback)) {
            return;
        }
        Map<String,String> orderMap = new HashMap<>();
        orderMap.put("create_time","desc");
        RequestHouseGetHouseCertificates request = new RequestHouseGetHouseCertificates();
        request.order = orderMap;
        request.limit = 1000;
        EstateApiRepository.getInstance().postHouseGetHouseCertificates(request)
                .map((Function<ResponseHouseGetHouseCertificates, List<List<HouseIdentify>>>) response -> {
                    List<HouseIdentify> list = EntityConverter.getConverter(HouseIdentifyConverter.class)
                            .convertList(response.data.list);
                    //转化数据，切记，0是成功，1是进行中，2是失败
                    List<List<HouseIdentify>> result = new ArrayList<>();
                    List<HouseIdentify> success = new ArrayList<>();
                    //--> add(0)
                    List<HouseIdentify> processing = new ArrayList<>();
                    //--> add(1)
                    List<HouseIdentify> failed = new ArrayList<>();
                    //--> add(2)
                    for (HouseIdentify item: list) {
                        // Server status 0 goes to processing, 1 goes to success, and both 2 and 3
                        // go to failed. Any other status falls into none of the three buckets but
                        // still appears in the full list added last. For example, statuses 1, 0, 3
                        // put the first record in success, the second in processing and the third
                        // in failed.
                        switch (item.getStatus()) {
                            case 0: processing.add(item); break;
                            case 1: success.add(item); break;
                            case 2://fall through
                            case 3: failed.add(item); break;
                        }
                    }
                    // The outer list always has four entries: index 0 is success, index 1 is
                    // processing, index 2 is failed and index 3 is every converted record. The add
                    // order defines these indexes, so it must not change.
                    result.add(success);
                    result.add(processing);
                    result.add(failed);
                    result.add(list);
                    return result;
                })
                .subscribe(new DefaultApiObserver<List<List<HouseIdentify>>>() {
                    @Override
                    public void onSuccess(List<List<HouseIdentify>> result) {
                        returnCallbackSuccess(20, result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(20, error.code, error.msg);
                    }
                });
    }
    /**
     * 获取房产列表
     *
     * @param parentId parentId
     * @param isFloor  是否是楼层查询
     * @param callback 回调
     */
    public void getHouseList(final @NonNull String parentId, final boolean isFloor, final int houseType, final @NonNull OnResponseCallback<List<BusinessContactEntity>> callback) {
        // Key 44. parentId is a floor id when isFloor is true and a unit id otherwise, and only
        // houses of houseType are requested.
        if (!putCallbackCache(44, callback)) {
            return;
        }
        createGetHousesRequest(parentId, isFloor, houseType)
                .subscribe(new DefaultApiObserver<ResponseHouseGetHouses>() {
                    @Override
                    public void onSuccess(ResponseHouseGetHouses result) {
                        returnCallbackSuccess(44, new House2LevelContactEntityConverter().convertList(result.data.list));
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(44, error.code, error.msg);
                    }
                });
    }


    /**
     * 申请房产
     * @param isUnitaryCertificate 是否是统一审核线下
     * @param houseId 房产ID
     * @param certificates 证书信息
     * @param certificateFileIds 证书照片
     * @param certificateType 证书类型
     * @param certificateId 证书ID
     * @param name 申请人姓名
     * @param type 审核方式
     * @param verifyCode 验证码
     * @param role 房产角色
     * @param callback 回调
     */
    public void applyHouseCertification(boolean isUnitaryCertificate, final @NonNull String houseId,  final @Nullable List<String> certificates,
                                        final @Nullable List<String> certificateFileIds, final int certificateType, final @Nullable String certificateId,
                                        final @Nullable String name, final int type, final @Nullable String verifyCode,
                                        final int role, final String phone, final @NonNull OnResponseCallback<String> callback) {
        // Every argument is copied unchanged onto the request. Nullable fields are sent as null
        // when the caller passes null, and isUnitaryCertificate is stored in uniformAuth.
        RequestHouseApplyCertificate request = new RequestHouseApplyCertificate(houseId);
        request.role = role;
        request.certificateId = certificateId;
        request.certificateType = certificateType;
        request.certificateFileIds = certificateFileIds;
        request.name = name;
        request.certificates = certificates;
        request.verifyCode = verifyCode;
        request.phone = phone;
        request.type = type;
        request.uniformAuth = isUnitaryCertificate;
        EstateApiRepository.getInstance().postHouseApplyCertificate(request)
            .subscribe(new DefaultApiObserver<ResponseHouseApplyCertificate>() {
            @Override
            public void onSuccess(ResponseHouseApplyCertificate result) {
                // Only the id of the created application, read from result.data, reaches the
                // callback.
                callback.onSuccess(result.data.id);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                onCommonError(error.code,error.msg,callback);
            }
        });
    }

    /**
     * 取消房产认证申请
     * @param certificationId 证书ID
     * @param callback 回调
     */
    public void cancelHouseCertification(final @NonNull String certificationId, final @NonNull OnResponseCallback<String> callback) {
        // Sends a delete for the given application id and passes the server's string result
        // straight to the callback.
        EstateApiRepository.getInstance().deleteHouseCancelCertificateApplication(certificationId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }


    /**
     * 获取申请短信验证码
     * @param houseId 房产ID
     * @param phoneNum 电话号码
     * @param phoneZone 电话区域码
     * @param callback
     */
    public void getHouseIdentityVerify(final @NonNull String houseId, final @NonNull String phoneNum, final @NonNull String phoneZone, final @NonNull OnResponseCallback<String> callback) {
        // The phone number and zone go into the request body, while houseId is passed separately
        // to the repository call.
        RequestHouseSendCertificateSmsVerifyCode request = new RequestHouseSendCertificateSmsVerifyCode(phoneNum, phoneZone);
        EstateApiRepository.getInstance().postHouseSendCertificateSmsVerifyCode(houseId, request)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The server's string is dropped, so callers receive an empty string that
                        // only signals the code was sent.
                        callback.onSuccess("");
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        // Failures skip onCommonError and go directly to the callback.
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    @NonNull
    public Observable<List<Project>> createGetProjectsRequest(@Nullable String filterCityCode, int houseType) {

        // The install-mode flag decides both the endpoint and how the project list is built. In
        // install mode, filterCityCode and houseType are not used.
        boolean installMode = MineCommonUtil.isInstallMOde();
        if (installMode) {
            // In install mode, projects are derived from at most 100 of the installer's houses
            // rather than from a project list, so projects outside those houses do not appear.
            RequestQuery request = new RequestQuery().withLimit(100);
            return EstateApiRepository.getInstance().postHouseGetInstallerHouses(request)
                    .map(new Function<ResponseHouseGetInstallerHouses, List<Project>>() {
                        @Override
                        public List<Project> apply(ResponseHouseGetInstallerHouses responseHouseGetInstallerHouses) throws Exception {
                            List<House> houses = responseHouseGetInstallerHouses.data.list;
                            List<Project> projects = new ArrayList<>(houses.size());
                            // holder records the project ids already added, so each project
                            // appears once, in the order its first house appears. Houses with an
                            // empty projectId are skipped. For example, houses with project ids
                            // p1, p2, p1 and "" give two projects, p1 then p2, built from the
                            // first p1 house's names. This list is not sorted.
                            Set<String> holder = new HashSet<>();
                            for (House item : houses) {
                                if (TextUtils.isEmpty(item.projectId))continue;
                                if (!holder.contains(item.projectId)) {
                                    holder.add(item.projectId);
                                    Project pro = new Project(item.projectId, item.projectName, item.fullName);
                                    projects.add(pro);
                                }
                            }
                            return projects;
                        }
                    });
        } else {
            RequestHouseGetProjects request = new RequestHouseGetProjects();

            Map<String, IQuery> queryMap = new HashMap<>();
            // The city condition is added only for a non-empty code. Otherwise the query map stays
            // empty and up to 1000 projects are requested without a filter.
            if (!TextUtils.isEmpty(filterCityCode)) {
                queryMap.put("city", new IQuery.Equal<String>(filterCityCode));
            }
            // The raw Map cast lets the IQuery map be assigned to the request's query field
            // whatever that field's generic type is. The same cast appears in each create*Request
            // method below.
            request.query = (Map) queryMap;
            request.limit = 1000;
            return EstateApiRepository.getInstance().postHouseGetProjects(houseType, request)
                    .map(new Function<ResponseHouseGetProjects, List<Project>>() {
                        @Override
                        public List<Project> apply(ResponseHouseGetProjects responseHouseGetProjects) throws Exception {
                            // Sorting happens in place on the response list before conversion, so
                            // the Project list comes out in compareLevelName order.
                            Collections.sort(responseHouseGetProjects.data.list, new Comparator<HouseProject>() {
                                @Override
                                public int compare(HouseProject o1, HouseProject o2) {
                                    return compareLevelName(o1.name, o2.name);
                                }
                            });
                            // A new converter instance is created for each response instead of the
                            // EntityConverter.getConverter lookup used elsewhere in this class.
                            return new HouseProject2ProjectConverter().convertList(responseHouseGetProjects.data.list);
                        }
                    });
        }
    }

    @NonNull
    public Observable<ResponseHouseGetAreas> createGetAreasRequest(@NonNull String projectId) {
        RequestHouseGetAreas areaRequest = new RequestHouseGetAreas();

        Map<String, IQuery> queryMap = new HashMap<>();
        // Areas are filtered only by project_id, and the limit of 1000 caps the single page
        // requested.
        queryMap.put("project_id", new IQuery.Equal<String>(projectId));
        areaRequest.query = (Map) queryMap;
        areaRequest.limit = 1000;
        return EstateApiRepository.getInstance().postHouseGetAreas(areaRequest)
                .map(new Function<ResponseHouseGetAreas, ResponseHouseGetAreas>() {
                    @Override
                    public ResponseHouseGetAreas apply(ResponseHouseGetAreas responseHouseGetAreas) throws Exception {
                        // Sorts the response's own list in place and returns the same response
                        // object, so subscribers receive the list already ordered.
                        Collections.sort(responseHouseGetAreas.data.list, new Comparator<HouseArea>() {
                            @Override
                            public int compare(HouseArea o1, HouseArea o2) {
                                return compareLevelName(o1.name, o2.name);
                            }
                        });
                        return responseHouseGetAreas;
                    }
                });
    }

    @NonNull
    public Observable<ResponseHouseGetBuildings> createGetBuildingsRequest(@NonNull String projectId, @NonNull String areaId) {

        RequestHouseGetBuildings request = new RequestHouseGetBuildings();

        Map<String, IQuery> queryMap = new HashMap<>();
        queryMap.put("project_id", new IQuery.Equal<String>(projectId));
        queryMap.put("area_id", new IQuery.Equal<String>(areaId));
        request.query = (Map) queryMap;
        request.limit = 1000;
        // offset 0 requests the first page explicitly; with a limit of 1000, any buildings beyond
        // the first 1000 are not fetched.
        request.offset = 0;

        return EstateApiRepository.getInstance().postHouseGetBuildings(request)
                .map(new Function<ResponseHouseGetBuildings, ResponseHouseGetBuildings>() {
                    @Override
                    public ResponseHouseGetBuildings apply(ResponseHouseGetBuildings responseHouseGetBuildings) throws Exception {
                        Collections.sort(responseHouseGetBuildings.data.list, new Comparator<HouseBuilding>() {
                            @Override
                            public int compare(HouseBuilding o1, HouseBuilding o2) {
                                return compareLevelName(o1.name, o2.name);
                            }
                        });
                        return responseHouseGetBuildings;
                    }
                });
    }

    @NonNull
    protected Observable<ResponseHouseGetUnits> createGetUnitsRequest(@NonNull String buildingId) {

        RequestHouseGetUnits request = new RequestHouseGetUnits();
        Map<String,IQuery> queryMap = new HashMap<>();
        // Units are matched on building_id, with up to 1000 requested.
        queryMap.put("building_id",new IQuery.Equal<String>(buildingId));
        request.query = (Map) queryMap;
        request.limit = 1000;

        return EstateApiRepository.getInstance().postHouseGetUnits(request)
                .map(new Function<ResponseHouseGetUnits, ResponseHouseGetUnits>() {
                    @Override
                    public ResponseHouseGetUnits apply(ResponseHouseGetUnits responseHouseGetUnits) throws Exception {
                        Collections.sort(responseHouseGetUnits.data.list, new Comparator<HouseUnit>() {
                            @Override
                            public int compare(HouseUnit o1, HouseUnit o2) {
                                return compareLevelName(o1.name, o2.name);
                            }
                        });
                        return responseHouseGetUnits;
                    }
                });
    }

    @NonNull
    protected Observable<ResponseHouseGetFloors> createGetFloorsRequest(@NonNull String parentId, boolean isUnit) {

        RequestHouseGetFloors request = new RequestHouseGetFloors();
        Map<String,IQuery> queryMap = new HashMap<>();
        // For a unit, floors are matched by unit_id alone. For a building, the query pairs
        // building_id with a unit_id equal to null, so it asks for floors of that building that
        // have no unit.
        if(isUnit){
            queryMap.put("unit_id",new IQuery.Equal<String>(parentId));
        }else {
            queryMap.put("building_id",new IQuery.Equal<String>(parentId));
            queryMap.put("unit_id",new IQuery.Equal<String>(null));
        }
        request.query = (Map) queryMap;
        // Floors use a limit of 100, while the other levels use 1000.
        request.limit = 100;
        request.offset = 0;

        return EstateApiRepository.getInstance().postHouseGetFloors(request)
                .map(new Function<ResponseHouseGetFloors, ResponseHouseGetFloors>() {
                    @Override
                    public ResponseHouseGetFloors apply(ResponseHouseGetFloors responseHouseGetFloors) throws Exception {
                        Collections.sort(responseHouseGetFloors.data.list, new Comparator<HouseFloor>() {
                            @Override
                            public int compare(HouseFloor o1, HouseFloor o2) {
                                return compareLevelName(o1.name, o2.name);
                            }
                        });
                        return responseHouseGetFloors;
                    }
                });
    }

    @NonNull
    protected Observable<ResponseHouseGetHouses> createGetHousesRequest(@NonNull String parentId, boolean isFloor, int houseType) {
        RequestHouseGetHouses request = new RequestHouseGetHouses();

        Map<String, IQuery> queryMap = new HashMap<>();
        // isFloor picks which parent field parentId is matched against, and the type condition
        // carries houseType as an Integer value.
        queryMap.put(isFloor ? "floor_id" : "unit_id", new IQuery.Equal<String>(parentId));
        queryMap.put("type", new IQuery.Equal<Integer>(houseType));
        request.query = (Map) queryMap;
        request.limit = 1000;

        return EstateApiRepository.getInstance().postHouseGetHouses(request)
                .map(new Function<ResponseHouseGetHouses, ResponseHouseGetHouses>() {
                    @Override
                    public ResponseHouseGetHouses apply(ResponseHouseGetHouses responseHouseGetHouses) throws Exception {
                        // Sorting by compareLevelName puts "101" before "1001", although "1001" is
                        // smaller by plain compareTo.
                        Collections.sort(responseHouseGetHouses.data.list, new Comparator<House>() {
                            @Override
                            public int compare(House o1, House o2) {
                                return compareLevelName(o1.name, o2.name);
                            }
                        });
                        return responseHouseGetHouses;
                    }
                });
    }

    @NonNull
    private String getFileType(@NonNull String url) {
        // Returns a lowercase extension to use as the upload type, defaulting to "jpg". The text
        // after the last dot is upper-cased before matching, so "a.Png" gives "png" and "b.JPEG"
        // gives "jpeg". An unlisted suffix such as "webp", a path with no dot, or a lone "." all
        // give "jpg". A dot in a folder name also counts: "dir.v2/file" yields the suffix
        // "V2/FILE" and therefore "jpg".
        String type = "jpg";
        if (url.contains(".") && url.length() > 1) {
            String suffix = url.substring(url.lastIndexOf(".")+1).toUpperCase();
            switch (suffix) {
                case "JPG": type = "jpg"; break;
                case "PNG": type = "png"; break;
                case "JPEG": type = "jpeg"; break;
                case "BMP": type = "bmp"; break;
                case "GIF": type = "gif"; break;
                case "SVG": type = "svg"; break;
                default: type = "jpg";
            }
        }
        return type;
    }

    private static void loadFile(@NonNull String url, @NonNull Emitter<File> fileEmitter) {
        // Compresses the image at url with Luban using the application context, and turns Luban's
        // listener callbacks into emitter calls for the Rx chain. ignoreBy(1024) sets Luban's size
        // threshold, below which the image is left uncompressed.
        Luban.with(MineApplication.getInstance().getApplication())
                .load(url)
                .ignoreBy(1024)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Emits the single compressed file and then completes, so the downstream
                        // map and flatMap run once per upload.
                        fileEmitter.onNext(file);
                        fileEmitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure becomes onError on the emitter, which ends the
                        // chain with an error instead of a file.
                        fileEmitter.onError(e);
                    }
                }).launch();
    }

    @Override
    public void clearCache() {
        // Runs the base cache clearing first, then removes the identity that getUserCertification
        // saved.
        super.clearCache();
        Identity.removeCurrentIdentity();
    }

    /**
     * Orders level names by length first, then lexicographically, so numbered labels of the same
     * form sort numerically. For example, "9F" comes before "10F" because 2 chars is less than 3,
     * and "A2" comes before "A3" by compareTo. Two null or empty names compare equal, and a null
     * or empty first name otherwise sorts first. Otherwise a null or empty second name sorts last.
     */
    private static int compareLevelName(String name, String name2) {
        if (TextUtils.isEmpty(name)) return TextUtils.isEmpty(name2) ? 0 : -1;
        if (TextUtils.isEmpty(name2)) return 1;
        // String lengths are never negative, so their difference cannot overflow. Under this rule
        // "B1" sorts before "A10" because 2 is less than 3, even though "A10" is smaller by
        // compareTo.
        int rawNameDiff = name.length() - name2.length();
        return rawNameDiff != 0 ? rawNameDiff : name.compareTo(name2);
    }
}
