/*
 * Connects the home SDK's callbacks to the app's caches and event bus. One lazily created instance
 * registers itself in init for logout, event, device-data and device-status callbacks. Each
 * callback then edits the cache managers or posts sticky EventBus events for screens to pick up.
 * Logout wipes the device, room, property, scene and home caches. Pushed notifications are
 * dispatched by messageType, and property and online-state changes are written into the device
 * caches. The usingAliChannel flag, read once in init, makes both device callbacks ignore Ali
 * devices.
 */
package cn.aldevia.smarthome_v2_android.helper.widget;

import android.text.TextUtils;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.home.sdk.XGHomeSDK;
import cn.aldevia.home.sdk.module.device.DeviceDataObserver;
import cn.aldevia.home.sdk.module.device.DeviceStatusObserver;
import cn.aldevia.home.sdk.module.device.model.XGDevice;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.home.sdk.module.user.EventObserver;
import cn.aldevia.home.sdk.module.user.LogoutObserver;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;
import cn.aldevia.smarthome_v2_android.PushMessageReceiver;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.RuleParseHelper;
import cn.aldevia.smarthome_v2_android.event.DevicePermissionChangeEvent;
import cn.aldevia.smarthome_v2_android.event.HomeMemberChangedEvent;
import cn.aldevia.smarthome_v2_android.event.TransferAdminEvent;
import cn.aldevia.smarthome_v2_android.event.TransferHouseEvent;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SdkObserverHelper implements LogoutObserver, EventObserver, DeviceDataObserver, DeviceStatusObserver {
    /**
     * Stays false until init runs, so before that no device callback is filtered by channel.
     */
    private boolean usingAliChannel = false;
    /**
     * Created on the first online-state change of a cached device and then reused for every later
     * one.
     */
    private DeviceListPresenter mDevicePresenter;

    private SdkObserverHelper() {
    }

    /**
     * Holder idiom: the JVM builds sInstance only when getInstance first touches Holder, and class
     * initialisation runs once across threads, so no locking is needed.
     */
    private static class Holder {
        private static final SdkObserverHelper sInstance = new SdkObserverHelper();
    }

    public static SdkObserverHelper getInstance() {
        return Holder.sInstance;
    }

    /**
     * The channel flag is read before registering, so the first callbacks already see the right
     * value; a later channel change is not picked up until init runs again.
     */
    public void init() {
        usingAliChannel = DeviceUtil.isUsingAliChannel();
        XGHomeSDK.getInstance().registerLogoutObserver(this);
        XGHomeSDK.getInstance().registerEventObserver(this);
        XGHomeSDK.getInstance().registerDeviceDataObserver(this);
        XGHomeSDK.getInstance().registerDeviceStatusObserver(this);
    }

    @Override
    public void onUserLogout(int reason, final String message) {
        // Caches are cleared before the optional Ali logout, so local data is gone even if that
        // remote logout fails.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().clearAll();
        RoomCacheManager.getInstance().getRoomCacheHelper().clearAll();
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().clearAll();
        SceneCacheManager.getInstance().getSceneCacheHelper().clearAll();
        HomeCacheManager.getInstance().getHomeCacheHelper().clearAll();
        RuleParseHelper.getInstance().clear();
        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()) {
            doAliAccountLogout();
        }
    }

    @Override
    public void onEventNotify(String tag, Object data) {
        //推送的数据处理都在这
        EventNotify eventNotify = (EventNotify) data;
        // Each messageType value picks one branch; a type with no branch is dropped silently, and
        // data is cast to EventNotify without a type check.
        if (eventNotify.messageType == 6) {//分享记录
            EventNotifyHelper.SubscriptionChangeNotify parseSubscriptionChangeNotify = EventNotifyHelper.parseSubscriptionChangeNotify(eventNotify.payload);
            if (parseSubscriptionChangeNotify == null) {
                return;
            }
            // Only sub == 0 is acted on below, so wherever event is used it always holds
            // UNSUBSCRIBE.
            XDevice.Event event = parseSubscriptionChangeNotify.sub == 1 ? XDevice.Event.SUBSCRIBE : XDevice.Event.UNSUBSCRIBE;
            if (parseSubscriptionChangeNotify.sub == 0) {
                String deviceId = String.valueOf(parseSubscriptionChangeNotify.device_id);
                boolean removed = DeviceCacheManager.getInstance().getDeviceCacheHelper().removeByKey(deviceId);
                // The && short-circuits: removePrepareDeleteDevice is called only after the device
                // was actually in the cache, and the event is posted only when that call returns
                // false.
                if (removed && !DeviceCacheManager.getInstance().getDeviceCacheHelper().removePrepareDeleteDevice(deviceId)) {
                    EventBus.getDefault().postSticky(new DevicePermissionChangeEvent(String.valueOf(parseSubscriptionChangeNotify.device_id), event));
                }
            }
        } else if (eventNotify.messageType == 14) {//家庭转移
            // The string length comes from ByteUtil.byteToShort on the payload, and reading starts
            // at offset 2, past the first two bytes.
            String eventName = StringUtil.getStringEmptyDefault(eventNotify.payload, 2, ByteUtil.byteToShort(eventNotify.payload));
            TransferHouseEvent transferHouseEvent = JSONHelper.fromJson(eventName, TransferHouseEvent.class);
            EventBus.getDefault().postSticky(transferHouseEvent);
        } else if (eventNotify.messageType == 15) {//房主转移
            // Payloads of two bytes or fewer are ignored, and an empty decoded string posts
            // nothing.
            if (eventNotify.payload != null && eventNotify.payload.length > 2) {
                String eventName = StringUtil.getStringEmptyDefault(eventNotify.payload, 2, eventNotify.payload.length - 2);
                if (!StringUtil.isEmpty(eventName)) {
                    TransferAdminEvent transferAdminEvent = JSONHelper.fromJson(eventName, TransferAdminEvent.class);
                    EventBus.getDefault().postSticky(transferAdminEvent);
                }
            }
        } else if (eventNotify.messageType == 10) {//邀请用户
            // Reads everything after the first two bytes, e.g. a 50-byte payload yields 48 bytes
            // of JSON text.
            String eventName = StringUtil.getStringEmptyDefault(eventNotify.payload, 2, eventNotify.payload.length - 2);
            EventNotifyHelper.HomeMemberInvitedNotify parseHouseShareNotify = JSONHelper.fromJson(eventName, cn.aldevia.sdk.v5.module.notify.EventNotifyHelper.HomeMemberInvitedNotify.class);
            EventBus.getDefault().postSticky(parseHouseShareNotify);
        } else if (eventNotify.messageType == 12) {//推送home_member_change
            HomeMemberChangedEvent parseNotifyEntity = EventNotifyHelper.parseNotifyEntityFromJson(eventNotify.payload, HomeMemberChangedEvent.class);
            //删除当前家庭成员缓存信息
            if (parseNotifyEntity != null) {
                if (TextUtils.equals(parseNotifyEntity.type, "remove")) {
                    String homeId = parseNotifyEntity.home_id;
                    String userId = String.valueOf(parseNotifyEntity.user_id);
                    String currentCacheUserId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
                    String currentHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                    // True when the removed user is the logged-in user, whichever home they were
                    // removed from.
                    boolean isCurUserFromOtherHome = TextUtils.equals(userId, currentCacheUserId);
                    boolean isCurFromCurHome = TextUtils.equals(homeId, currentHomeId);
                    // Four cases: the current user leaving the current home clears the current
                    // home id; the current user leaving another home changes no cache; another
                    // user leaving the current home is removed from the member cache and the home
                    // is marked changed; another user leaving another home changes nothing.
                    if (isCurUserFromOtherHome) {//当前用户被移除
                        if (isCurFromCurHome) {//当前用户从当前家庭被移除
                            HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(null);
                        }
                    } else {//其余用户被移除
                        if (isCurFromCurHome) {//其余用户从当前家庭移除
                            HomeCacheManager.getInstance().getHomeCacheHelper().removeCurrentHomeMember(userId);
                            HomeCacheManager.getInstance().getHomeCacheHelper().notifyItemChanged(homeId);
                        }
                    }
                }
                // Posted for every parsed type, not only "remove", so other member changes still
                // reach subscribers.
                EventBus.getDefault().postSticky(parseNotifyEntity);
            }
        } else if (eventNotify.messageType == 9) {
            //家庭被删除
            HomeMemberChangedEvent homeMessageChangedEvent = EventNotifyHelper.parseNotifyEntityFromJson(eventNotify.payload, HomeMemberChangedEvent.class);
            if (homeMessageChangedEvent != null && StringUtil.equals(homeMessageChangedEvent.type, "delete")) {
                String homeId = homeMessageChangedEvent.home_id;
                // Reopening the main screen happens only when the deleted home is the current one,
                // but the notice below is shown for any deleted home.
                if (StringUtil.equals(homeId, HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId())) {
                    //删除的是当前家庭，重新打开主页
                    IMainActivityService mainActivityService = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
                    if (mainActivityService != null) {
                        // Started from the application context; if no IMainActivityService is
                        // registered, the screen is not reopened.
                        SmartHomeApplication.getInstance().getApplicationContext().startActivity(mainActivityService.createTargetIntent());
                    }
                }
                String title = CommonUtil.getString(R.string.home_manager_delete_home_title);
                String jpushContent = CommonUtil.getString(R.string.home_be_deleted, homeMessageChangedEvent.home_name);
                // The home name from the payload is inserted into the body text, and dealMessage
                // receives the application object.
                PushMessageReceiver.dealMessage(SmartHomeApplication.getInstance().getApplication(), title, jpushContent, true);
            }
        }
    }

    @Override
    public void onDevicePropertiesChanged(XGDevice xgDevice, List<XGDeviceProperty> xgDevicePropertyList) {
        // Both conditions must hold: with the Ali channel off, Ali devices are still handled here.
        if (usingAliChannel && DeviceUtil.isAliDevice(xgDevice.getId()))
            return;
        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()) {
            // Under the Ali home-link config every update is tagged for display, whatever
            // properties it carries.
            DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().saveXGDeviceProperties(xgDevice.getId(), xgDevicePropertyList, "TAG_DEVICE_DISPLAY_PROPERTY");
            return;
        }
        //含开关类属性时才带上显示标签
        String tag = null;
        // Example: an update carrying only "Brightness" leaves tag null, while one that also
        // carries "PowerSwitch_2" gets the display tag; the first match ends the scan.
        for (XGDeviceProperty property : xgDevicePropertyList) {
            if (StringUtil.equals(property.getName(), "PowerSwitch")
                    || StringUtil.equals(property.getName(), "PowerSwitch_1")
                    || StringUtil.equals(property.getName(), "PowerSwitch_2")
                    || StringUtil.equals(property.getName(), "PowerSwitch_3")
                    || StringUtil.equals(property.getName(), "CurtainOperation")
                    || StringUtil.equals(property.getName(), "power_switch")) {
                tag = "TAG_DEVICE_DISPLAY_PROPERTY";
                break;
            }
        }
        // The properties are saved even when tag is null, so the cache always gets the values;
        // only the tag varies.
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().saveXGDeviceProperties(xgDevice.getId(), xgDevicePropertyList, tag);
    }

    @Override
    public void onDeviceStateChanged(XGDevice xgDevice, XDevice.State state) {//更新单个设备的状态
        if (usingAliChannel && DeviceUtil.isAliDevice(xgDevice.getId()))
            return;
        // Devices not in the cache are ignored, so no presenter is created and no property request
        // is made for them.
        SHBaseDevice updateDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(xgDevice.getId());
        if (updateDevice != null) {
            // Every state except CONNECTED counts as offline.
            updateDevice.setOnline((state == XDevice.State.CONNECTED));
            DeviceCacheManager.getInstance().getDeviceCacheHelper().updateWithTag(updateDevice, "TAG_DEVICE_UPDATE_ONLINE_STATE");
            if (mDevicePresenter == null) {
                mDevicePresenter = new DeviceListPresenter();
            }
            // Fetches the device's properties after the online flag is cached, so the list gets
            // both the new state and fresh properties.
            mDevicePresenter.getDeviceProperty(updateDevice.getDeviceId());
        }
    }

    @Override
    public void onDeviceEventChanged(XGDevice xgDevice, XDevice.Event event) {
    }

    private void doAliAccountLogout() {
        // The outcome is only logged; a failed Ali logout is not retried and does not affect the
        // caches already cleared.
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                LogUtil.d("ali", "阿里登出成功");
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                LogUtil.d("ali", "阿里登出失败" + s);
            }
        });
    }
}
