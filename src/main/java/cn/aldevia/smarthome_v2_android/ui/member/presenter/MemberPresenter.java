/*
 * Connects the member-management screen to the home API. Each public method sends one request
 * through HomeApiRepository and subscribes with a DefaultApiObserver. On success it may update the
 * home, device or room caches, then passes the result to the view; every failure reaches the view
 * as an error code and message. The view is called only after isViewValid() returns true, but some
 * handlers (getHomeMember, removeMember, modifyDeviceSelf) change caches before that check, so
 * those updates happen even with no view. getTargetHomeDevices is the one method that merges two
 * requests, zipping the device list with the home detail.
 */
package cn.aldevia.smarthome_v2_android.ui.member.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.deviceapi.DeviceAuthority;
import cn.aldevia.api.model.homeapi.HomeRoom;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetHomeDevices;
import cn.aldevia.api.model.homeapi.response.ResponseHomeSingleMemberDeviceAuthority;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.homeapi.SpaceTransferHomeInvite;
import cn.aldevia.estate.api.models.homeapi.response.ResponseSpaceTransferHomeManager;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceAuthorityConverter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHHomeConverter;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.event.ChangeHouseEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.member.contract.MemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

import com.zxing.qrcode.produce.QRCodeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no fields of its own. The view passed to the constructor is read back through getView()
 * and guarded by isViewValid() in every callback.
 */
public class MemberPresenter extends BasePresenter<MemberContract.View> implements MemberContract.Presenter {
    public MemberPresenter(MemberContract.ViewImpl view) {
        super(view);
    }

