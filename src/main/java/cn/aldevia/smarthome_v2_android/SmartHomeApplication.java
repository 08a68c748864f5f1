/*
 * Performs the smart-home module's one-time startup when the host app calls initModuleApp, in a
 * fixed order. It initialises the Ali IoT SDK only when the config enables it, then registers for
 * cloud push and the vendor push channels. It then adds extra API error-code messages, entity
 * converters and the QR-code parser handler, optionally turns on direct local connection in
 * XLinkDeviceManager, and finally starts SdkObserverHelper. All settings come from the
 * SmartHomeConfig that the delegate was built with, which the static accessors reach through the
 * BaseAppDelegate instance lookup.
 */
package cn.aldevia.smarthome_v2_android;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorDesc;
import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.base.ErrorHolder;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.smarthome_v2_android.api.converter.CurrentUserInfoConverter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceAuthorityConverter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceHome2SHBaseDeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.HomeUserConverter;
import cn.aldevia.smarthome_v2_android.api.converter.IncompleteScene2SHSceneConverter;
import cn.aldevia.smarthome_v2_android.api.converter.RoomBackgroundConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHConditionFieldConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHDevicePropertyConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHExtDeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHHomeConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHPushConfigMapConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHRoomConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHSceneConverter;
import cn.aldevia.message.converter.SHSceneLogDetailConverter;
import cn.aldevia.smarthome_v2_android.api.converter.ThingModel2SHThingModelConverter;
import cn.aldevia.smarthome_v2_android.api.converter.XDevice2SHBaseDeviceConverter;
import cn.aldevia.smarthome_v2_android.helper.SmartHomeQrCodeParserHandler;
import cn.aldevia.smarthome_v2_android.helper.widget.SdkObserverHelper;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import cn.aldevia.user.UserInfoModel;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.lang.reflect.Field;

public class SmartHomeApplication extends BaseAppDelegate {
    /**
     * Casts the stored config without a check, so it works only when this delegate was constructed
     * with a SmartHomeConfig; any other BaseAppConfig makes this throw ClassCastException.
     */
    public static SmartHomeConfig getSmartHomeConfig() {
        return (SmartHomeConfig) SmartHomeApplication.getInstance().getAppConfig();
    }

    /**
     * Looks up the delegate that BaseAppDelegate holds under this class and casts it, so callers
     * depend on a SmartHomeApplication having been created and registered first.
     */
    public static SmartHomeApplication getInstance() {
        return (SmartHomeApplication) BaseAppDelegate.getInstance(SmartHomeApplication.class);
    }

    /**
     * The config given here is what getAppConfig later returns, so it must be a SmartHomeConfig
     * for initModuleApp and getSmartHomeConfig to cast it.
     */
    public SmartHomeApplication(@NonNull BaseAppConfig config) {
        super(config);
    }

    @Override
    public void initModuleApp(@NonNull BaseApp application) {
        // The base call comes first, ahead of every step below that reads the application, its
        // context or the config.
        super.initModuleApp(application);

        SmartHomeConfig config = (SmartHomeConfig) getAppConfig();
        // Only the Ali SDK set-up depends on aliHomeLink; push registration, vendor push and
        // everything after it run whatever that setting is.
        if (config.isAliHomeLink()) {
            initAliSdk();
        }
        initPushService();
        initThirdPush();

        initErrorCode();
        initConverter();
        initQrCodeParserHandler();
        initSDKLocalConnection(config);

        // Runs last, after error codes, converters and the QR handler are registered.
        SdkObserverHelper.getInstance().init();

    }

