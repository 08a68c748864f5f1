/*
 * Sends invitations that add a member to a home and loads one home's details, reporting each
 * outcome to the InviteMemberContract view. Both invite paths fill a RequestSpaceInviteHomeMember
 * and call postSpaceInviteHomeMember. The QR path repeats the request on a timer and turns each
 * returned invite id into a QR bitmap. The phone path sends a single request naming the account
 * and gives each listed device RW authority. Every callback checks isViewValid before passing a
 * result to the view.
 */
package cn.aldevia.smarthome_v2_android.ui.member.presenter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.homeapi.request.RequestSpaceInviteHomeMember;
import cn.aldevia.estate.api.models.homeapi.response.ResponseSpaceInviteHomeMember;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceAuthorityConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHHomeConverter;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.member.contract.InviteMemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

import com.zxing.qrcode.produce.QRCodeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InviteMemberPresenter extends BasePresenter<InviteMemberContract.View> implements InviteMemberContract.Presenter {

    public InviteMemberPresenter(InviteMemberContract.ViewImpl view) {
        super(view);
    }

    @Override
    public void inviteByQrCode(AppCompatActivity activity, String homeId, String homeName, int role, String authority, boolean isControlAllDevice, List<SHDeviceAuthority> deviceAuthorityList) {
        String projectName = SmartHomeApplication.getSmartHomeConfig().getAppProjectName();
        // houseRole defaults to 1 and becomes 2 only when the configured project name equals
        // APP_PROJECT_BUSINESS; inviteByPhone repeats the same rule.
        int houseRole = 1;
        if ("APP_PROJECT_BUSINESS".equals(projectName)) {
            houseRole = 2;
        }
        RequestSpaceInviteHomeMember body = new RequestSpaceInviteHomeMember();
        body.authority = authority;
        body.role = role;
        body.houseRole = houseRole;
        // The QR path uses mode 2 and inviteByPhone uses mode 1. Role, authority and the
        // all-device flag come from the caller unchanged, and the device authorities are converted
        // to the request type by DeviceAuthorityConverter.
        body.mode = 2;
        body.isControlAllDevice = isControlAllDevice;
        body.devices = EntityConverter.getConverter(DeviceAuthorityConverter.class).convertList(deviceAuthorityList);
        // 立即生成二维码，之后每1800秒刷新一次
        Observable.interval(0L, 1800L, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick sends a fresh request with the same body, so the view receives
                        // a new bitmap for a new invite id at 0 s, 1800 s, 3600 s and so on. This
                        // inner request has its own observer and is not bound to the activity
                        // lifecycle.
                        HomeApiRepository.getInstance().postSpaceInviteHomeMember(homeId, body)
                                .subscribe(new DefaultApiObserver<ResponseSpaceInviteHomeMember>() {
                                    @Override
                                    public void onSuccess(ResponseSpaceInviteHomeMember result) {
                                        // The QR payload is a JSON object of four strings: the
                                        // inviteId from the response, the home id and name passed
                                        // in, and the fixed qrCodeTag value inviteHomeMember.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("inviteId", result.data.inviteId);
                                        map.put("homeId", homeId);
                                        map.put("qrCodeTag", "inviteHomeMember");
                                        map.put("homeName", homeName);
                                        String contents = JSONHelper.map2Json(map);
                                        Bitmap bitmap = QRCodeUtils.createQRCode(contents);
                                        if (isViewValid()) {
                                            getView().inviteByQrCode(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onFail(@NonNull Error error, Throwable throwable) {
                                        if (isViewValid()) {
                                            // A failed request reports the error but does not stop
                                            // the timer, so the next tick sends the request again.
                                            getView().onFailed(error.code, error.msg);
                                        }
                                    }
                                });
                    }
                })
                .compose(RxSchedulers.<Long>applySchedulers())
                .compose(RxLifecycle.bind(activity).<Long>disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new DefaultApiObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                    }
                });
    }

    @Override
    public void inviteByPhone(String homeId, String phone, List<String> deviceIdArray) {
        // Every device id gets RW authority; an empty list sends an invite with no devices.
        List<SHDeviceAuthority> deviceAuthorityList = new ArrayList<>();
        for (String deviceId : deviceIdArray) {
            SHDeviceAuthority item = new SHDeviceAuthority(deviceId, "RW");
            deviceAuthorityList.add(item);
        }

        String projectName = SmartHomeApplication.getSmartHomeConfig().getAppProjectName();
        int houseRole = 1;
        if ("APP_PROJECT_BUSINESS".equals(projectName)) {
            houseRole = 2;
        }
        RequestSpaceInviteHomeMember body = new RequestSpaceInviteHomeMember();
        // Phone invites use fixed values (authority HID, role 3, no all-device control) and pass
        // the phone number as the account, so only the devices and houseRole vary.
        body.authority = "HID";
        body.account = phone;
        body.role = 3;
        body.houseRole = houseRole;
        body.mode = 1;
        body.isControlAllDevice = false;
        body.devices = EntityConverter.getConverter(DeviceAuthorityConverter.class).convertList(deviceAuthorityList);
        HomeApiRepository.getInstance().postSpaceInviteHomeMember(homeId, body)
                .subscribe(new DefaultApiObserver<ResponseSpaceInviteHomeMember>() {
                    @Override
                    public void onSuccess(ResponseSpaceInviteHomeMember result) {
                        if (isViewValid()) {
                            // Only the invite id is passed on; no QR code is built for this path.
                            getView().inviteByPhone(result.data.inviteId);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            String errorMsg = error.msg;
                            // 被邀请者已是家庭成员
                            if (error.code == 4001243) {
                                errorMsg = CommonUtil.getString(R.string.invitee_is_already_home_member);
                            }
                            // Every error code other than 4001243 keeps the server's message
                            // unchanged.
                            getView().onFailed(error.code, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void getHomeInfo(String homeId) {
        HomeApiRepository.getInstance().getHomeDetail(homeId)
                .map(new Function<ResponseHomeDetail, SHHome>() {
                    @Override
                    public SHHome apply(ResponseHomeDetail responseHomeDetail) throws Exception {
                        return EntityConverter.getConverter(SHHomeConverter.class).convert(responseHomeDetail);
                    }
                })
                .subscribe(new DefaultApiObserver<SHHome>() {
                    @Override
                    public void onSuccess(SHHome shHome) {
                        if (isViewValid()) {
                            getView().showTargetHomeInfo(shHome);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            // Failures go through the same onFailed used by both invite methods.
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }
}