    /**
     * 获取家庭的详情
     *
     * @param homeId 家庭ID
     */
    @Override
    public void getHomeDetail(String homeId) {
        HomeApiRepository.getInstance().getHomeDetail(homeId).subscribe(new DefaultApiObserver<ResponseHomeDetail>() {
            @Override
            public void onSuccess(ResponseHomeDetail result) {
                // The conversion and the tagged cache write both sit inside the validity check, so
                // if the view has gone the fetched detail is not cached either.
                if (isViewValid()) {
                    SHHome home = EntityConverter.getConverter(SHHomeConverter.class).convert(result);
                    // The home goes into the cache with putOtherHomeWithTag and the tag
                    // "TAG_HOME_MEMBER_CHANGED". modifyHomeName uses the same call with a
                    // different tag.
                    HomeCacheManager.getInstance().getHomeCacheHelper().putOtherHomeWithTag(home, "TAG_HOME_MEMBER_CHANGED");
                    getView().getHomeDetail(home);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid()) {
                    // Failures here go to getHomeDetailFailed, while the other methods report
                    // errors through the shared onFailed callback.
                    getView().getHomeDetailFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void modifyHomeName(final String homeId, final String homeName) {
        HomeApiRepository.getInstance().putHomeModify(homeId, homeName).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid()) {
                    // The cached home is looked up by homeId. If it is not cached, nothing is
                    // stored and only the view hears of the new name.
                    SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceDataByKey(homeId);
                    if (home != null) {
                        home.setName(homeName);
                        HomeCacheManager.getInstance().getHomeCacheHelper().putOtherHomeWithTag(home, "TAG_HOME_NAME_CHANGED");
                    }
                    getView().modifyHomeName(homeName);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * 获取家庭成员
     */
    @Override
    public void getHomeMember(String homeId, final String userId) {
        HomeApiRepository.getInstance().getHomeDetail(homeId).subscribe(new DefaultApiObserver<ResponseHomeDetail>() {
            @Override
            public void onSuccess(ResponseHomeDetail result) {
                // Unlike getHomeDetail, the home is converted and cached with plain putOtherHome
                // before the view check, so the cache is refreshed even when the screen has
                // closed.
                SHHome home = EntityConverter.getConverter(SHHomeConverter.class).convert(result);
                HomeCacheManager.getInstance().getHomeCacheHelper().putOtherHome(home);
                if (isViewValid()) {
                    getView().getHomeMember(home.getUserList());
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void managerChange(String homeId, final String userId) {
        // Only homeId and the target userId are sent; the two middle arguments are null.
        HomeApiRepository.getInstance().postSpaceHomeAdminTransfer(homeId, null, null, userId).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid()) {
                    // After the transfer succeeds, the cached current user is given role 3 and
                    // written back. The target member, looked up by userId, is then given role 2.
                    // Each step is skipped when its lookup returns null.
                    HomeUser user = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser();
                    if (user != null) {
                        user.setRole(3);
                        HomeCacheManager.getInstance().getHomeCacheHelper().updateCurrentHomeMember(user);
                    }
                    HomeUser targetUser = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeMember(userId);
                    if (targetUser != null) {
                        targetUser.setRole(2);
                        HomeCacheManager.getInstance().getHomeCacheHelper().updateCurrentHomeMember(targetUser);
                    }
                    // The current home is then stored again with putOtherHome, the same call
                    // getHomeMember uses after a fetch.
                    SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
                    if (home != null) {
                        HomeCacheManager.getInstance().getHomeCacheHelper().putOtherHome(home);
                    }
                    getView().managerChange(result);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void generateQrCode(final Context context, final String homeId, final String userId, final String userAccount, final String houseOwner, final String houseName) {
        // The final argument 2 is sent to the transfer request exactly as written.
        HomeApiRepository.getInstance().postSpaceTransferHomeManager(homeId, userAccount, userId, 2).subscribe(new DefaultApiObserver<ResponseSpaceTransferHomeManager>() {
            @Override
            public void onSuccess(ResponseSpaceTransferHomeManager result) {
                // The QR payload is a flat string map. The server's inviteId goes in as
                // "transferId", next to the homeId, the fixed tag "houseTransfer" and the owner
                // and house names from the caller. JSONHelper turns the map into JSON and
                // QRCodeUtils encodes that as a bitmap.
                Map<String, String> houseTrans = new HashMap<>();
                houseTrans.put("transferId", result.data.inviteId);
                houseTrans.put("homeId", homeId);
                houseTrans.put("qrCodeTag", "houseTransfer");
                houseTrans.put("houseOwner", houseOwner);
                houseTrans.put("houseName", houseName);
                String content = JSONHelper.map2Json(houseTrans);
                Bitmap bitmap = QRCodeUtils.createQRCode(content);
                // The bitmap is built before the view check, so the work is done even if no view
                // will receive it.
                if (isViewValid())
                    getView().generateQrCode(bitmap);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void setRemark(String homeId, String userId, final String remark) {
        // The view receives the server's result string, not the remark that was sent, and no cache
        // is updated.
        HomeApiRepository.getInstance().postHomeModifyMemberRemark(homeId, userId, remark).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid())
                    getView().setRemark(result);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid())
                    getView().onFailed(error.code, error.msg);
            }
        });
    }

    @Override
    public void removeMember(final String homeId, final String memberId) {
        HomeApiRepository.getInstance().deleteSpaceDeleteHomeMember(homeId, memberId).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                // The branch depends on whether the removed member is the signed-in user, found
                // with memberId.equals(curUserId).
                String curUserId = UserInfoHelper.getInstance().getCurrentUserId();
                if (memberId.equals(curUserId)) {
                    // When the user removed themselves, the current home id is cleared. If the app
                    // config's home flag contains flag 1 according to CommonUtil.containsFlag, a
                    // ChangeHouseEvent(false) is posted on the default EventBus.
                    HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(null);

                    boolean isHasManyHome = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 1);
                    if (isHasManyHome) {
                        EventBus.getDefault().post(new ChangeHouseEvent(false));
                    }
                } else {
                    // When someone else was removed, that member is taken out of the current
                    // home's cached member list and notifyItemChanged is raised for homeId. Both
                    // happen before the view check.
                    HomeCacheManager.getInstance().getHomeCacheHelper().removeCurrentHomeMember(memberId);
                    HomeCacheManager.getInstance().getHomeCacheHelper().notifyItemChanged(homeId);
                }
                if (isViewValid())
                    getView().removeMember(result);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid())
                    getView().onFailed(error.code, error.msg);
            }
        });
    }

    @Override
    public void getSharedDevices(String homeId, String userId) {
        HomeApiRepository.getInstance().getHomeSingleMemberDeviceAuthority(homeId, userId).subscribe(new DefaultApiObserver<List<ResponseHomeSingleMemberDeviceAuthority>>() {
            @Override
            public void onSuccess(List<ResponseHomeSingleMemberDeviceAuthority> result) {
                // Flattens the device lists of every response into one list. Entries whose
                // authority is "HID" are skipped. Each other id is turned into a String and looked
                // up with getCloneDataByKey, and ids missing from the cache are dropped. For
                // example, responses holding ids 5 (HID), 7 and 9 (not cached) give a list with
                // only the clone of 7. An id that appears in two responses is added twice.
                List<SHBaseDevice> devices = new ArrayList<>();
                DeviceCacheHelper deviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
                for (ResponseHomeSingleMemberDeviceAuthority response : result) {
                    for (DeviceAuthority deviceAuthority : response.deviceList) {
                        if ("HID".equals(deviceAuthority.authority))
                            continue;
                        SHBaseDevice device = deviceCacheHelper.getCloneDataByKey(String.valueOf(deviceAuthority.id));
                        if (device != null)
                            devices.add(device);
                    }
                }

                if (isViewValid())
                    getView().getSharedDevices(devices);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid())
                    getView().onFailed(error.code, error.msg);
            }
        });
    }

    @Override
    public void modifyDeviceAuthorities(String homeId, String userId, boolean isControlAll, List<SHDeviceAuthority> deviceAuthorities) {
        // DeviceAuthorityConverter turns the SHDeviceAuthority list into the API form before the
        // request is built. On success no cache is changed and only the result string reaches the
        // view.
        HomeApiRepository.getInstance().putHomeModifySingleMemberDeviceAuthorities(homeId, userId, isControlAll,
                EntityConverter.getConverter(DeviceAuthorityConverter.class).convertList(deviceAuthorities)).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid())
                    getView().modifyDeviceAuthorities(result);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid())
                    getView().onFailed(error.code, error.msg);
            }
        });
    }

