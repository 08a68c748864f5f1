/*
 * Implements the combined home interface by passing every call, with its arguments unchanged, to
 * one of five API objects given to the constructor, and returns that object's Call as is. Each
 * method only builds a Call and sends no request; the caller executes or enqueues it later, for
 * example through CallObservable, which clones it for each subscription. Home, device, member,
 * invite, room, inbox and event-message calls go to the home API. Space member and admin calls go
 * to the space home API, the thing model to the product API, scenes to the scene API, and the
 * home-link device list to the home-link API.
 */
package cn.aldevia.estate.api.bridge.home;

import androidx.annotation.NonNull;

import cn.aldevia.api.apis.IHomeApi;
import cn.aldevia.estate.api.interfaces.home.ICombineHomeApi;
import cn.aldevia.estate.api.interfaces.home.ISHHomeApi;
import cn.aldevia.estate.api.interfaces.home.ISHHomeLinkApi;
import cn.aldevia.estate.api.interfaces.home.ISHProductApi;
import cn.aldevia.estate.api.interfaces.home.ISHSceneApi;

import java.util.Map;

import retrofit2.Call;

/**
 * ICombineHomeApi by delegation to the Retrofit proxies of the single home interfaces.
 */
public class CombineHomeApiImpl implements ICombineHomeApi {
    /**
     * Target of all home, device, member, invite, room, inbox and event-message calls, which make
     * up most of this class.
     */
    private final IHomeApi homeApi;
    /**
     * Target of the space member and admin calls, which use paths under
     * /v3/realty-master-data/homes.
     */
    private final ISHHomeApi shHomeApi;
    /**
     * Used only for the product thing model.
     */
    private final ISHProductApi shProductApi;
    /**
     * Used only for getHomeLinkDevices; ICombineHomeApi declares that method itself instead of
     * extending this interface.
     */
    private final ISHHomeLinkApi shHomeLinkApi;
    /**
     * Target of every scene and scene-log call.
     */
    private final ISHSceneApi shSceneApi;

    /**
     * The five objects are stored without checks, so a null passed here fails only on the first
     * call routed to it.
     */
    public CombineHomeApiImpl(@NonNull IHomeApi homeApi, @NonNull ISHHomeApi shHomeApi,
                              @NonNull ISHProductApi shProductApi, @NonNull ISHHomeLinkApi shHomeLinkApi,
                              @NonNull ISHSceneApi shSceneApi) {
        this.homeApi = homeApi;
        this.shHomeApi = shHomeApi;
        this.shProductApi = shProductApi;
        this.shHomeLinkApi = shHomeLinkApi;
        this.shSceneApi = shSceneApi;
    }

    /**
     * The only call routed to shHomeLinkApi.
     */
    @Override
    public Call<String> getHomeLinkDevices(String home_id) {
        return shHomeLinkApi.getHomeLinkDevices(home_id);
    }

    /**
     * The one home call that takes an options map instead of a home id; the map is passed through
     * without being read here.
     */
    @Override
    public Call<String> getHomes(Map<String, Object> options) {
        return homeApi.getHomes(options);
    }

    @Override
    public Call<String> getHomeDetail(String home_id) {
        return homeApi.getHomeDetail(home_id);
    }

    /**
     * Write calls in this class take the request body as an already serialised String; nothing
     * here builds or checks it.
     */
    @Override
    public Call<String> putHomeModify(String home_id, String body) {
        return homeApi.putHomeModify(home_id, body);
    }

    @Override
    public Call<String> postHomeSetProperty(String home_id, String body) {
        return homeApi.postHomeSetProperty(home_id, body);
    }

    @Override
    public Call<String> getHomeProperties(String home_id) {
        return homeApi.getHomeProperties(home_id);
    }

    @Override
    public Call<String> getHomeDevices(String home_id) {
        return homeApi.getHomeDevices(home_id);
    }

    @Override
    public Call<String> postHomeAddDevice(String home_id, String body) {
        return homeApi.postHomeAddDevice(home_id, body);
    }

