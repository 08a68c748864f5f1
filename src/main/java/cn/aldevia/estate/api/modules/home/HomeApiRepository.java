/*
 * Exposes home, member, device, room, inbox, event-message, scene, home-link and product-model
 * HTTP calls as RxJava Observables through one lazily created instance returned by getInstance.
 * Most methods follow the same path: build a request object or take the caller's, serialize it
 * with the inherited toJsonRequest, and pass the JSON string plus any ids to an endpoint fetched
 * from HomeApiManager's action or link API. The resulting call and a response class, or a Gson
 * TypeToken for list results, then go to the inherited toRxObserver or toListRxObserver. Ids that
 * endpoints take as integers are parsed with Integer.valueOf inside the method body, so bad ids
 * throw before any Observable is returned. The class keeps no per-call state; each call looks up
 * HomeApiManager again.
 */
package cn.aldevia.estate.api.modules.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.RequestQuery;
import cn.aldevia.api.model.deviceapi.DeviceAuthority;
import cn.aldevia.api.model.homeapi.HomeRoomBackground;
import cn.aldevia.api.model.homeapi.request.RequestHomeAcceptInvite;
import cn.aldevia.api.model.homeapi.request.RequestHomeAddDevice;
import cn.aldevia.api.model.homeapi.request.RequestHomeCancelAdminPermissionTransfer;
import cn.aldevia.api.model.homeapi.request.RequestHomeCancelInvite;
import cn.aldevia.api.model.homeapi.request.RequestHomeChangeDevicePermission;
import cn.aldevia.api.model.homeapi.request.RequestHomeDeleteInviteRecords;
import cn.aldevia.api.model.homeapi.request.RequestHomeDeleteSelfDeviceAuthority;
import cn.aldevia.api.model.homeapi.request.RequestHomeDenyAdminPermissionTransfer;
import cn.aldevia.api.model.homeapi.request.RequestHomeDenyInvite;
import cn.aldevia.api.model.homeapi.request.RequestHomeGetEventMessageCount;
import cn.aldevia.api.model.homeapi.request.RequestHomeGetEventMessages;
import cn.aldevia.api.model.homeapi.request.RequestHomeGetInboxMessages;
import cn.aldevia.api.model.homeapi.request.RequestHomeMemberInvite;
import cn.aldevia.api.model.homeapi.request.RequestHomeMemberInviteWithDeviceAuthority;
import cn.aldevia.api.model.homeapi.request.RequestHomeModifyHome;
import cn.aldevia.api.model.homeapi.request.RequestHomeModifyMember;
import cn.aldevia.api.model.homeapi.request.RequestHomeModifyMemberRemark;
import cn.aldevia.api.model.homeapi.request.RequestHomeModifySingleMemberDeviceAuthorities;
import cn.aldevia.api.model.homeapi.request.RequestHomeRoomAddSingleDevice;
import cn.aldevia.api.model.homeapi.request.RequestHomeRoomCreateRoom;
import cn.aldevia.api.model.homeapi.request.RequestHomeRoomDeleteSingleDevice;
import cn.aldevia.api.model.homeapi.request.RequestHomeRoomModifyDevices;
import cn.aldevia.api.model.homeapi.request.RequestHomeRoomModifyRoom;
import cn.aldevia.api.model.homeapi.request.RequestHomeSendInboxMessage;
import cn.aldevia.api.model.homeapi.request.RequestHomeSetEventMessageRead;
import cn.aldevia.api.model.homeapi.request.RequestHomeSetMembersDeviceAuthorities;
import cn.aldevia.api.model.homeapi.request.RequestHomeSetProperty;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetEventMessageCount;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetEventMessages;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetHomeDevices;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetHomes;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetInboxMessages;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetInviteeRecords;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetInviterRecords;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetProperties;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetSubDevicesByGateway;
import cn.aldevia.api.model.homeapi.response.ResponseHomeMemberInvite;
import cn.aldevia.api.model.homeapi.response.ResponseHomeMemberInviteWithDeviceAuthority;
import cn.aldevia.api.model.homeapi.response.ResponseHomeMembersDeviceAuthority;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomCreate;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomModify;
import cn.aldevia.api.model.homeapi.response.ResponseHomeSendInboxMessage;
import cn.aldevia.api.model.homeapi.response.ResponseHomeSingleMemberDeviceAuthority;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceAcceptAdminPermissionTransfer;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceAcceptHomeInvite;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceHomeAdminTransfer;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceInviteHomeMember;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceTransferHomeManager;
import cn.aldevia.estate.api.models.homeapi.response.ResponseSpaceInviteHomeMember;
import cn.aldevia.estate.api.models.homeapi.response.ResponseSpaceTransferHomeManager;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkAddExtDevice;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkAuth;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkBindDevice;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkModifyUsersDeviceAuthority;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkAddExtDevice;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkAuth;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkBindDevice;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkGetHomeLinkDevices;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkModifyUsersDeviceAuthority;
import cn.aldevia.estate.api.models.productapi.ResponseThingGetThingModel;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneCompleteIncompleteScene;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneCreateScene;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneExecuteScene;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetScenLogs;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetScenes;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneModifyScene;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneCreateScene;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetIncompleteScenes;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetSceneLogs;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetScenes;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneModifyScene;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ApiUtil to reuse its JSON and response-wrapping helpers; the private constructor means
 * the only instance built by this class is the one created inside Holder.
 */
