/*
 * Retrofit endpoints for home membership and admin or manager transfer under
 * /v3/realty-master-data/homes; every call declares JSON and returns the raw reply String.
 */
package cn.aldevia.estate.api.interfaces.home;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 空间（房屋关联家庭）成员与管理员接口，位于 v3 realty master-data 路径下。
 */
public interface ISHHomeApi {

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/invite")
    Call<String> postSpaceInviteHomeMember(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/invite/accept")
    Call<String> postSpaceAcceptHomeInvite(@Path("home_id") String home_id, @Body String body);

    /**
     * The only DELETE here: the member is addressed by the int user_id in the path, and no body is
     * sent.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v3/realty-master-data/homes/{home_id}/members/{user_id}")
    Call<String> deleteSpaceDeleteHomeMember(@Path("home_id") String home_id, @Path("user_id") int user_id);

    /**
     * Admin transfer and manager transfer use separate paths, admin/transfer and manager/transfer;
     * accepting an admin transfer uses admin/transfer/accept.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/admin/transfer")
    Call<String> postSpaceHomeAdminTransfer(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/manager/transfer")
    Call<String> postSpaceTransferHomeManager(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/admin/transfer/accept")
    Call<String> postSpaceAcceptAdminPermissionTransfer(@Path("home_id") String home_id, @Body String body);

    /**
     * Sends no body, even though a JSON content type is declared.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/{home_id}/return")
    Call<String> postSpaceReturnHome(@Path("home_id") String home_id);

    /**
     * The only call not addressed by home: the phone and code go into the URL as the query
     * parameters manage_phone and verification_code.
     */
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/homes/owner/join")
    Call<String> postSpaceOwnerJoinHome(@Query("manage_phone") String managePhone, @Query("verification_code") String verificationCode);
}