    /**
     * The device id is an int here but a String in getHomeSubDevicesByGateway; each is forwarded
     * in the type the home API declares.
     */
    @Override
    public Call<String> deleteHomeDevice(String home_id, int device_id) {
        return homeApi.deleteHomeDevice(home_id, device_id);
    }

    @Override
    public Call<String> getHomeSubDevicesByGateway(String home_id, String device_id) {
        return homeApi.getHomeSubDevicesByGateway(home_id, device_id);
    }

    /**
     * The device permission and member authority calls up to putHomeDeleteSelfDeviceAuthority are
     * all keyed by home_id; only the single-member read also takes a user_id.
     */
    @Override
    public Call<String> putHomeChangeDevicePermission(String home_id, String body) {
        return homeApi.putHomeChangeDevicePermission(home_id, body);
    }

    @Override
    public Call<String> getHomeMembersDeviceAuthority(String home_id) {
        return homeApi.getHomeMembersDeviceAuthority(home_id);
    }

    @Override
    public Call<String> postHomeSetMembersDeviceAuthorities(String home_id, String body) {
        return homeApi.postHomeSetMembersDeviceAuthorities(home_id, body);
    }

    @Override
    public Call<String> putHomeModifySingleMemberDeviceAuthorities(String home_id, String body) {
        return homeApi.putHomeModifySingleMemberDeviceAuthorities(home_id, body);
    }

    @Override
    public Call<String> getHomeSingleMemberDeviceAuthority(String home_id, int user_id) {
        return homeApi.getHomeSingleMemberDeviceAuthority(home_id, user_id);
    }

    @Override
    public Call<String> putHomeDeleteSelfDeviceAuthority(String home_id, String body) {
        return homeApi.putHomeDeleteSelfDeviceAuthority(home_id, body);
    }

    /**
     * Sending, accepting, denying and cancelling an invite are all scoped to a home, while the
     * invite-record calls below are not.
     */
    @Override
    public Call<String> postHomeMemberInvite(String home_id, String body) {
        return homeApi.postHomeMemberInvite(home_id, body);
    }

    @Override
    public Call<String> postHomeMemberInviteWithDeviceAuthority(String home_id, String body) {
        return homeApi.postHomeMemberInviteWithDeviceAuthority(home_id, body);
    }

    @Override
    public Call<String> postHomeAcceptInvite(String home_id, String body) {
        return homeApi.postHomeAcceptInvite(home_id, body);
    }

    @Override
    public Call<String> postHomeDenyInvite(String home_id, String body) {
        return homeApi.postHomeDenyInvite(home_id, body);
    }

    @Override
    public Call<String> postHomeCancelInvite(String home_id, String body) {
        return homeApi.postHomeCancelInvite(home_id, body);
    }

    /**
     * No home id is passed; only the body is forwarded.
     */
    @Override
    public Call<String> deleteHomeInviteRecords(String body) {
        return homeApi.deleteHomeInviteRecords(body);
    }

    /**
     * Invitee and inviter records are looked up by user_id alone.
     */
    @Override
    public Call<String> getHomeInviteeRecords(int user_id) {
        return homeApi.getHomeInviteeRecords(user_id);
    }

    @Override
    public Call<String> getHomeInviterRecords(int user_id) {
        return homeApi.getHomeInviterRecords(user_id);
    }

    /**
     * The space home API has its own member removal, deleteSpaceDeleteHomeMember, so the method a
     * caller picks decides which endpoint is hit.
     */
    @Override
    public Call<String> deleteHomeMember(String home_id, int user_id) {
        return homeApi.deleteHomeMember(home_id, user_id);
    }

    @Override
    public Call<String> putHomeModifyMember(String home_id, int user_id, String body) {
        return homeApi.putHomeModifyMember(home_id, user_id, body);
    }

    /**
     * Unlike putHomeModifyMember, this call passes no home or user id outside the body.
     */
    @Override
    public Call<String> postHomeModifyMemberRemark(String body) {
        return homeApi.postHomeModifyMemberRemark(body);
    }