    private void initSDKLocalConnection(SmartHomeConfig config) {
        // deviceFlag is the OR of every value passed to Builder.addDeviceFlag; adding
        // FLAG_DEVICE_ALI_ADD_SCAN_CODE (1) and FLAG_DEVICE_XLINK_LOCAL_CONNECTION (1 << 4 = 16)
        // gives 17, which still carries this flag.
        if (CommonUtil.containsFlag(config.getDeviceFlag(), SmartHomeConfig.Builder.FLAG_DEVICE_XLINK_LOCAL_CONNECTION)) {
            try {
                // Sets the private boolean field "allowDirectLocalConnect" on the XLinkDeviceManager singleton by
                // reflection; the name must match the field declared in that class.
                String fieldName = "allowDirectLocalConnect";
                // Throws NoSuchFieldException when XLinkDeviceManager has no field of this name,
                // which the catch below absorbs.
                Field f = XLinkDeviceManager.class.getDeclaredField(fieldName);
                // Needed because the field is private; without it setBoolean throws
                // IllegalAccessException.
                f.setAccessible(true);
                f.setBoolean(XLinkDeviceManager.getInstance(), true);
                LogUtil.e("设置设备内网直接重连成功");
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void initQrCodeParserHandler() {
        // Registers the handler class rather than an instance.
        QrCodeParserHandler.registerHandler(SmartHomeQrCodeParserHandler.class);
    }

    private void initAliSdk() {
        SDKManager.init(getApplication());
        // The two ALog classes come from different packages and each gets its own level.
        ALog.setLevel((byte) 2);
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) 1);
    }

    private void initPushService() {
        // The factory must be initialised before getCloudPushService is called on the next line.
        PushServiceFactory.init(getApplicationContext());
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration completes through this callback, so the device id reaches UserInfoModel
        // only after initModuleApp has moved on.
        pushService.register(getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                // The id is stored before registerPush is called, so registerPush sees the id from
                // this registration.
                UserInfoModel.getInstance().setRegisterPushDeviceId(pushService.getDeviceId());
                UserInfoModel.getInstance().registerPush();
                Log.d("init cloudchannel", "init cloudchannel success" + ", deviceId: " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("init cloudchannel", "init cloudchannel failed -- errorcode: " + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Vendor channels are registered after the cloud push service has been initialised in
     * initModuleApp.
     */
    private void initThirdPush() {
        // 注册小米推送，参数为：Application Context, MiPush AppId, MiPush AppKey
        MiPushRegister.register(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        //注册华为推送
        HuaWeiRegister.register(getApplicationContext());
    }

    private void initErrorCode() {
        // Each ErrorHolder pairs a server error code with its description. The first three carry a
        // key as well as Chinese text, and the rest carry Chinese text only. Several texts are
        // read from string resources through CommonUtil.getString, so resources must be loadable
        // at this point in startup.
        ApiErrorHandler.getDefaultErrorCodeProcessor()
                .registerNewErrorCodeMsg(
                        new ErrorHolder(40029019, new ApiErrorDesc("SCENE_TRIGGER_TIME_CONFIG_ERROR", "场景触发时间配置有误")),
                        new ErrorHolder(40429001, new ApiErrorDesc("SCENE_NOT_FOUND", "未找到对应场景，该场景可能已被移除")),
                        new ErrorHolder(40029044, new ApiErrorDesc("SCENE_NAME_EXIST", "创建场景失败，已存在相同名称的场景")),
                        new ErrorHolder(4001427, ApiErrorDesc.createOnlyChineseErrorDesc("用户未认证该房屋，无法邀请加入家庭")),
                        new ErrorHolder(40311031, ApiErrorDesc.createOnlyChineseErrorDesc("您不是当前家庭所在房屋的成员，请先进行房屋认证或到物业处登记后尝试加入")),
                        new ErrorHolder(40011032, ApiErrorDesc.createOnlyChineseErrorDesc(CommonUtil.getString(R.string.house_not_transfer))),
                        new ErrorHolder(4001031, ApiErrorDesc.createOnlyChineseErrorDesc(CommonUtil.getString(R.string.the_phone_owner_inexistence))),
                        new ErrorHolder(4001243, ApiErrorDesc.createOnlyChineseErrorDesc(CommonUtil.getString(R.string.user_is_already_home_member))),
                        new ErrorHolder(4041035, ApiErrorDesc.createOnlyChineseErrorDesc(CommonUtil.getString(R.string.user_not_belong_home))),
                        new ErrorHolder(4031014, ApiErrorDesc.createOnlyChineseErrorDesc(CommonUtil.getString(R.string.user_is_not_the_admin_of_home))),
                        new ErrorHolder(4041052, ApiErrorDesc.createOnlyChineseErrorDesc("房间不存在")),
                        new ErrorHolder(400208, ApiErrorDesc.createOnlyChineseErrorDesc("接口调用失败")),
                        new ErrorHolder(4001033, ApiErrorDesc.createOnlyChineseErrorDesc("您已添加过该设备")),
                        new ErrorHolder(4041008, ApiErrorDesc.createOnlyChineseErrorDesc("设备不存在，无法添加"))
                );
    }

    private void initConverter() {
        // Registers converter classes, not instances. The list mixes converters from this module's
        // api.converter package with SHSceneLogDetailConverter from the message package.
        EntityConverter.registerConverters(
                CurrentUserInfoConverter.class,
                DeviceAuthorityConverter.class,
                DeviceConverter.class,
                DeviceHome2SHBaseDeviceConverter.class,
                HomeUserConverter.class,
                RoomBackgroundConverter.class,
                SHConditionFieldConverter.class,
                SHDevicePropertyConverter.class,
                SHExtDeviceConverter.class,
                SHHomeConverter.class,
                SHPushConfigMapConverter.class,
                SHRoomConverter.class,
                SHSceneConverter.class,
                SHSceneLogDetailConverter.class,
                ThingModel2SHThingModelConverter.class,
                XDevice2SHBaseDeviceConverter.class,
                IncompleteScene2SHSceneConverter.class
        );
    }
}
