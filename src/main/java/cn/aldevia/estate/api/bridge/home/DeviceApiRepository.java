/*
 * Wraps the home device HTTP calls behind one shared instance and turns each call into an RxJava
 * Observable. Every public method takes the same path: it fetches the device API from
 * HomeApiManager, may build a request object and serialize it with ApiUtil.toJsonRequest, calls
 * the matching endpoint, and passes the result plus the expected response class to
 * ApiUtil.toRxObserver. Numeric identifiers arrive as strings and are parsed to int before the
 * endpoint is called, so a bad id throws in the calling method rather than inside the stream. The
 * class holds no fields of its own, so its methods can be called in any order.
 */
package cn.aldevia.estate.api.bridge.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.deviceapi.request.RequestDeviceAcceptShare;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceCancelShare;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceDeleteShareRecords;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceDenyShare;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceGetDeviceAlarmLogs;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceGetShareDevices;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceModifyProductDeviceInfo;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceQRCodeSubscribe;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceSetCommandDataPoint;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceShareDevice;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceSubscribeBySn;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetDeviceAlarmLogs;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetGeography;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProductDataPoints;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProductDeviceInfo;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProductProperty;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProperites;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetShareDevices;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetShareDevicesWithQuery;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribeDevices;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribeUsers;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribedDeviceByGatewayId;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceShareDevice;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceSubscribeByQrCode;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceSubscribeBySn;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.estate.api.modules.home.HomeApiManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceApiRepository {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE only when getInstance first
     * touches Holder, and class initialization guarantees that creation happens once even under
     * concurrent first calls.
     */
    private static class Holder {
        private static final DeviceApiRepository INSTANCE = new DeviceApiRepository();
    }

    /**
     * Returns the same object on every call, because the holder field is final and set once.
     */
    public static DeviceApiRepository getInstance() {
        return DeviceApiRepository.Holder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DeviceApiRepository() {
    }

    /**
     * The options map is built fresh for each call and carries one entry, filter, whose value
     * lists two field names in a single comma-separated string. The account id must parse as an
     * int.
     */
    public Observable<ResponseDeviceGetSubscribeDevices> getDeviceSubscribeDevices(@NonNull String accountId) {
        Map<String, Object> options = new HashMap<>();
        options.put("filter", "is_gateway,gateway_id");
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceSubscribeDevices(toInt(accountId), options), ResponseDeviceGetSubscribeDevices.class);
    }

    /**
     * The properties string is forwarded unchanged rather than built from a request object and
     * passed through toJsonRequest. The emitted value is typed as a plain String.
     */
    public Observable<String> postDeviceSetProperties(@NonNull String productId,
                                                      @NonNull String deviceId,
                                                      @NonNull String properties) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceSetProperties(productId, toInt(deviceId), properties), String.class);
    }

    public Observable<ResponseDeviceGetProperites> getDeviceProperties(@NonNull String productId,
                                                                       @NonNull String remotableDeviceId) {
        // Integer.valueOf here behaves like toInt: the id is parsed and unboxed, so "abc" or
        // "3000000000" throws NumberFormatException before the endpoint is called.
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceProperties(productId, Integer.valueOf(remotableDeviceId)), ResponseDeviceGetProperites.class);
    }

    public Observable<String> deleteDeviceProperty(@NonNull String productId, @NonNull String remotableDeviceId, @NonNull String propertyKey) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().deleteDeviceProperty(productId, toInt(remotableDeviceId), propertyKey), String.class);
    }

    public Observable<String> putModifyDeviceProperty(@NonNull String productId, @NonNull String remotableDeviceId, @NonNull String properties) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().putModifyDeviceProperty(productId, toInt(remotableDeviceId), properties), String.class);
    }

    public Observable<ResponseDeviceGetSubscribeUsers> getDeviceSubscribeUsers(@NonNull String userId,
                                                                               @NonNull String remotableDeviceId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceSubscribeUsers(toInt(userId), toInt(remotableDeviceId)), ResponseDeviceGetSubscribeUsers.class);
    }

    /**
     * Unlike the invite-code methods below, here the caller builds the whole request, and it is
     * serialized as is.
     */
    public Observable<ResponseDeviceShareDevice> postDeviceShareDevice(@NonNull RequestDeviceShareDevice request) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceShareDevice(ApiUtil.toJsonRequest(request)), ResponseDeviceShareDevice.class);
    }

    /**
     * Wraps the single invite code in a request object so the endpoint receives a serialized body
     * rather than a bare string. The accept call below has the same shape.
     */
    public Observable<String> postDeviceCancelShare(@NonNull String inviteCode) {
        RequestDeviceCancelShare request = new RequestDeviceCancelShare();
        request.inviteCode = inviteCode;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceCancelShare(json), String.class);
    }

    public Observable<String> postDeviceAcceptShare(@NonNull String inviteCode) {
        RequestDeviceAcceptShare request = new RequestDeviceAcceptShare();
        request.inviteCode = inviteCode;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceAcceptShare(json), String.class);
    }

    /**
     * The reason is nullable and is copied into the request unchanged; no default text is
     * substituted when it is null.
     */
    public Observable<String> postDeviceDenyShare(@NonNull String inviteCode, @Nullable String reason) {
        RequestDeviceDenyShare request = new RequestDeviceDenyShare();
        request.inviteCode = inviteCode;
        request.reason = reason;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceDenyShare(json), String.class);
    }

    public Observable<ResponseDeviceGetShareDevices> getDeviceShareDevices() {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceShareDevices(), ResponseDeviceGetShareDevices.class);
    }

    /**
     * Shares a name stem with getDeviceShareDevices, but it posts a caller-built query and decodes
     * into the WithQuery response type instead.
     */
    public Observable<ResponseDeviceGetShareDevicesWithQuery> postDeviceGetShareDevices(@NonNull RequestDeviceGetShareDevices request) {
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceGetShareDevices(json), ResponseDeviceGetShareDevicesWithQuery.class);
    }

    /**
     * Deletes one record by passing the invite code straight to the endpoint, with no request
     * object. postDeviceDeleteShareRecords handles several codes, sending the whole list in one
     * serialized request.
     */
    public Observable<String> deleteDeviceShareRecord(@NonNull String inviteCode) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().deleteDeviceShareRecord(inviteCode), String.class);
    }

    /**
     * The list is stored in the request as given and is not checked. An empty list is still
     * serialized and sent, not skipped.
     */
    public Observable<String> postDeviceDeleteShareRecords(@NonNull List<String> inviteCodes) {
        RequestDeviceDeleteShareRecords request = new RequestDeviceDeleteShareRecords();
        request.inviteCodes = inviteCodes;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceDeleteShareRecords(json), String.class);
    }

    public Observable<ResponseDeviceGetProductDataPoints> getDeviceGetProductDataPoints(@NonNull String productId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceGetProductDataPoints(productId), ResponseDeviceGetProductDataPoints.class);
    }

    /**
     * The product id and the parsed device id go to the endpoint as separate arguments. Only the
     * caller-built body goes through toJsonRequest.
     */
    public Observable<ResponseDeviceGetDeviceAlarmLogs> postDeviceGetDeviceAlarmLogs(@NonNull String productId, @NonNull String remotableDeviceId,
                                                                                     @NonNull RequestDeviceGetDeviceAlarmLogs request) {
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceGetDeviceAlarmLogs(productId, toInt(remotableDeviceId), json), ResponseDeviceGetDeviceAlarmLogs.class);
    }

    /**
     * The user id goes to the endpoint as a separate int argument, while the product id and serial
     * number are packed into the serialized request. For example, userId "42", productId "p1" and
     * sn "A7" call the endpoint with 42 and a body built from p1 and A7.
     */
    public Observable<ResponseDeviceSubscribeBySn> postDeviceSnSubscribe(@NonNull String userId,
                                                                         @NonNull String productId,
                                                                         @NonNull String sn) {
        RequestDeviceSubscribeBySn request = new RequestDeviceSubscribeBySn();
        request.productId = productId;
        request.sn = sn;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceSubscribeBySn(toInt(userId), json), ResponseDeviceSubscribeBySn.class);
    }

    /**
     * Same split as the serial-number variant: the parsed user id is passed separately, and only
     * the QR code string goes into the body.
     */
    public Observable<ResponseDeviceSubscribeByQrCode> postDeviceQRCodeSubscribe(@NonNull String userId, @NonNull String qrCode) {
        RequestDeviceQRCodeSubscribe request = new RequestDeviceQRCodeSubscribe();
        request.qrCode = qrCode;
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceQRCodeSubscribe(toInt(userId), json), ResponseDeviceSubscribeByQrCode.class);
    }

    /**
     * The product id stays a string while the device id is parsed, the same pattern as the other
     * product-and-device calls.
     */
    public Observable<ResponseDeviceGetGeography> getDeviceGeography(@NonNull String productId, @NonNull String deviceId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceGeography(productId, toInt(deviceId)), ResponseDeviceGetGeography.class);
    }

    public Observable<String> putDeviceModifyProductDeviceInfo(@NonNull String productId, @NonNull String deviceId, @NonNull RequestDeviceModifyProductDeviceInfo request) {
        String json = ApiUtil.toJsonRequest(request);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().putDeviceModifyProductDeviceInfo(productId, toInt(deviceId), json), String.class);
    }

    public Observable<ResponseDeviceGetProductDeviceInfo> getDeviceProductDeviceInfo(@NonNull String productId, @NonNull String deviceId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceProductDeviceInfo(productId, toInt(deviceId)), ResponseDeviceGetProductDeviceInfo.class);
    }

    /**
     * The request object is serialized straight after construction, with no fields assigned here.
     * Its contents are whatever RequestDeviceSetCommandDataPoint holds by default, so only
     * accountId varies between calls.
     */
    public Observable<String> postDeviceSetCommandDataPoint(@NonNull String accountId) {
        RequestDeviceSetCommandDataPoint requestDeviceProductDeviceInfo = new RequestDeviceSetCommandDataPoint();
        String json = ApiUtil.toJsonRequest(requestDeviceProductDeviceInfo);
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().postDeviceSetCommandDataPoint(toInt(accountId), json), String.class);
    }

    public Observable<ResponseDeviceGetProductProperty> getDeviceProductProperty(@NonNull String productId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceProductProperty(productId), ResponseDeviceGetProductProperty.class);
    }

    /**
     * Both ids go through toInt. If either one is not numeric, the method throws before any
     * Observable exists.
     */
    public Observable<ResponseDeviceGetSubscribedDeviceByGatewayId> getDeviceSubscribedDeviceByGatewayId(@NonNull String userId, @NonNull String deviceId) {
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeDeviceApi().getDeviceSubscribedDeviceByGatewayId(toInt(userId), toInt(deviceId)), ResponseDeviceGetSubscribedDeviceByGatewayId.class);
    }

    /**
     * Parses with Integer.valueOf and auto-unboxes the result. Null, empty, non-numeric or
     * out-of-int-range text throws NumberFormatException, and no method here catches it, so it
     * reaches the caller directly. For example, "17" gives 17, "+17" also gives 17, and "17.0"
     * throws.
     */
    private int toInt(String str) {
        return Integer.valueOf(str);
    }

}