    /**
     * Cancelling and denying an admin transfer go to the home API, while starting and accepting
     * one go to the space home API further down.
     */
    @Override
    public Call<String> postHomeCancelAdminPermissionTransfer(String home_id, String body) {
        return homeApi.postHomeCancelAdminPermissionTransfer(home_id, body);
    }

    @Override
    public Call<String> postHomeDenyAdminPermissionTransfer(String home_id, String body) {
        return homeApi.postHomeDenyAdminPermissionTransfer(home_id, body);
    }

    /**
     * Rooms are addressed by home_id plus room_id, both Strings; creation takes only home_id.
     */
    @Override
    public Call<String> postHomeRoomCreate(String home_id, String body) {
        return homeApi.postHomeRoomCreate(home_id, body);
    }

    @Override
    public Call<String> putHomeRoomModify(String home_id, String room_id, String body) {
        return homeApi.putHomeRoomModify(home_id, room_id, body);
    }

    @Override
    public Call<String> deleteHomeRoomDelete(String home_id, String room_id) {
        return homeApi.deleteHomeRoomDelete(home_id, room_id);
    }

    @Override
    public Call<String> getHomeRoomDetail(String home_id, String room_id) {
        return homeApi.getHomeRoomDetail(home_id, room_id);
    }

    @Override
    public Call<String> postHomeRoomAddSingleDevice(String home_id, String room_id, String body) {
        return homeApi.postHomeRoomAddSingleDevice(home_id, room_id, body);
    }

    @Override
    public Call<String> postHomeRoomDeleteSingleDevice(String home_id, String room_id, String body) {
        return homeApi.postHomeRoomDeleteSingleDevice(home_id, room_id, body);
    }

    @Override
    public Call<String> postHomeRoomModifyDevices(String home_id, String room_id, String body) {
        return homeApi.postHomeRoomModifyDevices(home_id, room_id, body);
    }

    /**
     * The only call in this class that takes no argument.
     */
    @Override
    public Call<String> getRoomBackgrounds() {
        return homeApi.getRoomBackgrounds();
    }

    /**
     * Inbox calls are per home; the message list is fetched with a POST that carries a body.
     */
    @Override
    public Call<String> postHomeSendInboxMessage(String home_id, String body) {
        return homeApi.postHomeSendInboxMessage(home_id, body);
    }

    @Override
    public Call<String> postHomeGetInboxMessages(String home_id, String body) {
        return homeApi.postHomeGetInboxMessages(home_id, body);
    }

    @Override
    public Call<String> deleteHomeInboxMessage(String home_id, String message_id) {
        return homeApi.deleteHomeInboxMessage(home_id, message_id);
    }

    /**
     * Takes only home_id, unlike deleteHomeInboxMessage, which also names one message.
     */
    @Override
    public Call<String> deleteHomeAllInboxMessages(String home_id) {
        return homeApi.deleteHomeAllInboxMessages(home_id);
    }

    /**
     * Event-message calls take no home id: the first three take only a body, and deletion takes
     * only message_id.
     */
    @Override
    public Call<String> postHomeGetEventMessages(String body) {
        return homeApi.postHomeGetEventMessages(body);
    }

    @Override
    public Call<String> postHomeGetEventMessageCount(String body) {
        return homeApi.postHomeGetEventMessageCount(body);
    }

    @Override
    public Call<String> putHomeSetEventMessageRead(String body) {
        return homeApi.putHomeSetEventMessageRead(body);
    }

    @Override
    public Call<String> deleteHomeEventMessage(String message_id) {
        return homeApi.deleteHomeEventMessage(message_id);
    }

    /**
     * From here to postSpaceOwnerJoinHome every call goes to the space home API.
     */
    @Override
    public Call<String> postSpaceInviteHomeMember(String home_id, String body) {
        return shHomeApi.postSpaceInviteHomeMember(home_id, body);
    }

