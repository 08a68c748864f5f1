/*
 * Declares the Retrofit calls to the realty master-data service: building, area, floor, unit,
 * house and project lookups, a user's or installer's houses, installer updates to house status and
 * devices, owner and business certificate applications with their SMS codes, and leaving a house.
 * Bodies go in as ready-made JSON Strings, and every reply comes back unparsed as Call<String>,
 * which runs only once, so a retry needs clone(). Every path starts with "/", so Retrofit resolves
 * it against the base URL's host and drops any path the base URL has. The projects call adds
 * project_type as a query, so 2 gives ?project_type=2.
 */
package cn.aldevia.estate.api.interfaces.estate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IHouseApi {

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/buildings")
    Call<String> postHouseGetBuildings(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/areas")
    Call<String> postHouseGetAreas(@Body String body);

    /**
     * Floors are served under /v2 while the neighbouring building, area, unit and house lookups
     * use /v3, so the version segment is not shared and has to be changed per method.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/realty-master-data/floors")
    Call<String> postHouseGetFloors(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/units")
    Call<String> postHouseGetUnits(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses")
    Call<String> postHouseGetHouses(@Body String body);

    /**
     * 获取项目信息。
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/projects")
    Call<String> postHouseGetProjects(@Query("project_type") int projectType, @Body String body);

    /**
     * 获取当前用户关联的所有房屋信息
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/user")
    Call<String> postHouseGetUserHouses(@Body String body);

    /**
     * 以坐标方式获取当前用户的城市房屋列表
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/user/city-houses")
    Call<String> postHouseGetUserHousesByCoordinate(@Body String body);

    /**
     * 加入家庭
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/{house_id}/join-home")
    Call<String> postHouseJoinHomeByHouseId(@Path("house_id") String projectId);

    /**
     * 获取安装工使用的房屋信息
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/installer")
    Call<String> postHouseGetInstallerHouses(@Body String body);

    /**
     * 获取安装工相关的户数
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/house-group/installer")
    Call<String> postHouseGetInstallerHouseCount(@Body String body);

    /**
     * 修改当前项目 house 的状态
     */
    @Headers("Content-Type: application/json")
    @PUT("/v3/realty-master-data/houses/{id}/status")
    Call<String> putHouseModifyInstallerHouseStatus(@Path("id") String id, @Body String body);

    /**
     * 根据房屋id获取当前房屋信息
     */
    @Headers("Content-Type: application/json")
    @GET("/v3/realty-master-data/houses/{id}")
    Call<String> getHouseDetail(@Path("id") String id);

    /**
     * 安装工修改房屋中安装的设备
     */
    @Headers("Content-Type: application/json")
    @PUT("/v3/realty-master-data/installers/{home_id}/devices")
    Call<String> putHouseModifyDevicePointInstallDevice(@Path("home_id") String home_id, @Body String body);

    /**
     * 安装工安装设备时，修改设备点位的房间信息
     */
    @Headers("Content-Type: application/json")
    @PUT("/v3/realty-master-data/houses/{house_id}/device-points/{id}")
    Call<String> putHouseModifyDevicePointInstallRoom(@Path("house_id") String project_id, @Path("id") String room_id, @Body String body);

    /**
     * 回调修改房屋推送的确认状态
     */
    @Headers("Content-Type: application/json")
    @PUT("/v3/realty-master-data/owners/house/push/callback")
    Call<String> putHouseModifyHousePushAckState(@Body String body);

    /**
     * The three SMS code requests name their target differently: this one puts the house id in the
     * path and also sends a body, the next sends only a body, and the one after puts the phone in
     * the path with no body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/{house_id}/review/sms_verifycode")
    Call<String> postHouseSendCertificateSmsVerifyCode(@Path("house_id") String house_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/phone/review/sms_verifycode")
    Call<String> postHouseSendOwnerCertificateSmsVerifyCode(@Body String body);

    /**
     * Retrofit percent-encodes the phone value, including any '/', so it always stays one path
     * segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/houses/image/{phone}/review/sms_verifycode")
    Call<String> postHouseGetOwnerCertificateSmsCaptcha(@Path("phone") String phone);

    /**
     * 获取资质申请
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners/reviews")
    Call<String> postHouseGetHouseCertificates(@Body String body);

    /**
     * 申请个人资质
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners/reviews/review")
    Call<String> postHouseApplyCertificate(@Body String body);

    /**
     * 删除用户申请的房间认证
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v3/realty-master-data/owners/reviews/{id}")
    Call<String> deleteHouseCancelCertificateApplication(@Path("id") String id);

    /**
     * Posts to owners/user, a different resource from the houses/user list above, though both take
     * only a JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners/user")
    Call<String> postHouseGetUserAssociatedHouses(@Body String body);

    /**
     * The business variants mirror the personal ones: reviews-business lists,
     * reviews/review-business applies, and the DELETE below cancels by id under reviews-business.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners/reviews-business")
    Call<String> postHouseGetBusinessCertificates(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners/reviews/review-business")
    Call<String> postHouseApplyBusinessCertificate(@Body String body);

    /**
     * 删除用户企业认证
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v3/realty-master-data/owners/reviews-business/{id}")
    Call<String> deleteHouseCancelBusinessCertificateApplication(@Path("id") String id);

    /**
     * Both path values are Strings, so swapping the house and user ids still compiles but
     * addresses a different resource. No body is sent.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v3/realty-master-data/houses/{house_id}/users/{user_id}")
    Call<String> deleteHouseExitHouse(@Path("house_id") String house_id, @Path("user_id") String user_id);

}