public class HomeApiRepository extends ApiUtil {
    /**
     * Reading Holder.INSTANCE triggers Holder's class initialization on the first call only, so
     * the repository is built lazily and the JVM's class-init locking gives concurrent first
     * callers the same object.
     */
    public static HomeApiRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so that instances come only through Holder and getInstance.
     */
    private HomeApiRepository() {

    }

    /**
     * 邀请成员
     */
    public Observable<ResponseSpaceInviteHomeMember>
    postSpaceInviteHomeMember(@NonNull String homeId,
                              @NonNull RequestSpaceInviteHomeMember data) {
        // The caller's request is serialized as is and homeId is passed to the endpoint as a
        // separate argument, not inside the JSON body.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceInviteHomeMember(homeId, info),
                ResponseSpaceInviteHomeMember.class);
    }

    /**
     * 接受邀请
     *
     * @param homeId   接受邀请的家庭 ID
     * @param inviteId 邀请 ID
     */
    public Observable<String> postSpaceAcceptHomeInvite(@NonNull String homeId,
                                                        @NonNull String inviteId) {
        // The request body is built here so callers supply only the invite id; homeId travels
        // beside the body rather than in it.
        RequestSpaceAcceptHomeInvite data = new RequestSpaceAcceptHomeInvite();
        data.inviteId = inviteId;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceAcceptHomeInvite(homeId, info),
                String.class);
    }

    /**
     * 删除用户
     *
     * @param homeId 家庭 ID
     * @param userId 用户 ID
     */
    public Observable<String> deleteSpaceDeleteHomeMember(@NonNull String homeId,
                                                          @NonNull String userId) {
        // userId is converted with Integer.valueOf before the endpoint is reached, so a null or
        // non-numeric id such as "abc" throws NumberFormatException from this method itself
        // instead of arriving as an Observable error.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi()
                .deleteSpaceDeleteHomeMember(homeId, Integer.valueOf(userId)), String.class);
    }

    /**
     * 转让管理员
     *
     * @param homeId  家庭 ID
     * @param account 目标成员的账号，可选
     * @param openId  目标成员的 openId，可选
     * @param userId  目标成员的 Id，可选
     */
    public Observable<String> postSpaceHomeAdminTransfer(@NonNull String homeId
            , @Nullable String account
            , @Nullable String openId
            , @Nullable String userId) {
        // All three target fields are optional and copied as given; a null userId stays null
        // instead of being parsed. For example (home, null, null, "42") yields account null,
        // openId null and userId 42, while userId "x" throws NumberFormatException here.
        RequestSpaceHomeAdminTransfer data = new RequestSpaceHomeAdminTransfer();
        data.account = account;
        data.openId = openId;
        data.userId = userId == null ? null : Integer.valueOf(userId);
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceHomeAdminTransfer(homeId, info), String.class);
    }

    /**
     * 委派管理员
     *
     * @param homeId  家庭 ID
     * @param account 目标成员的账号，可选
     * @param userId  目标成员的 Id，可选
     * @param mode    模式
     */
    public Observable<ResponseSpaceTransferHomeManager> postSpaceTransferHomeManager(@NonNull String homeId
            , @Nullable String account
            , @Nullable String userId
            , int mode) {
        // Same null handling as postSpaceHomeAdminTransfer for userId, with no openId field; mode
        // is copied without any range check and the typed response is decoded into
        // ResponseSpaceTransferHomeManager.
        RequestSpaceTransferHomeManager data = new RequestSpaceTransferHomeManager();
        data.account = account;
        data.userId = userId == null ? null : Integer.valueOf(userId);
        data.mode = mode;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceTransferHomeManager(homeId, info), ResponseSpaceTransferHomeManager.class);
    }

    /**
     * 接受管理权转移
     *
     * @param homeId   家庭 ID
     * @param inviteId 邀请 ID
     */
    public Observable<String> postSpaceAcceptAdminPermissionTransfer(@NonNull String homeId, @NonNull String inviteId) {
        // The invite id is handed to the request through its constructor rather than assigned to a
        // field, then serialized like the other bodies.
        RequestSpaceAcceptAdminPermissionTransfer data = new RequestSpaceAcceptAdminPermissionTransfer(inviteId);
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceAcceptAdminPermissionTransfer(homeId, info), String.class);
    }

    /**
     * 退出家庭
     *
     * @param homeId 家庭 ID
     */
    @NonNull
    public Observable<String> postSpaceReturnHome(@NonNull String homeId) {
        // No body is built; the home id is the only value sent to the endpoint.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceReturnHome(homeId), String.class);
    }

    /**
     * 业主通过验证码加入
     *
     * @param managePhone      手机号
     * @param verificationCode 验证码
     */
    @NonNull
    public Observable<String> postSpaceOwnerJoinHome(@NonNull String managePhone, @NonNull String verificationCode) {
        // Phone number and verification code go to the endpoint as two plain arguments with no
        // JSON body and no home id.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postSpaceOwnerJoinHome(managePhone, verificationCode), String.class);
    }

    /**
     * 修改家庭名
     */
    public Observable<String> putHomeModify(@NonNull String homeId, @NonNull String homeName) {
        // Only the name field is filled, so every other field of RequestHomeModifyHome keeps its
        // default when serialized.
        RequestHomeModifyHome data = new RequestHomeModifyHome();
        data.name = homeName;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeModify(homeId, info), String.class);
    }

    /**
     * 获取家庭列表。
     *
     * @param userId   若不传则是获取当前登录用户的家庭。若传则是获取该用户id的所有家庭
     * @param withRoom 获取房间信息
     * @param withZoom 获取家庭下面的所有分区
     */
    @NonNull
    public Observable<ResponseHomeGetHomes> getHomes(@Nullable String userId, boolean withRoom, boolean withZoom) {
        // Query keys are added only when needed, so a null userId leaves user_id out of the map
        // entirely rather than sending a null value.
        Map<String, Object> query = new HashMap<>();
        if (null != userId) {
            query.put("user_id", userId);
        }
        // Each chosen include is appended with a trailing comma that is trimmed below; with both
        // flags true the builder holds room,zoom, and field becomes room,zoom, while only withZoom
        // gives field zoom.
        StringBuilder builder = new StringBuilder();
        if (withRoom) {
            builder.append("room").append(',');
        }
        if (withZoom) {
            builder.append("zoom").append(',');
        }
        // When neither flag is set the builder is empty, so the trim is skipped and no field key
        // is sent; without this check deleteCharAt(-1) would throw
        // StringIndexOutOfBoundsException.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            query.put("field", builder.toString());
        }
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomes(query), ResponseHomeGetHomes.class);
    }

    /**
     * 设置 home 的属性。
     */
    @NonNull
    public Observable<String> postHomeSetProperty(@NonNull String homeId, @NonNull RequestHomeSetProperty data) {
        // The caller builds the whole property request; this method only serializes it and adds
        // the home id.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSetProperty(homeId, info), String.class);
    }

    /**
     * 获取家庭的所有属性。
     */
    @NonNull
    public Observable<ResponseHomeGetProperties> getHomeProperties(@NonNull String homeId) {
        // Plain read with the home id as the sole argument and no body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeProperties(homeId), ResponseHomeGetProperties.class);
    }

    /**
     * 获取家庭详情。
     */
    @NonNull
    public Observable<ResponseHomeDetail> getHomeDetail(@NonNull String homeId) {
        // Same shape as getHomeProperties, decoded into ResponseHomeDetail.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeDetail(homeId), ResponseHomeDetail.class);
    }

    /**
     * 取消管理权转移邀请
     */
    @NonNull
    public Observable<String> postHomeCancelAdminPermissionTransfer(@NonNull String homeId, @NonNull RequestHomeCancelAdminPermissionTransfer data) {
        // The cancel request is supplied whole by the caller, unlike the accept and deny variants,
        // which build their bodies here.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeCancelAdminPermissionTransfer(homeId, info), String.class);
    }

    /**
     * 拒绝管理权转移邀请
     */
    public Observable<String> postHomeDenyAdminPermissionTransfer(@NonNull String homeId, @NonNull String inviteId, @Nullable String reason) {
        // The invite id and an optional reason are set on a new request; a null reason is stored
        // as null without any defaulting.
        RequestHomeDenyAdminPermissionTransfer data = new RequestHomeDenyAdminPermissionTransfer();
        data.inviteId = inviteId;
        data.reason = reason;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeDenyAdminPermissionTransfer(homeId, info), String.class);
    }

    /**
     * 邀请成员加入家庭。
     */
    @NonNull
    public Observable<ResponseHomeMemberInvite> postHomeMemberInvite(@NonNull String homeId, @NonNull RequestHomeMemberInvite data) {
        // The caller's invite request is sent for the given home and the reply is decoded into
        // ResponseHomeMemberInvite.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeMemberInvite(homeId, info), ResponseHomeMemberInvite.class);
    }

    /**
     * 获取所有作为被邀请人的记录
     */
    @NonNull
    public Observable<ResponseHomeGetInviteeRecords> getHomeInviteeRecords(@NonNull String userId) {
        // userId is parsed to Integer first; both record queries are keyed by user only, with no
        // home id.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeInviteeRecords(Integer.valueOf(userId)), ResponseHomeGetInviteeRecords.class);
    }

    /**
     * 获取所有作为邀请人的记录
     */
    @NonNull
    public Observable<ResponseHomeGetInviterRecords> getHomeInviterRecords(@NonNull String userId) {
        // Mirror of getHomeInviteeRecords for the inviter side, with the same
        // NumberFormatException risk on a bad id.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeInviterRecords(Integer.valueOf(userId)), ResponseHomeGetInviterRecords.class);
    }

    /**
     * Takes a ready-made accept request, whereas postSpaceAcceptHomeInvite builds its body from an
     * invite id alone.
     */
    @NonNull
    public Observable<String> postHomeAcceptInvite(@NonNull String homeId, @NonNull RequestHomeAcceptInvite data) {
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeAcceptInvite(homeId, info), String.class);
    }

    /**
     * Builds its body from the invite id and an optional reason, in the same way as
     * postHomeDenyAdminPermissionTransfer.
     */
    public Observable<String> postHomeDenyInvite(@NonNull String homeId, @NonNull String inviteId, @Nullable String reason) {
        RequestHomeDenyInvite data = new RequestHomeDenyInvite();
        data.inviteId = inviteId;
        data.reason = reason;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeDenyInvite(homeId, info), String.class);
    }

    /**
     * 删除指定邀请记录
     */
    @NonNull
    public Observable<String> deleteHomeInviteRecords(@NonNull List<String> ids, @NonNull RequestHomeDeleteInviteRecords data) {
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeInviteRecords(info), String.class);
    }

    /**
     * 取消一条邀请记录。
     */
    @NonNull
    public Observable<String> postHomeCancelInvite(@NonNull String homeId, @NonNull RequestHomeCancelInvite data) {
        // The cancel request is serialized as supplied and sent with the home id beside it.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeCancelInvite(homeId, info), String.class);
    }

    /*
        homeAdmin接口
     */

    /**
     * 邀请用户加入家庭并授权指定设备。
     */
    @NonNull
    public Observable<ResponseHomeMemberInviteWithDeviceAuthority> postHomeMemberInviteWithDeviceAuthority(@NonNull String homeId, @NonNull RequestHomeMemberInviteWithDeviceAuthority data) {
        // Invites and grants device rights in one request; the caller's object carries both parts
        // and the typed reply is returned.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeMemberInviteWithDeviceAuthority(homeId, info), ResponseHomeMemberInviteWithDeviceAuthority.class);
    }

    /**
     * 删除用户
     *
     * @param homeId homeId
     * @param userId 被删除用户
     */
    @NonNull
    public Observable<String> deleteHomeMember(@NonNull String homeId, @NonNull String userId) {
        // Same Integer.valueOf parsing of userId as deleteSpaceDeleteHomeMember, but sent through
        // the deleteHomeMember endpoint.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeMember(homeId, Integer.valueOf(userId)), String.class);
    }

    /**
     * 修改某个家庭中的成员信息
     *
     * @param homeId homeId
     * @param userId userId
     * @param data data
     */
    @NonNull
    public Observable<String> putHomeModifyMember(@NonNull String homeId, @NonNull String userId, @NonNull RequestHomeModifyMember data) {
        // Three values reach the endpoint: homeId, the parsed userId and the JSON body, so a bad
        // userId fails before serialization matters.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeModifyMember(homeId, Integer.valueOf(userId), info), String.class);
    }

    /**
     * Unlike most calls here, homeId goes inside the request body and the endpoint receives only
     * the JSON; userId is parsed to Integer while the request is being filled.
     */
    public Observable<String> postHomeModifyMemberRemark(@NonNull String homeId, @NonNull String userId, @NonNull String remark) {
        RequestHomeModifyMemberRemark data = new RequestHomeModifyMemberRemark();
        data.homeId = homeId;
        data.userId = Integer.valueOf(userId);
        data.remark = remark;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeModifyMemberRemark(info), String.class);
    }

    /**
     * 向家庭添加设备
     *
     * @param devAuthority 设备权限
     * @param subRole 子设备角色
     */
    public Observable<String> postHomeAddDevice(@NonNull String homeId, @NonNull String deviceId, @Nullable String devAuthority, int subRole) {
        // deviceId is parsed to Integer while devAuthority may be null and is stored as given;
        // subRole is copied without validation.
        RequestHomeAddDevice data = new RequestHomeAddDevice();
        data.authority = devAuthority;
        data.deviceId = Integer.valueOf(deviceId);
        data.subRole = subRole;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeAddDevice(homeId, info), String.class);
    }

    /**
     * The device id is parsed to Integer before the call, so a non-numeric id throws here.
     */
    @NonNull
    public Observable<String> deleteHomeDevice(@NonNull String homeId, @NonNull String deviceId) {
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeDevice(homeId, Integer.valueOf(deviceId)), String.class);
    }

    /**
     * Read call with only the home id; the reply is decoded into ResponseHomeGetHomeDevices.
     */
    @NonNull
    public Observable<ResponseHomeGetHomeDevices> getHomeDevices(@NonNull String homeId) {
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeDevices(homeId), ResponseHomeGetHomeDevices.class);
    }

    /**
     * The permission change is taken whole from the caller and sent with the home id.
     */
    @NonNull
    public Observable<String> putHomeChangeDevicePermission(@NonNull String homeId, @NonNull RequestHomeChangeDevicePermission data) {
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeChangeDevicePermission(homeId, info), String.class);
    }

    /**
     * Returns the device rights of all members of the home in one response object.
     */
    @NonNull
    public Observable<ResponseHomeMembersDeviceAuthority> getHomeMembersDeviceAuthority(@NonNull String homeId) {
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeMembersDeviceAuthority(homeId), ResponseHomeMembersDeviceAuthority.class);
    }

    /**
     * 获取家庭中的指定成员设备权限
     *
     * @param homeId homeId
     * @param userId userId
     * @return ResponseHomeSingleMemberDeviceAuthority
     */
    public Observable<List<ResponseHomeSingleMemberDeviceAuthority>> getHomeSingleMemberDeviceAuthority(@NonNull String homeId, @NonNull String userId) {
        // The reply is a JSON array, so an anonymous TypeToken subclass captures List of
        // ResponseHomeSingleMemberDeviceAuthority as a runtime Type; a class literal could only
        // name the erased List. userId is parsed to Integer first.
        return toListRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeSingleMemberDeviceAuthority(homeId, Integer.valueOf(userId)), new TypeToken<List<ResponseHomeSingleMemberDeviceAuthority>>() {
        }.getType());
    }

    /**
     * Sets one member's rights in a single body: the parsed user id, the all-devices flag and the
     * device list are placed together, while homeId is passed beside the body.
     */
    public Observable<String> putHomeModifySingleMemberDeviceAuthorities(@NonNull String homeId, @NonNull String userId, boolean isControlAllDevice, @NonNull List<DeviceAuthority> devices) {
        RequestHomeModifySingleMemberDeviceAuthorities data = new RequestHomeModifySingleMemberDeviceAuthorities();
        data.userId = Integer.valueOf(userId);
        data.isControlAllDevice = isControlAllDevice;
        data.deviceList = devices;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeModifySingleMemberDeviceAuthorities(homeId, info), String.class);
    }

    /**
     * 设置成员设备权限
     */
    @NonNull
    public Observable<String> postHomeSetMembersDeviceAuthorities(@NonNull String homeId, @NonNull RequestHomeSetMembersDeviceAuthorities data) {
        // The caller prepares the settings for several members; this method only serializes them
        // and adds the home id.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSetMembersDeviceAuthorities(homeId, info), String.class);
    }

    /**
     * Device ids are kept as strings in this body, whereas postHomeRoomModifyDevices takes Integer
     * ids.
     */
    public Observable<String> putHomeDeleteSelfDeviceAuthority(@NonNull String homeId, @NonNull List<String> deviceIds) {
        RequestHomeDeleteSelfDeviceAuthority data = new RequestHomeDeleteSelfDeviceAuthority();
        data.deviceIds = deviceIds;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeDeleteSelfDeviceAuthority(homeId, info), String.class);
    }

    /**
     * 根据网关获取子设备
     */
    public Observable<ResponseHomeGetSubDevicesByGateway> getHomeSubDevicesByGateway(@NonNull String homeId, @NonNull String deviceId) {
        // Both ids are passed as strings without parsing, so no NumberFormatException can arise
        // here.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeSubDevicesByGateway(homeId, deviceId), ResponseHomeGetSubDevicesByGateway.class);
    }

    /*
     * 房间
     * */
    @NonNull
    public Observable<ResponseHomeRoomCreate> postHomeRoomCreate(@NonNull String homeId, @NonNull String roomName, @Nullable String bgUrl) {
        // Room name and an optional background URL form the body; a null bgUrl is stored as null.
        RequestHomeRoomCreateRoom data = new RequestHomeRoomCreateRoom();
        data.name = roomName;
        data.backgroundUrl = bgUrl;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeRoomCreate(homeId, info), ResponseHomeRoomCreate.class);
    }

    @NonNull
    public Observable<ResponseHomeRoomModify> putHomeRoomModify(@NonNull String homeId, @NonNull String roomId, @NonNull String roomName, @Nullable String bgUrl) {
        // Same body fields as room creation, with roomId passed unparsed alongside homeId.
        RequestHomeRoomModifyRoom data = new RequestHomeRoomModifyRoom();
        data.name = roomName;
        data.backgroundUrl = bgUrl;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeRoomModify(homeId, roomId, info), ResponseHomeRoomModify.class);
    }

    @NonNull
    public Observable<String> deleteHomeRoomDelete(@NonNull String homeId, @NonNull String roomId) {
        // Both ids go to the endpoint as strings and there is no body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeRoomDelete(homeId, roomId), String.class);
    }

    @NonNull
    public Observable<ResponseHomeRoomDetail> getHomeRoomDetail(@NonNull String homeId, @NonNull String roomId) {
        // Read of one room, decoded into ResponseHomeRoomDetail.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeRoomDetail(homeId, roomId), ResponseHomeRoomDetail.class);
    }

    @NonNull
    public Observable<String> postHomeRoomAddSingleDevice(@NonNull String homeId, @NonNull String roomId, @NonNull String deviceId) {
        // deviceId stays a string in this body, unlike postHomeAddDevice, which parses it to
        // Integer.
        RequestHomeRoomAddSingleDevice data = new RequestHomeRoomAddSingleDevice();
        data.deviceId = deviceId;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeRoomAddSingleDevice(homeId, roomId, info), String.class);
    }

    @NonNull
    public Observable<String> postHomeRoomDeleteSingleDevice(@NonNull String homeId, @NonNull String roomId, @NonNull RequestHomeRoomDeleteSingleDevice data) {
        // The removal request comes whole from the caller and is sent with both the home and room
        // ids.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeRoomDeleteSingleDevice(homeId, roomId, info), String.class);
    }

    /**
     * 批量房间 room 操作 device
     *
     * @param roomId    roomId
     * @param opt       操作类型
     * @param deviceIds deviceIds
     */
    public Observable<String> postHomeRoomModifyDevices(@NonNull String homeId, @NonNull String roomId, int opt, @NonNull List<Integer> deviceIds) {
        // opt and the id list are copied without range or emptiness checks; one request covers
        // every listed device.
        RequestHomeRoomModifyDevices data = new RequestHomeRoomModifyDevices();
        data.deviceIds = deviceIds;
        data.opt = opt;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeRoomModifyDevices(homeId, roomId, info), String.class);
    }


    /**
     * Takes no arguments and decodes the array reply through a TypeToken, in the same way as
     * getHomeSingleMemberDeviceAuthority.
     */
    public Observable<List<HomeRoomBackground>> getRoomBackgrounds() {
        return toListRxObserver(HomeApiManager.getInstance().getHomeActionApi().getRoomBackgrounds(), new TypeToken<List<HomeRoomBackground>>() {
        }.getType());
    }

    /**
     * 发送一条站内信
     *
     * @param data 站内信数据
     */
    @NonNull
    public Observable<ResponseHomeSendInboxMessage> postHomeSendInboxMessage(@NonNull String homeId, @NonNull RequestHomeSendInboxMessage data) {
        // The message body is serialized as given and the typed reply is returned.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSendInboxMessage(homeId, info), ResponseHomeSendInboxMessage.class);
    }

    /**
     * 获取用户的站内信列表
     *
     * @return 站内信列表
     */
    @NonNull
    public Observable<ResponseHomeGetInboxMessages> postHomeGetInboxMessages(@NonNull String homeId, @NonNull RequestHomeGetInboxMessages data) {
        // A POST that carries the caller's listing request as JSON for the given home.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeGetInboxMessages(homeId, info), ResponseHomeGetInboxMessages.class);
    }

    /**
     * 删除一个站内信
     */
    @NonNull
    public Observable<String> deleteHomeInboxMessage(@NonNull String homeId, @NonNull String messageId) {
        // Both ids are passed as strings with no body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeInboxMessage(homeId, messageId), String.class);
    }

    /**
     * 删除家庭的所有站内信
     */
    @NonNull
    public Observable<String> deleteHomeAllInboxMessages(@NonNull String homeId) {
        // Acts on the whole home, so only the home id is sent.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeAllInboxMessages(homeId), String.class);
    }

    /**
     * 获取消息列表
     */
    @NonNull
    public Observable<ResponseHomeGetEventMessages> postHomeGetEventMessages(@NonNull RequestQuery query) {
        // The RequestQuery is wrapped by the request constructor and serialized; no home id is
        // passed to this endpoint.
        RequestHomeGetEventMessages data = new RequestHomeGetEventMessages(query);
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeGetEventMessages(info), ResponseHomeGetEventMessages.class);
    }

    /**
     * 获取消息数目
     *
     * @return 消息数目
     */
    @NonNull
    public Observable<ResponseHomeGetEventMessageCount> postHomeGetEventMessageCount(@NonNull RequestQuery query) {
        // Same wrapping of RequestQuery as postHomeGetEventMessages, decoded into the count
        // response.
        RequestHomeGetEventMessageCount data = new RequestHomeGetEventMessageCount(query);
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeGetEventMessageCount(info), ResponseHomeGetEventMessageCount.class);
    }

    /**
     * 设置用户的数据（告警）已读
     */
    public Observable<String> putHomeSetEventMessageRead(@Nullable Boolean isReadAll, @Nullable List<String> messageIds) {
        // Both arguments may be null and are stored as given; no combination is checked here
        // before sending.
        RequestHomeSetEventMessageRead data = new RequestHomeSetEventMessageRead();
        data.isReadAll = isReadAll;
        data.messageIds = messageIds;
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeSetEventMessageRead(info), String.class);
    }

    /**
     * 删除告警记录。
     */
    @NonNull
    public Observable<String> deleteHomeEventMessage(@NonNull String messageId) {
        // Only the message id is sent, with no home id and no body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeEventMessage(messageId), String.class);
    }

    /*----------------------场景信息---------------*/
    /**
     * 获取场景列表
     */
    public Observable<ResponseSceneGetScenes> postHomeSceneGetScenes(@NonNull String homeId, @NonNull RequestSceneGetScenes data) {
        // Serializes inline rather than into a local, which produces the same JSON string as the
        // other calls.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSceneGetScenes(homeId, toJsonRequest(data)), ResponseSceneGetScenes.class);
    }

    /**
     * 创建手动场景
     *
     * @param data 场景信息
     */
    public Observable<ResponseSceneCreateScene> postHomeSceneCreateManualScene(@NonNull String homeId, @NonNull RequestSceneCreateScene data) {
        // Overwrites the caller's type field with 2 before delegating, so the object passed in is
        // changed and any type the caller set is lost.
        data.type = 2;
        return postHomeSceneCreateScene(homeId, data);
    }

    /**
     * Sends data.type exactly as set by the caller; postHomeSceneCreateManualScene routes through
     * here after forcing it to 2.
     */
    public Observable<ResponseSceneCreateScene> postHomeSceneCreateScene(@NonNull String homeId, @NonNull RequestSceneCreateScene data) {
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSceneCreateScene(homeId, toJsonRequest(data)), ResponseSceneCreateScene.class);
    }

    /**
     * 修改手动场景详情
     *
     * @param id   场景id
     * @param data 场景信息
     */
    public Observable<ResponseSceneModifyScene> putHomeSceneModifyManualScene(@NonNull String homeId, @NonNull String id, @NonNull RequestSceneModifyScene data) {
        // Same pattern as postHomeSceneCreateManualScene: type is forced to 2 on the caller's
        // object, then the generic modify call is used.
        data.type = 2;
        return putHomeSceneModifyScene(homeId, id, data);
    }

    /**
     * The scene id travels beside the body, and type is sent exactly as the caller left it.
     */
    public Observable<ResponseSceneModifyScene> putHomeSceneModifyScene(@NonNull String homeId, @NonNull String id, @NonNull RequestSceneModifyScene data) {
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeSceneModifyScene(homeId, id, toJsonRequest(data)), ResponseSceneModifyScene.class);
    }

    /**
     * 删除场景
     *
     * @param id 场景id
     * @return code
     */
    @NonNull
    public Observable<String> deleteHomeSceneDeleteScene(@NonNull String homeId, @NonNull String id) {
        // Home and scene ids go to the endpoint as strings with no body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeSceneDeleteScene(homeId, id), String.class);
    }

    /**
     * 执行场景
     *
     * @param id 场景id
     * @return code
     */
    @NonNull
    public Observable<String> postHomeSceneExecuteScene(@NonNull String homeId, @NonNull String id) {
        // The body holds only the scene id, which is also the sole scene-specific value sent.
        RequestSceneExecuteScene data = new RequestSceneExecuteScene();
        data.sceneId = id;
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSceneExecuteScene(homeId, toJsonRequest(data)), String.class);
    }

    /**
     * 获取场景执行日志
     *
     * @param data 执行日志对象
     * @return 日志列表
     */
    @NonNull
    public Observable<ResponseSceneGetSceneLogs> postHomeSceneGetSceneLogs(@NonNull String homeId, @NonNull RequestSceneGetScenLogs data) {
        // The caller's log request is serialized and sent with the home id.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSceneGetSceneLogs(homeId, toJsonRequest(data)), ResponseSceneGetSceneLogs.class);
    }

    /**
     * 获取场景日志记录详情
     *
     * @param data 获取场景执行日志详情对象
     * @return 日志节点及结果
     */
    @NonNull
    public Observable<ResponseSceneGetSceneLogsDetail> postHomeSceneGetSceneLogsDetail(@NonNull String homeId, @NonNull RequestSceneGetSceneLogsDetail data) {
        // Same shape as postHomeSceneGetSceneLogs, decoded into the detail response.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().postHomeSceneGetSceneLogsDetail(homeId, toJsonRequest(data)), ResponseSceneGetSceneLogsDetail.class);
    }

    /**
     * 删除场景记录
     *
     * @param homeId 家庭id
     */
    @NonNull
    public Observable<String> deleteHomeSceneClearSceneLogs(@NonNull String homeId) {
        // Acts on every log of the home, so only the home id is sent.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().deleteHomeSceneClearSceneLogs(homeId), String.class);
    }

    /**
     * 获取不完整联动列表
     */
    @NonNull
    public Observable<ResponseSceneGetIncompleteScenes> getHomeSceneIncompleteScenes(@NonNull String homeId) {
        // Read call keyed by the home id alone.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeSceneIncompleteScenes(homeId), ResponseSceneGetIncompleteScenes.class);
    }

    /**
     * 更新不完整联动的完整与否
     */
    @NonNull
    public Observable<String> putHomeSceneCompleteIncompleteScene(@NonNull String homeId, @NonNull String sceneId, @NonNull RequestSceneCompleteIncompleteScene data) {
        // Scene id and home id are passed beside the caller's serialized body.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().putHomeSceneCompleteIncompleteScene(homeId, sceneId, toJsonRequest(data)), String.class);
    }

    /**
     * 添加or更新外部帐户端设备数据
     */
    @NonNull
    public Observable<ResponseHomeLinkAddExtDevice> postHomeLinkAddExtDevice(@NonNull RequestHomeLinkAddExtDevice data) {
        // Home-link calls here use getHomeLinkApi and send only the serialized body, without any
        // home id.
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeLinkApi().postHomeLinkAddExtDevice(info), ResponseHomeLinkAddExtDevice.class);
    }

    /**
     * Same shape as postHomeLinkAddExtDevice, decoded into ResponseHomeLinkAuth.
     */
    @NonNull
    public Observable<ResponseHomeLinkAuth> postHomeLinkAuth(@NonNull RequestHomeLinkAuth data) {
        String info = toJsonRequest(data);
        return toRxObserver(HomeApiManager.getInstance().getHomeLinkApi().postHomeLinkAuth(info), ResponseHomeLinkAuth.class);
    }

    @NonNull
    public Observable<ResponseHomeLinkGetHomeLinkDevices> getHomeLinkDevices(@NonNull String homeId) {
        // Unlike the other home-link methods this one uses getHomeActionApi with a home id, and
        // the explicit ApiUtil qualifier compiles only because toRxObserver is static there.
        return ApiUtil.toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getHomeLinkDevices(homeId), ResponseHomeLinkGetHomeLinkDevices.class);
    }

    @NonNull
    public Observable<ResponseHomeLinkBindDevice> postHomeLinkBindDevice(@NonNull RequestHomeLinkBindDevice data) {
        String info = toJsonRequest(data);
        // Sends the caller's bind request through the link API and decodes
        // ResponseHomeLinkBindDevice.
        return toRxObserver(HomeApiManager.getInstance().getHomeLinkApi().postHomeLinkBindDevice(info), ResponseHomeLinkBindDevice.class);
    }

    /**
     * homelink设置用户设备权限
     */
    @NonNull
    public Observable<ResponseHomeLinkModifyUsersDeviceAuthority> postHomeLinkModifyUsersDeviceAuthority(@NonNull RequestHomeLinkModifyUsersDeviceAuthority data) {
        String info = toJsonRequest(data);
        // Same link-API path as the other home-link posts, decoded into the modify-authority
        // response.
        return toRxObserver(HomeApiManager.getInstance().getHomeLinkApi().postHomeLinkModifyUsersDeviceAuthority(info), ResponseHomeLinkModifyUsersDeviceAuthority.class);
    }

    /**
     * 获取产品的物模型。
     *
     * @param productId String
     */
    @NonNull
    public Observable<ResponseThingGetThingModel> getThingsModel(@NonNull String productId) {
        // The product id is passed as a string through the action API, with no home id.
        return toRxObserver(HomeApiManager.getInstance().getHomeActionApi().getThingsModel(productId), ResponseThingGetThingModel.class);
    }

    /**
     * Holder is initialized only when getInstance first reads INSTANCE, which defers building the
     * repository until that moment.
     */
    private static class Holder {
        private static final HomeApiRepository INSTANCE = new HomeApiRepository();
    }
}