    @Override
    public Call<String> postSpaceAcceptHomeInvite(String home_id, String body) {
        return shHomeApi.postSpaceAcceptHomeInvite(home_id, body);
    }

    @Override
    public Call<String> deleteSpaceDeleteHomeMember(String home_id, int user_id) {
        return shHomeApi.deleteSpaceDeleteHomeMember(home_id, user_id);
    }

    @Override
    public Call<String> postSpaceHomeAdminTransfer(String home_id, String body) {
        return shHomeApi.postSpaceHomeAdminTransfer(home_id, body);
    }

    @Override
    public Call<String> postSpaceTransferHomeManager(String home_id, String body) {
        return shHomeApi.postSpaceTransferHomeManager(home_id, body);
    }

    @Override
    public Call<String> postSpaceAcceptAdminPermissionTransfer(String home_id, String body) {
        return shHomeApi.postSpaceAcceptAdminPermissionTransfer(home_id, body);
    }

    /**
     * Sends no body; the home id in the path is the only input.
     */
    @Override
    public Call<String> postSpaceReturnHome(String home_id) {
        return shHomeApi.postSpaceReturnHome(home_id);
    }

    /**
     * The only space call with no home id: the phone number and verification code go out as the
     * query parameters manage_phone and verification_code.
     */
    @Override
    public Call<String> postSpaceOwnerJoinHome(String managePhone, String verificationCode) {
        return shHomeApi.postSpaceOwnerJoinHome(managePhone, verificationCode);
    }

    /**
     * Reads the thing model by product id through the product API's
     * /v2/product/{product_id}/thing-model path.
     */
    @Override
    public Call<String> getThingsModel(String product_id) {
        return shProductApi.getThingsModel(product_id);
    }

    /**
     * From here to the end every call goes to the scene API; scenes are addressed by home_id, and
     * single scenes also by scene_id.
     */
    @Override
    public Call<String> postHomeSceneGetScenes(String home_id, String body) {
        return shSceneApi.postHomeSceneGetScenes(home_id, body);
    }

    /**
     * Logs and log detail are both fetched with a POST body scoped by home_id.
     */
    @Override
    public Call<String> postHomeSceneGetSceneLogs(String home_id, String body) {
        return shSceneApi.postHomeSceneGetSceneLogs(home_id, body);
    }

    @Override
    public Call<String> postHomeSceneGetSceneLogsDetail(String home_id, String body) {
        return shSceneApi.postHomeSceneGetSceneLogsDetail(home_id, body);
    }

    @Override
    public Call<String> postHomeSceneCreateScene(String home_id, String body) {
        return shSceneApi.postHomeSceneCreateScene(home_id, body);
    }

    @Override
    public Call<String> putHomeSceneModifyScene(String home_id, String scene_id, String body) {
        return shSceneApi.putHomeSceneModifyScene(home_id, scene_id, body);
    }

    @Override
    public Call<String> postHomeSceneExecuteScene(String home_id, String body) {
        return shSceneApi.postHomeSceneExecuteScene(home_id, body);
    }

    /**
     * Takes only home_id, with no scene id and no body.
     */
    @Override
    public Call<String> deleteHomeSceneClearSceneLogs(String home_id) {
        return shSceneApi.deleteHomeSceneClearSceneLogs(home_id);
    }

    @Override
    public Call<String> deleteHomeSceneDeleteScene(String home_id, String scene_id) {
        return shSceneApi.deleteHomeSceneDeleteScene(home_id, scene_id);
    }

    /**
     * Incomplete scenes are read with a GET by home_id and updated one at a time by scene_id
     * through putHomeSceneCompleteIncompleteScene.
     */
    @Override
    public Call<String> getHomeSceneIncompleteScenes(String home_id) {
        return shSceneApi.getHomeSceneIncompleteScenes(home_id);
    }

    @Override
    public Call<String> putHomeSceneCompleteIncompleteScene(String home_id, String scene_id, String body) {
        return shSceneApi.putHomeSceneCompleteIncompleteScene(home_id, scene_id, body);
    }
}
