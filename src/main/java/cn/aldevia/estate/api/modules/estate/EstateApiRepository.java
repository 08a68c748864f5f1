/*
 * Exposes the estate backend's remote calls to the app as RxJava Observables through one shared
 * repository object. Each public method takes typed request objects or plain ids and usually turns
 * the request object into a JSON string with the inherited toJsonRequest. It passes that string
 * and the ids to one of the endpoint groups from EstateApiManager's singleton: application, house,
 * smart access or geography. It then wraps the resulting call with the inherited toRxObserver or
 * toListRxObserver, along with the type the caller receives. The class keeps no per-call state, so
 * methods may be called in any order; its only state is the lazily created instance reached
 * through getInstance.
 */
package cn.aldevia.estate.api.modules.estate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.Restful;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.api.model.common.RequestQuery;
import cn.aldevia.estate.api.EstateApiConstant;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandAddBand;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandAddGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandAlarmList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandMonitorList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetTargetBandInfo;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandRemoveGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSetBandAlarmRead;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSwitchGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandUpdateBandName;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandAddBand;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandAddGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetBandAlarmList;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetBandList;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetBandMonitorList;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetTargetBandInfo;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandRemoveBand;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandRemoveGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandSetBandAlarmRead;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandSwitchGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandUpdateBandName;
import cn.aldevia.estate.api.models.elevatorapi.RequestElevatorGetAuthorizedElevators;
import cn.aldevia.estate.api.models.elevatorapi.ResponseElevaotrGetAuthorizedElevators;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.request.RequestGeographiesDetail;
import cn.aldevia.estate.api.models.geographyapi.request.RequestGeographyGetGeographies;
import cn.aldevia.estate.api.models.geographyapi.request.RequestGeographyGetGeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseCity;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseCountry;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseGeographyGetAllCities;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseProvince;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseApplyBusinessCertificate;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseApplyCertificate;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetBusinessCertificates;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetHouseCertificates;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetInstallerHouseCount;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetProjects;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUnits;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallDevice;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallRoom;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyHousePushAckState;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyInstallerHouseStatus;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseSendCertificateSmsVerifyCode;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseSendOwnerCertificateSmsVerifyCode;
import cn.aldevia.estate.api.models.houseapi.response.ResponseGetHouseDetail;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseApplyBusinessCertificate;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseApplyCertificate;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseCancelBusinessCertificateApplication;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetBusinessCertificates;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetHouseCertificates;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouseCount;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetOwnerCertificateSmsCaptcha;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetProjects;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUnits;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationSetInformationRead;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationRead;
import cn.aldevia.estate.api.models.intercomapi.request.RequestIntercomGetIntercomDevices;
import cn.aldevia.estate.api.models.intercomapi.response.ResponseIntercomGetIntercomDevices;
import cn.aldevia.estate.api.models.monitorapi.request.RequestMonitorGetVideo;
import cn.aldevia.estate.api.models.monitorapi.request.RequestMonitorPostKeepVideoAlive;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorGetMonitors;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorGetVideo;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorPostKeepVideoAlive;
import cn.aldevia.estate.api.models.platformapi.request.RequestGetPlatformPerson;
import cn.aldevia.estate.api.models.platformapi.request.RequestPlatformExchangeAuth;
import cn.aldevia.estate.api.models.platformapi.response.ResponseGetPlatformPerson;
import cn.aldevia.estate.api.models.platformapi.response.ResponsePlatformExchangeAuth;
import cn.aldevia.estate.api.models.serviceapi.request.RequestServiceSaveServices;
import cn.aldevia.estate.api.models.serviceapi.response.ResponseServiceGetServices;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessAddFaceRecognitionMaterial;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessApplyVisitorAppointment;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetFaceRecognitionMaterials;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetResidentOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetVisitorAppointmentRecords;
import cn.aldevia.estate.api.models.smartaccessapi.request.RequestSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessAddFaceRecognitionMaterial;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessApplyVisitorAppointment;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetFaceRecognitionMaterials;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetResidentOpenDoorQrCode;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetVisitorAppointmentRecords;
import cn.aldevia.estate.api.models.smartaccessapi.response.ResponseSmartAccessGetVisitorOpenDoorQrCode;
import cn.aldevia.estate.api.models.weatherapi.response.ResponseWeatherGetNewestAirQuality;
import cn.aldevia.estate.api.models.weatherapi.response.ResponseWeatherGetNewestWeather;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits toJsonRequest, toRxObserver and toListRxObserver from ApiUtil. Every method here is a
 * thin adapter that asks EstateApiManager for its endpoint group anew on each call instead of
 * caching it, so whatever that manager returns at call time is used.
 */
