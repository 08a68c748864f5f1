/*
 * Declares Retrofit request methods for the /v2/homes paths and two /v2/user invitation-record
 * paths. Each method carries a fixed Content-Type: application/json header and is typed to return
 * the response body as a String. Callers build the JSON body text themselves and pass it as a
 * String. Retrofit turns each method into a Call that sends nothing until execute() or enqueue()
 * runs, and a Call can run only once unless cloned. A null path or body argument makes Retrofit
 * fail the call with IllegalArgumentException; for getHomes, each map entry becomes a query
 * parameter, and a null value in that map is rejected the same way.
 */
package cn.aldevia.api.apis;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Home endpoints: homes, members and invitations, device authorities, rooms, inbox and event
 * messages. Bodies are ready-built JSON strings and results are returned as text.
 */
public interface IHomeApi {

    //家庭
    @Headers("Content-Type: application/json")
    @GET("/v2/homes")
    Call<String> getHomes(@QueryMap Map<String, Object> options);

    /**
     * Reads one home; home_id is a String in every home path here, while every user_id is an int.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}")
    Call<String> getHomeDetail(@Path("home_id") String home_id);

    /**
     * Same path as getHomeDetail, sent as PUT with the caller's JSON text as the body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}")
    Call<String> putHomeModify(@Path("home_id") String home_id, @Body String body);

    /**
     * POST to the property path; getHomeProperties reads the same path with GET and no body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/property")
    Call<String> postHomeSetProperty(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/property")
    Call<String> getHomeProperties(@Path("home_id") String home_id);

    //家庭设备
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/devices")
    Call<String> getHomeDevices(@Path("home_id") String home_id);

    /**
     * Same path as getHomeDevices, but POST with a body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/devices")
    Call<String> postHomeAddDevice(@Path("home_id") String home_id, @Body String body);

    /**
     * device_id is an int here but a String in getHomeSubDevicesByGateway, so callers must pass
     * the id in a different type for each of these two paths.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/devices/{device_id}")
    Call<String> deleteHomeDevice(@Path("home_id") String home_id, @Path("device_id") int device_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/devices/{device_id}/sub-devices")
    Call<String> getHomeSubDevicesByGateway(@Path("home_id") String home_id, @Path("device_id") String device_id);

    /**
     * PUT on device-permission, a path separate from the device-authorities ones below.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/device-permission")
    Call<String> putHomeChangeDevicePermission(@Path("home_id") String home_id, @Body String body);

    //成员设备权限
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/device-authorities")
    Call<String> getHomeMembersDeviceAuthority(@Path("home_id") String home_id);

    /**
     * This POST and the PUT below share the device-authorities path with
     * getHomeMembersDeviceAuthority; only the HTTP method tells the three apart.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/device-authorities")
    Call<String> postHomeSetMembersDeviceAuthorities(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/device-authorities")
    Call<String> putHomeModifySingleMemberDeviceAuthorities(@Path("home_id") String home_id, @Body String body);

    /**
     * Adds an int user_id segment below the device-authorities path.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/device-authorities/{user_id}")
    Call<String> getHomeSingleMemberDeviceAuthority(@Path("home_id") String home_id, @Path("user_id") int user_id);

    /**
     * self-device-authorities is its own path, sent as PUT with a body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/self-device-authorities")
    Call<String> putHomeDeleteSelfDeviceAuthority(@Path("home_id") String home_id, @Body String body);

    //成员与邀请
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/invite")
    Call<String> postHomeMemberInvite(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/invite-with-device-authority")
    Call<String> postHomeMemberInviteWithDeviceAuthority(@Path("home_id") String home_id, @Body String body);

    /**
     * accept, deny and cancel differ only in the last path segment; each is a POST with a body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/invite/accept")
    Call<String> postHomeAcceptInvite(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/invite/deny")
    Call<String> postHomeDenyInvite(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/invite/cancel")
    Call<String> postHomeCancelInvite(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", path = "/v2/homes/invite-records", hasBody = true)
    Call<String> deleteHomeInviteRecords(@Body String body);

    /**
     * User-scoped path under /v2/user rather than /v2/homes, with an int id.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/home-invitee-records")
    Call<String> getHomeInviteeRecords(@Path("user_id") int user_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/home-inviter-records")
    Call<String> getHomeInviterRecords(@Path("user_id") int user_id);

    /**
     * DELETE without a body; the member is named only by the two path values.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/members/{user_id}")
    Call<String> deleteHomeMember(@Path("home_id") String home_id, @Path("user_id") int user_id);

    /**
     * PUT on the same member path as deleteHomeMember, carrying a body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/members/{user_id}")
    Call<String> putHomeModifyMember(@Path("home_id") String home_id, @Path("user_id") int user_id, @Body String body);

    /**
     * The path has no home_id or user_id; only the body varies between calls.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/member-remark")
    Call<String> postHomeModifyMemberRemark(@Body String body);

    /**
     * cancel and deny differ only in the last segment of the transfer path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/transfer/cancel")
    Call<String> postHomeCancelAdminPermissionTransfer(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/transfer/deny")
    Call<String> postHomeDenyAdminPermissionTransfer(@Path("home_id") String home_id, @Body String body);

    //房间
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/rooms")
    Call<String> postHomeRoomCreate(@Path("home_id") String home_id, @Body String body);

    /**
     * room_id, like home_id, is a String path value.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/rooms/{room_id}")
    Call<String> putHomeRoomModify(@Path("home_id") String home_id, @Path("room_id") String room_id, @Body String body);

    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/rooms/{room_id}")
    Call<String> deleteHomeRoomDelete(@Path("home_id") String home_id, @Path("room_id") String room_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/homes/{home_id}/rooms/{room_id}")
    Call<String> getHomeRoomDetail(@Path("home_id") String home_id, @Path("room_id") String room_id);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/rooms/{room_id}/device")
    Call<String> postHomeRoomAddSingleDevice(@Path("home_id") String home_id, @Path("room_id") String room_id, @Body String body);

    /**
     * Removing one device is a POST to the device path plus a /delete segment, not an HTTP DELETE.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/rooms/{room_id}/device/delete")
    Call<String> postHomeRoomDeleteSingleDevice(@Path("home_id") String home_id, @Path("room_id") String room_id, @Body String body);

    /**
     * Plural devices path, separate from the single-device paths above; POST with a body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/rooms/{room_id}/devices")
    Call<String> postHomeRoomModifyDevices(@Path("home_id") String home_id, @Path("room_id") String room_id, @Body String body);

    /**
     * Takes no arguments; the path has no home_id.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/room-backgrounds")
    Call<String> getRoomBackgrounds();

    //家庭留言
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/inbox")
    Call<String> postHomeSendInboxMessage(@Path("home_id") String home_id, @Body String body);

    /**
     * Listing uses POST to inbox/list with a body instead of a GET.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/inbox/list")
    Call<String> postHomeGetInboxMessages(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/inbox/{message_id}")
    Call<String> deleteHomeInboxMessage(@Path("home_id") String home_id, @Path("message_id") String message_id);

    /**
     * Without a message_id segment, this DELETE targets the whole inbox path.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/inbox")
    Call<String> deleteHomeAllInboxMessages(@Path("home_id") String home_id);

    //事件消息
    @Headers("Content-Type: application/json")
    @POST("/v2/homes/event-messages")
    Call<String> postHomeGetEventMessages(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/event-messages/count")
    Call<String> postHomeGetEventMessageCount(@Body String body);

    /**
     * read is the only event-message call sent as PUT.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/event-messages/read")
    Call<String> putHomeSetEventMessageRead(@Body String body);

    /**
     * The only event-message call with a path value; none of these paths include home_id.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/event-messages/{message_id}")
    Call<String> deleteHomeEventMessage(@Path("message_id") String message_id);
}