    @Override
    public void modifyDeviceSelf(String homeId, final List<String> deviceIds) {
        HomeApiRepository.getInstance().putHomeDeleteSelfDeviceAuthority(homeId, deviceIds).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                // Each removed id is deleted from the device cache and from the room cache's
                // device mapping. This runs before the view check, so the caches stay in step with
                // the server even when the screen is gone.
                for (String item : deviceIds) {
                    DeviceCacheManager.getInstance().getDeviceCacheHelper().removeByKey(item);
                    RoomCacheManager.getInstance().getRoomCacheHelper().removeRoomDeviceId(item);
                }

                if (isViewValid())
                    getView().modifyDeviceSelf(result);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable e) {
                if (isViewValid())
                    getView().onFailed(error.code, error.msg);
            }
        });
    }

    @Override
    public void getTargetHomeDevices(String targetHomeId) {
        // Both requests are built here. Observable.zip subscribes to both and emits once each has
        // produced a response, and an error from either one reaches onFail.
        Observable<ResponseHomeGetHomeDevices> devicesObserver = HomeApiRepository.getInstance().getHomeDevices(targetHomeId);
        Observable<ResponseHomeDetail> homeDetailObservable = HomeApiRepository.getInstance().getHomeDetail(targetHomeId);

        // This is the only method that passes its stream through RxSchedulers.applySchedulers (the
        // compose call below) before subscribing. The other methods subscribe to the repository
        // observables directly.
        Observable.zip(devicesObserver, homeDetailObservable, new BiFunction<ResponseHomeGetHomeDevices, ResponseHomeDetail, List<SHBaseDevice>>() {
            @Override
            public List<SHBaseDevice> apply(ResponseHomeGetHomeDevices responseHomeGetHomeDevices, ResponseHomeDetail responseHomeDetail) throws Exception {
                // Devices come from the devices response. Each one is tagged with its room and
                // moved into result, in room order and then device order.
                List<SHBaseDevice> devices = EntityConverter.getConverter(DeviceConverter.class).convertList(responseHomeGetHomeDevices.list);
                // The capacity is the device count, which is the most that can ever be moved into
                // result.
                List<SHBaseDevice> result = new ArrayList<>(devices.size());
                // If the home detail has no rooms, result stays empty and the view gets an empty
                // list.
                if (responseHomeDetail.rooms != null) {
                    for (HomeRoom item : responseHomeDetail.rooms) {
                        // Rooms with null or empty deviceIds are skipped. Each other room gets a
                        // new SHRoom holding only its id and name, and that object is set as the
                        // extra of every matching device.
                        if (item.deviceIds != null && !item.deviceIds.isEmpty()) {
                            SHRoom cacheRoom = new SHRoom();
                            cacheRoom.setId(item.id);
                            cacheRoom.setName(item.name);
                            // Matching devices are removed from the working list through the
                            // iterator, so a device listed in two rooms is tagged only with the
                            // first. For example, rooms A[d1,d3] and B[d2] with devices d1, d2,
                            // d3, d4 give d1(A), d3(A), d2(B). d4 is in no room and is left out.
                            for (Iterator<SHBaseDevice> it = devices.iterator(); it.hasNext(); ) {
                                SHBaseDevice dev = it.next();
                                if (item.deviceIds.contains(dev.getDeviceId())) {
                                    dev.setExtra(cacheRoom);
                                    result.add(dev);
                                    it.remove();
                                }
                            }
                        }
                    }
                }
                // Only devices assigned to a room are returned; any left in the working list are
                // discarded.
                return result;
            }
        }).compose(RxSchedulers.<List<SHBaseDevice>>applySchedulers())
                .subscribe(new DefaultApiObserver<List<SHBaseDevice>>() {
                    @Override
                    public void onSuccess(List<SHBaseDevice> result) {
                        if (isViewValid()) {
                            // The view receives the room-tagged list, and no cache is written for
                            // the target home.
                            getView().getTargetHomeDevices(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        if (isViewValid())
                            getView().onFailed(error.code, error.msg);
                    }
                });
    }
}