@SuppressWarnings("WeakerAccess")
public class EstateApiRepository extends ApiUtil {

    /**
     * Private so that the only instance is the one built in Holder; other code must go through
     * getInstance.
     */
    private EstateApiRepository() {
    }

    /**
     * Initialization-on-demand holder. The JVM initializes this nested class, and so builds
     * INSTANCE, only when getInstance first reads it. Class initialization runs once even when
     * several threads make that first call at the same moment.
     */
    private static class Holder {
        private static final EstateApiRepository INSTANCE = new EstateApiRepository();
    }

    /**
     * Returns the same repository on every call; no lock is needed because the holder's class
     * initialization already guarantees a single construction.
     */
    public static EstateApiRepository getInstance() {
        return EstateApiRepository.Holder.INSTANCE;
    }

    @NonNull
    public Observable<ResponseGetPlatformPerson> postGetPlatformPerson(@NonNull String newToken, @NonNull RequestGetPlatformPerson requestGetPlatformPerson) {
        // Unlike most methods here, this one passes a caller-supplied token as a separate argument
        // beside the JSON body, so the caller decides which token goes with the request.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postGetPlatformPerson(newToken, toJsonRequest(requestGetPlatformPerson)), ResponseGetPlatformPerson.class);
    }

    @NonNull
    public Observable<ResponsePlatformExchangeAuth> postPlatformExchangeAuth(@NonNull RequestPlatformExchangeAuth requestPlatformExchangeAuth) {
        // Serializes the exchange request inline and posts it through the application endpoint
        // group; the reply is typed as ResponsePlatformExchangeAuth.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postPlatformExchangeAuth(toJsonRequest(requestPlatformExchangeAuth)), ResponsePlatformExchangeAuth.class);
    }

    @NonNull
    public Observable<ResponseHouseGetUserHouses> postHouseGetUserHouses(@NonNull RequestHouseGetUserHouses query) {
        // The query is turned into a string before the call is built, so changes made to the query
        // object after this line do not alter the body that is sent.
        String requestJson = toJsonRequest(query);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetUserHouses(requestJson), ResponseHouseGetUserHouses.class);
    }

    @NonNull
    public Observable<ResponseHouseGetUserHousesByCoordinate> postHouseGetUserHousesByCoordinate(@NonNull RequestHouseGetUserHousesByCoordinate request) {
        String jsonRequest = toJsonRequest(request);
        // Same flow as the plain user-house lookup, with the coordinate request as the body and
        // ResponseHouseGetUserHousesByCoordinate as the result type.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetUserHousesByCoordinate(jsonRequest), ResponseHouseGetUserHousesByCoordinate.class);
    }

    @NonNull
    public Observable<String> deleteHouseExitHouse(@NonNull String houseId, @NonNull String userId) {
        // Builds no body; both ids go straight to the endpoint method in the order house then
        // user. The reply is exposed as a raw String rather than a model class, so callers
        // interpret it themselves.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().deleteHouseExitHouse(houseId, userId), String.class);
    }

    @NonNull
    public Observable<ResponseGetHouseDetail> getHouseDetail(@NonNull String houseId) {
        // Looks up one house by its id with no request body; the detail arrives typed as
        // ResponseGetHouseDetail.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().getHouseDetail(houseId), ResponseGetHouseDetail.class);
    }

    @NonNull
    public Observable<String> postHouseJoinHomeByHouseId(@NonNull String houseId) {
        // Only the house id is sent. The String result type means no model class is mapped for the
        // reply.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseJoinHomeByHouseId(houseId), String.class);
    }

    @NonNull
    public Observable<String> postHouseSendCertificateSmsVerifyCode(@NonNull String houseId, @NonNull RequestHouseSendCertificateSmsVerifyCode request) {
        // The house id travels as its own argument while the verification-code request becomes the
        // JSON body, so the caller must give both for the same house.
        String jsonRequest = toJsonRequest(request);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseSendCertificateSmsVerifyCode(houseId, jsonRequest), String.class);
    }

    @NonNull
    public Observable<ResponseHouseGetHouseCertificates> postHouseGetHouseCertificates(@NonNull RequestHouseGetHouseCertificates request) {
        String jsonRequest = toJsonRequest(request);
        // Certificate queries are posted as a JSON body and typed as
        // ResponseHouseGetHouseCertificates.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetHouseCertificates(jsonRequest), ResponseHouseGetHouseCertificates.class);
    }

    @NonNull
    public Observable<ResponseHouseApplyCertificate> postHouseApplyCertificate(@NonNull RequestHouseApplyCertificate request) {
        String jsonRequest = toJsonRequest(request);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseApplyCertificate(jsonRequest), ResponseHouseApplyCertificate.class);
    }

    @NonNull
    public Observable<String> putHouseModifyHousePushAckState(@NonNull RequestHouseModifyHousePushAckState request) {
        // Serialization happens inline. The acknowledgement state change is sent through a put
        // call, and its reply is kept as a String.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().putHouseModifyHousePushAckState(toJsonRequest(request)), String.class);
    }

    @NonNull
    public Observable<ResponseHouseGetUserAssociatedHouses> postHouseGetUserAssociatedHouses(@NonNull RequestHouseGetUserAssociatedHouses request) {
        // Serializes the associated-house request inline; the result is typed as
        // ResponseHouseGetUserAssociatedHouses.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetUserAssociatedHouses(toJsonRequest(request)), ResponseHouseGetUserAssociatedHouses.class);
    }

    @NonNull
    public Observable<String> postHouseSendOwnerCertificateSmsVerifyCode(@NonNull RequestHouseSendOwnerCertificateSmsVerifyCode request) {
        // Unlike postHouseSendCertificateSmsVerifyCode, this owner-certificate variant takes no
        // house id; everything it sends is in the JSON body.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseSendOwnerCertificateSmsVerifyCode(toJsonRequest(request)), String.class);
    }

    @NonNull
    public Observable<ResponseHouseGetOwnerCertificateSmsCaptcha> postHouseGetOwnerCertificateSmsCaptcha(@NonNull String phone) {
        // The phone number is forwarded as a plain string argument, not wrapped in a request
        // object or serialized to JSON.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetOwnerCertificateSmsCaptcha(phone), ResponseHouseGetOwnerCertificateSmsCaptcha.class);
    }

    @NonNull
    public Observable<String> deleteHouseCancelCertificateApplication(@NonNull String reviewId) {
        // Cancels by review id alone, with no body; the reply stays a String.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().deleteHouseCancelCertificateApplication(reviewId), String.class);
    }

    @NonNull
    public Observable<ResponseHouseGetProjects> postHouseGetProjects(int type, @NonNull RequestHouseGetProjects requestHouseGetProjects) {
        // The type integer is forwarded unchanged before the JSON body. No range check is made
        // here, so the endpoint receives whatever value the caller passes.
        String requestJson = toJsonRequest(requestHouseGetProjects);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetProjects(type, requestJson), ResponseHouseGetProjects.class);
    }

    @NonNull
    public Observable<ResponseHouseGetAreas> postHouseGetAreas(@NonNull RequestHouseGetAreas requestHouseGetAreas) {
        String requestJson = toJsonRequest(requestHouseGetAreas);
        // Area lookups use toJsonRequest, like most of the house hierarchy calls.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetAreas(requestJson), ResponseHouseGetAreas.class);
    }

    @NonNull
    public Observable<ResponseHouseGetBuildings> postHouseGetBuildings(@NonNull RequestHouseGetBuildings requestHouseGetAreas) {
        // Serializes with the Gson returned by Restful's getDefaultSerialNullsGson instead of
        // toJsonRequest, as postHouseGetFloors also does. Replacing it with toJsonRequest may
        // change how the body's fields are written, so the two paths should not be treated as
        // interchangeable.
        String requestJson = Restful.getInstance().getDefaultSerialNullsGson().toJson(requestHouseGetAreas);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetBuildings(requestJson), ResponseHouseGetBuildings.class);
    }

    @NonNull
    public Observable<ResponseHouseGetUnits> postHouseGetUnits(@NonNull RequestHouseGetUnits requestHouseGetAreas) {
        String requestJson = toJsonRequest(requestHouseGetAreas);
        // Goes back to toJsonRequest, unlike the buildings and floors lookups on either side of
        // it.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetUnits(requestJson), ResponseHouseGetUnits.class);
    }

    @NonNull
    public Observable<ResponseHouseGetFloors> postHouseGetFloors(@NonNull RequestHouseGetFloors requestHouseGetFloors) {
        // Uses the same Restful Gson path as postHouseGetBuildings rather than toJsonRequest.
        String requestJson = Restful.getInstance().getDefaultSerialNullsGson().toJson(requestHouseGetFloors);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetFloors(requestJson), ResponseHouseGetFloors.class);
    }

    @NonNull
    public Observable<ResponseHouseGetHouses> postHouseGetHouses(@NonNull RequestHouseGetHouses requestHouseGetFloors) {
        // Serialized with toJsonRequest and typed as ResponseHouseGetHouses.
        String requestJson = toJsonRequest(requestHouseGetFloors);
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetHouses(requestJson), ResponseHouseGetHouses.class);
    }

    @NonNull
    public Observable<ResponseHouseGetInstallerHouses> postHouseGetInstallerHouses(@NonNull RequestQuery request) {
        // Takes the generic RequestQuery rather than a house-specific request type, so a query
        // object built for other list calls can be passed here as well.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetInstallerHouses(toJsonRequest(request)), ResponseHouseGetInstallerHouses.class);
    }

    @NonNull
    public Observable<ResponseHouseGetInstallerHouseCount> postHouseGetInstallerHouseCount(@NonNull RequestHouseGetInstallerHouseCount request) {
        // The count request is serialized inline; the result is typed as
        // ResponseHouseGetInstallerHouseCount.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetInstallerHouseCount(toJsonRequest(request)), ResponseHouseGetInstallerHouseCount.class);
    }

    @NonNull
    public Observable<BaseStatusResponse> putHouseModifyInstallerHouseStatus(@NonNull String houseId, @NonNull RequestHouseModifyInstallerHouseStatus request) {
        // Unlike the other house updates, which keep their reply as a String, this one maps the
        // reply to BaseStatusResponse.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().putHouseModifyInstallerHouseStatus(houseId, toJsonRequest(request)), BaseStatusResponse.class);
    }

    @NonNull
    public Observable<String> putHouseModifyDevicePointInstallDevice(@NonNull String homeId, @NonNull RequestHouseModifyDevicePointInstallDevice request) {
        // The first argument is forwarded as the home id ahead of the JSON body.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().putHouseModifyDevicePointInstallDevice(homeId, toJsonRequest(request)), String.class);
    }

    @NonNull
    public Observable<String> putHouseModifyDevicePointInstallRoom(@NonNull String houseId, @NonNull String devicePointId, @NonNull RequestHouseModifyDevicePointInstallRoom request) {
        // Two ids are forwarded in the order house then device point, ahead of the body. Both are
        // plain strings, so swapping them at a call site raises no local error.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().putHouseModifyDevicePointInstallRoom(houseId, devicePointId, toJsonRequest(request)), String.class);
    }

    @NonNull
    public Observable<ResponseHouseApplyBusinessCertificate> postHouseApplyBusinessCertificate(@NonNull RequestHouseApplyBusinessCertificate requestHouseApplyBusinessCertificate) {
        String requestJson = toJsonRequest(requestHouseApplyBusinessCertificate);
        // The business certificate application is serialized before the call is built.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseApplyBusinessCertificate(requestJson), ResponseHouseApplyBusinessCertificate.class);
    }

    @NonNull
    public Observable<ResponseHouseCancelBusinessCertificateApplication> deleteHouseCancelBusinessCertificateApplication(@NonNull String recordId) {
        // Cancels by record id with no body; unlike the plain certificate cancel, the reply is
        // mapped to a model class.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().deleteHouseCancelBusinessCertificateApplication(recordId), ResponseHouseCancelBusinessCertificateApplication.class);
    }

    @NonNull
    public Observable<ResponseHouseGetBusinessCertificates> postHouseGetBusinessCertificates(@NonNull RequestHouseGetBusinessCertificates request) {
        String requestJson = toJsonRequest(request);
        // Business certificate queries are posted as a JSON body and typed as
        // ResponseHouseGetBusinessCertificates.
        return toRxObserver(EstateApiManager.getInstance().getHouseApi().postHouseGetBusinessCertificates(requestJson), ResponseHouseGetBusinessCertificates.class);
    }

    @NonNull
    public Observable<ResponseSmartAccessApplyVisitorAppointment> postSmartAccessApplyVisitorAppointment(@NonNull String projectId, @NonNull RequestSmartAccessApplyVisitorAppointment smartAccessApplyVisitorAppointment) {
        String requestJson = toJsonRequest(smartAccessApplyVisitorAppointment);
        // The project id is forwarded beside the appointment body, not inside it.
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessApplyVisitorAppointment(projectId, requestJson), ResponseSmartAccessApplyVisitorAppointment.class);
    }

    @NonNull
    public Observable<ResponseSmartAccessGetVisitorAppointmentRecords> postSmartAccessGetVisitorAppointmentRecords(@NonNull String projectId, @NonNull RequestSmartAccessGetVisitorAppointmentRecords smartAccessGetVisitorAppointmentRecords) {
        String requestJson = toJsonRequest(smartAccessGetVisitorAppointmentRecords);
        // Same project-id-plus-body shape as the appointment application above.
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessGetVisitorAppointmentRecords(projectId, requestJson), ResponseSmartAccessGetVisitorAppointmentRecords.class);
    }

    public Observable<ResponseSmartAccessGetResidentOpenDoorQrCode> postSmartAccessGetResidentOpenDoorQrCode(@NonNull String projectId, @NonNull String userId, @NonNull RequestSmartAccessGetResidentOpenDoorQrCode request) {
        String jsonRequest = toJsonRequest(request);
        // The second argument is always the string "1", produced by String.valueOf, so callers
        // cannot vary it. projectId, userId and the JSON body fill the other positions in that
        // order.
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessGetResidentOpenDoorQrCode(projectId, String.valueOf(1), userId, jsonRequest), ResponseSmartAccessGetResidentOpenDoorQrCode.class);
    }

    @NonNull
    public Observable<ResponseSmartAccessGetVisitorOpenDoorQrCode> postSmartAccessGetVisitorOpenDoorQrCode(@NonNull String projectId, @NonNull String visitorRecordId, @NonNull RequestSmartAccessGetVisitorOpenDoorQrCode request) {
        String jsonRequest = toJsonRequest(request);
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessGetVisitorOpenDoorQrCode(projectId, visitorRecordId, jsonRequest), ResponseSmartAccessGetVisitorOpenDoorQrCode.class);
    }

    @NonNull
    public Observable<ResponseSmartAccessAddFaceRecognitionMaterial> postSmartAccessAddFaceRecognitionMaterial(@NonNull String projectId, @NonNull String userId, @Nullable String userName, @NonNull String imgUrl) {
        // Builds its own request from plain arguments instead of taking one from the caller, so
        // the person type and channel are fixed here rather than chosen by the caller.
        RequestSmartAccessAddFaceRecognitionMaterial request = new RequestSmartAccessAddFaceRecognitionMaterial();
        // Arrays.asList over a one-element array gives a fixed-size list holding only the resident
        // type. Code that later adds or removes entries on this list gets
        // UnsupportedOperationException.
        request.personType = Arrays.asList(new Integer[]{EstateApiConstant.SmartAccessFacePersonType.RESIDENT});
        request.personId = userId;
        // userName is nullable, so personName may be null here; whether a null appears in the JSON
        // depends on toJsonRequest.
        request.personName = userName;
        request.imageUrl = imgUrl;
        // Marks the material as coming from the app channel constant.
        request.channel = EstateApiConstant.SmartAccessFaceSourceChannel.APP;

        String json = toJsonRequest(request);
        // The project id is passed beside the body rather than stored in the request.
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessAddFaceRecognitionMaterial(projectId, json), ResponseSmartAccessAddFaceRecognitionMaterial.class);
    }

    @NonNull
    public Observable<ResponseSmartAccessGetFaceRecognitionMaterials> postSmartAccessGetFaceRecognitionMaterials(@NonNull String projectId, @NonNull RequestSmartAccessGetFaceRecognitionMaterials request) {
        String jsonRequest = toJsonRequest(request);
        // The face-material query is serialized first and then posted with the project id.
        return toRxObserver(EstateApiManager.getInstance().getSmartAccessApi().postSmartAccessGetFaceRecognitionMaterials(projectId, jsonRequest), ResponseSmartAccessGetFaceRecognitionMaterials.class);
    }

    @NonNull
    public Observable<ResponseIntercomGetIntercomDevices> postIntercomGetIntercomDevices(@NonNull RequestIntercomGetIntercomDevices requestIntercomGetIntercomDevices) {
        // Intercom devices are fetched through the application endpoint group, with the request
        // serialized inline.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postIntercomGetIntercomDevices(toJsonRequest(requestIntercomGetIntercomDevices)), ResponseIntercomGetIntercomDevices.class);
    }

    @NonNull
    public Observable<ResponseServiceGetServices> getServiceGetServices(int serviceType, @Nullable String associateId, @Nullable Integer associateType) {
        // Only non-null filters go into the map, so a null associateId or associateType leaves its
        // key out entirely. With both null the map is empty and only serviceType identifies the
        // services.
        Map<String, Object> options = new HashMap<>();
        if (associateId != null) {
            // The keys are the exact snake_case names, associate_id and associate_type, that the
            // endpoint method receives.
            options.put("associate_id", associateId);
        }
        if (associateType != null) {
            options.put("associate_type", associateType);
        }

        // The map is built fresh on every call and passed after serviceType.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getServiceGetServices(serviceType, options), ResponseServiceGetServices.class);
    }

    @NonNull
    public Observable<String> putServiceSaveServices(int serviceType, @Nullable String associateId, @Nullable Integer associateType, @NonNull RequestServiceSaveServices request) {
        // Uses the same optional-filter map as getServiceGetServices. For example, associateId
        // "p1" with a null associateType yields a map holding only associate_id mapped to "p1".
        Map<String, Object> options = new HashMap<>();
        if (associateId != null) {
            options.put("associate_id", associateId);
        }
        if (associateType != null) {
            options.put("associate_type", associateType);
        }

        // The service list body is serialized here and sent after the type and the map; the reply
        // is kept as a String.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putServiceSaveServices(serviceType, options, toJsonRequest(request)), String.class);
    }

    @NonNull
    public Observable<ResponseMonitorGetMonitors> getMonitorGetMonitors(@NonNull String userId, int offset, int limit) {
        // offset and limit are passed through exactly as given, with no check, so zero or negative
        // values reach the endpoint unchanged.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getMonitorGetMonitors(userId, offset, limit), ResponseMonitorGetMonitors.class);
    }

    @NonNull
    public Observable<ResponseMonitorGetVideo> postMonitorGetVideo(@NonNull String token, int deviceId, RequestMonitorGetVideo requestMonitorGetVideo) {
        // The token and the int device id go alongside the JSON body; the device id here is an
        // int, unlike the string ids used elsewhere.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postMonitorGetVideo(token, deviceId, toJsonRequest(requestMonitorGetVideo)), ResponseMonitorGetVideo.class);
    }

    @NonNull
    public Observable<ResponseMonitorPostKeepVideoAlive> postMonitorKeepVideoAlive(@NonNull String token, int deviceId, RequestMonitorPostKeepVideoAlive requestMonitorPostKeepVideoAlive) {
        // Takes the same token, device id and body arrangement as postMonitorGetVideo, with its
        // own request and response types.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postMonitorKeepVideoAlive(token, deviceId, toJsonRequest(requestMonitorPostKeepVideoAlive)), ResponseMonitorPostKeepVideoAlive.class);
    }


    @NonNull
    public Observable<ResponseWeatherGetNewestAirQuality> getWeatherGetAirQuality(@NonNull String countryCode, @NonNull String provinceCode, @NonNull String cityCode) {
        // Country, province and city codes are forwarded in that order, with no body.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getWeatherGetNewestAirQuality(countryCode, provinceCode, cityCode), ResponseWeatherGetNewestAirQuality.class);
    }

    @NonNull
    public Observable<ResponseWeatherGetNewestWeather> getWeatherGetNewestWeather(@NonNull String countryCode, @NonNull String provinceCode, @NonNull String cityCode) {
        // Same three-code argument order as the air-quality lookup; the reply is typed as
        // ResponseWeatherGetNewestWeather.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getWeatherGetNewestWeather(countryCode, provinceCode, cityCode), ResponseWeatherGetNewestWeather.class);
    }

    @NonNull
    public Observable<ResponseGeographyGetAllCities> postGeographyGetAllCities() {
        // Takes no arguments and sends no body; the full city list arrives typed as
        // ResponseGeographyGetAllCities.
        return toRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetAllCities(), ResponseGeographyGetAllCities.class);
    }

    @NonNull
    public Observable<List<GeographyDetail>> postGeographyGetGeographyDetail(@NonNull RequestGeographyGetGeographyDetail request) {
        // The anonymous TypeToken subclass keeps the generic type List<GeographyDetail> at
        // runtime, which a plain class literal would lose to erasure. That is why toListRxObserver
        // receives a Type here instead of a Class.
        return toListRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetGeographyDetail(toJsonRequest(request)), new TypeToken<List<GeographyDetail>>() {
        }.getType());
    }

    @NonNull
    public Observable<List<GeographyDetail>> postGeographyGetGeographiesDetail(List<String> request) {
        // Wraps the bare list of codes in RequestGeographiesDetail before serializing it, so
        // callers pass plain strings. The result uses the same TypeToken pattern as the
        // single-detail lookup.
        return toListRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetGeographiesDetail(toJsonRequest(new RequestGeographiesDetail(request))), new TypeToken<List<GeographyDetail>>() {
        }.getType());
    }

    @NonNull
    public Observable<ResponseCountry> postGeographyGetGeographiesCountry() {
        // The country, province and city lookups all post to postGeographyGetGeographies and
        // differ only in the code they send and the class the reply is typed as. This one sends an
        // empty code.
        return toRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetGeographies(toJsonRequest(new RequestGeographyGetGeographies(""))), ResponseCountry.class);
    }

    @NonNull
    public Observable<ResponseProvince> postGeographyGetGeographiesProvince(String countryCode) {
        // Sends the country code alone and types the reply as ResponseProvince.
        return toRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetGeographies(toJsonRequest(new RequestGeographyGetGeographies(countryCode))), ResponseProvince.class);
    }

    @NonNull
    public Observable<ResponseCity> postGeographyGetGeographiesCity(String countryCode, String provinceCode) {
        // Concatenates the two codes with no separator, so "AB" and "12" become "AB12". A null
        // argument becomes the text "null" through Java string concatenation instead of failing
        // here.
        String code = countryCode + provinceCode;
        return toRxObserver(EstateApiManager.getInstance().getGeographyApi().postGeographyGetGeographies(toJsonRequest(new RequestGeographyGetGeographies(code))), ResponseCity.class);
    }

    @NonNull
    public Observable<ResponseInformationGetInformationList> postInformationGetInformationList(@NonNull String projectId, @NonNull String releasePointId, @NonNull RequestInformationGetInformationList requestInformationGetInformationList) {
        // The project id and release point id are forwarded in that order, ahead of the JSON body.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postInformationGetInformationList(projectId, releasePointId, toJsonRequest(requestInformationGetInformationList)), ResponseInformationGetInformationList.class);
    }

    @NonNull
    public Observable<ResponseInformationRead> putInformationSetInformationRead(@NonNull String projectId, @NonNull RequestInformationSetInformationRead requestInformationSetInformationRead) {
        String requestJson = toJsonRequest(requestInformationSetInformationRead);
        // Marks the items named in the request as read within one project. The reply type is
        // shared with putInformationSetAllInformationRead.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putInformationSetInformationRead(projectId, requestJson), ResponseInformationRead.class);
    }

    @NonNull
    public Observable<ResponseInformationRead> putInformationSetAllInformationRead(@NonNull String projectId) {
        // Needs only the project id; no request body names particular items.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putInformationSetAllInformationRead(projectId), ResponseInformationRead.class);
    }


    @NonNull
    public Observable<ResponseBandGetBandList> getBandGetBandList(@NonNull String url, @NonNull String userId) {
        // The band calls take a caller-built url as their first argument and forward it unchanged.
        // This one adds the user id and sends no body.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getBandGetBandList(url, userId), ResponseBandGetBandList.class);
    }


    @NonNull
    public Observable<ResponseBandGetTargetBandInfo> getBandGetTargetBandInfo(@NonNull String url, @NonNull RequestBandGetTargetBandInfo requestDetail) {
        // Turns the request into a flat Map<String, String>: it serializes the request with
        // toJsonRequest and parses that JSON back with Restful's default Gson. Each JSON field
        // then becomes a key-value pair passed to the get call instead of a body, so fields a "1"
        // and b "x" become the map {a=1, b=x}.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().getBandGetTargetBandInfo(url, Restful.getInstance().getDefaultGson().<Map<String, String>>fromJson(toJsonRequest(requestDetail), new TypeToken<Map<String, String>>() {}.getType())), ResponseBandGetTargetBandInfo.class);
    }

    @NonNull
    public Observable<ResponseBandUpdateBandName> putBandUpdateBandName(@NonNull String url, @NonNull RequestBandUpdateBandName requestModify) {
        // The name change is sent as a put, with the JSON body after the url.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putBandUpdateBandName(url, toJsonRequest(requestModify)), ResponseBandUpdateBandName.class);
    }

    @NonNull
    public Observable<ResponseBandAddBand> postBandAddBand(@NonNull String url, @NonNull RequestBandAddBand requestBandAddBand) {
        // The add request is serialized inline and posted to the given url.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postBandAddBand(url, toJsonRequest(requestBandAddBand)), ResponseBandAddBand.class);
    }

    @NonNull
    public Observable<ResponseBandRemoveBand> deleteBandRemoveBand(@NonNull String url) {
        // Sends only the url, with no body, so the url alone determines which band is removed.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().deleteBandRemoveBand(url), ResponseBandRemoveBand.class);
    }

    @NonNull
    public Observable<ResponseBandAddGeoFence> postBandAddGeoFence(@NonNull String url, @NonNull RequestBandAddGeoFence request) {
        // The geofence definition is serialized and posted to the given url.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postBandAddGeoFence(url, toJsonRequest(request)), ResponseBandAddGeoFence.class);
    }

    @NonNull
    public Observable<ResponseBandRemoveGeoFence> postBandRemoveGeoFence(@NonNull String url, @NonNull RequestBandRemoveGeoFence request) {
        // Geofence removal is sent as a post with a JSON body, not as a delete call.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postBandRemoveGeoFence(url, toJsonRequest(request)), ResponseBandRemoveGeoFence.class);
    }

    @NonNull
    public Observable<ResponseBandSwitchGeoFence> putBandSwitchGeoFence(@NonNull String url, @NonNull RequestBandSwitchGeoFence request) {
        // Switching a geofence is a put with the switch request as its body.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putBandSwitchGeoFence(url, toJsonRequest(request)), ResponseBandSwitchGeoFence.class);
    }

    @NonNull
    public Observable<ResponseBandGetBandAlarmList> postBandGetBandAlarmList(@NonNull String url, @NonNull RequestBandGetBandAlarmList request) {
        // The alarm list query is posted as JSON to the given url.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postBandGetBandAlarmList(url, toJsonRequest(request)), ResponseBandGetBandAlarmList.class);
    }

    @NonNull
    public Observable<ResponseBandSetBandAlarmRead> putBandSetBandAlarmRead(@NonNull String url, @NonNull RequestBandSetBandAlarmRead request) {
        // Marks alarms read with a put whose body is the serialized request.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().putBandSetBandAlarmRead(url, toJsonRequest(request)), ResponseBandSetBandAlarmRead.class);
    }

    @NonNull
    public Observable<ResponseBandGetBandMonitorList> postBandGetBandMonitorList(@NonNull String newToken, @NonNull String projectId, @NonNull RequestBandGetBandMonitorList request) {
        // Unlike the other band calls it takes no url; a caller token and project id are forwarded
        // in that order before the JSON body.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postBandGetBandMonitorList(newToken, projectId, toJsonRequest(request)), ResponseBandGetBandMonitorList.class);
    }

    public Observable<ResponseElevaotrGetAuthorizedElevators> postElevatorGetAuthorizedElevators(@NonNull RequestElevatorGetAuthorizedElevators request) {
        // The elevator lookup goes through the application endpoint group with only a JSON body;
        // the reply is typed as ResponseElevaotrGetAuthorizedElevators.
        return toRxObserver(EstateApiManager.getInstance().getApplicationApi().postElevatorGetAuthorizedElevators(toJsonRequest(request)), ResponseElevaotrGetAuthorizedElevators.class);
    }
}
