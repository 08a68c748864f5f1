/*
 * Wires the mine module into the app at startup. initModuleApp registers a house-identify activity
 * service and hands the map key from MineConfig to the map services library. It then subscribes
 * this delegate to the home SDK's logout and event callbacks, registers entity converters and adds
 * module-specific API error messages. At runtime, onEventNotify turns a home-member "add"
 * notification into a RefreshSortedHouseIdentifyEvent on the default EventBus. The static
 * getInstance and getMineConfig cast the base delegate's stored instance and config, so the
 * delegate must be created with a MineConfig.
 */
package cn.aldevia.mine;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorDesc;
import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.base.ErrorHolder;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHouseIdentifyActivityService;
import cn.aldevia.home.sdk.XGHomeSDK;
import cn.aldevia.home.sdk.module.user.EventObserver;
import cn.aldevia.home.sdk.module.user.LogoutObserver;
import cn.aldevia.house.HouseModel;
import cn.aldevia.mine.api.converter.GeographyDetail2CityConverter;
import cn.aldevia.mine.api.converter.House2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseArea2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseBuilding2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseFloor2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseIdentifyConverter;
import cn.aldevia.mine.api.converter.HouseProject2ProjectConverter;
import cn.aldevia.mine.api.converter.HouseUnit2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.UserIdentifyCertificate2IdentifyConverter;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.router.HouseIdentifyActivityServiceImpl;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;
import cn.aldevia.user.UserInfoModel;

import com.amap.api.services.core.ServiceSettings;

import org.greenrobot.eventbus.EventBus;

public class MineApplication extends BaseAppDelegate implements LogoutObserver , EventObserver{

    /**
     * Casts the stored config to MineConfig, so it throws ClassCastException if the delegate was
     * built with any other BaseAppConfig subclass.
     */
    public static MineConfig getMineConfig() {
        return (MineConfig) MineApplication.getInstance().getAppConfig();
    }

    /**
     * Casts whatever BaseAppDelegate holds under this class key; getMineConfig depends on this
     * lookup.
     */
    public static MineApplication getInstance() {
        return (MineApplication) BaseAppDelegate.getInstance(MineApplication.class);
    }

    public MineApplication(@NonNull BaseAppConfig appConfig) {
        super(appConfig);
    }

    /**
     * Runs the base setup first, then the module's own registration steps. The map key is read
     * from the config here, so it must be set through the builder's aMapKey before build().
     */
    @Override
    public void initModuleApp(@NonNull BaseApp application) {
        super.initModuleApp(application);
        ComponentServiceFactory.getInstance().setComponentService(IHouseIdentifyActivityService.class, new HouseIdentifyActivityServiceImpl());
        MineConfig config = (MineConfig) getAppConfig();
        ServiceSettings.getInstance().setApiKey(config.getAMapKey());
        initSDKObserver();
        initConverterRegister();
        initErrorCode();
    }

    /**
     * Registers this delegate as both the logout and the event observer, which routes SDK
     * notifications into onUserLogout and onEventNotify below.
     */
    private void initSDKObserver(){
        XGHomeSDK.getInstance().registerLogoutObserver(this);
        XGHomeSDK.getInstance().registerEventObserver(this);
    }

    @Override
    public void onUserLogout(int i, String s) {

    }

    /**
     * The payload object is cast to EventNotify without a type check. Only messageType 12 is
     * handled; every other type falls through the switch and is ignored. For 12, the JSON payload
     * is parsed into HomeMemberChangedNotify, and a null result skips the rest.
     */
    @Override
    public void onEventNotify(String s, Object o) {
        EventNotify eventNotify = (EventNotify) o;
        switch (eventNotify.messageType) {
            // home member changed
            case 12: {
                EventNotifyHelper.HomeMemberChangedNotify homeMemberChangedNotify = EventNotifyHelper.parseNotifyEntityFromJson(eventNotify.payload, EventNotifyHelper.HomeMemberChangedNotify.class);
                if (homeMemberChangedNotify != null) {
                    String homeId = homeMemberChangedNotify.home_id;
                    int uid = homeMemberChangedNotify.user_id;
                    String type = homeMemberChangedNotify.type;
                    Log.d("MineApplication", "onEventNotify: homeId = "+homeId);
                    // A refresh is posted only when user_id equals
                    // XLinkSDK.getUserManager().getAppId() and type is "add". For example, a
                    // matching id with type "remove" only logs the home id. Subscribers of
                    // RefreshSortedHouseIdentifyEvent on the default bus receive the post.
                    if (uid == XLinkSDK.getUserManager().getAppId() && StringUtil.equals("add", type))  {
                        EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
                    }
                }
            }
        }
    }

    /**
     * Adds six code-to-message entries to the default processor in one call. Two messages come
     * from string resources through getApplication(), and the other four are literal text. Each is
     * wrapped by createOnlyChineseErrorDesc.
     */
    private void initErrorCode() {
        ApiErrorHandler.getDefaultErrorCodeProcessor()
                .registerNewErrorCodeMsg(new ErrorHolder(4001380, ApiErrorDesc.createOnlyChineseErrorDesc(getApplication().getString(R.string.identity_repeat_tips))),
                        new ErrorHolder(40311044, ApiErrorDesc.createOnlyChineseErrorDesc(getApplication().getString(R.string.house_identify_repeat))),
                        new ErrorHolder(40011043, ApiErrorDesc.createOnlyChineseErrorDesc("您已提交该房屋认证申请，不能重复提交")) ,
                        new ErrorHolder(40311050, ApiErrorDesc.createOnlyChineseErrorDesc("用户不属于该房屋业主")),
                        new ErrorHolder(40411021, ApiErrorDesc.createOnlyChineseErrorDesc("操作失败，认证记录不存在")),
                        new ErrorHolder(40411002, ApiErrorDesc.createOnlyChineseErrorDesc("房间不存在")));
    }

    /**
     * Registers nine converter classes with EntityConverter in one call, then lets UserInfoModel
     * and HouseModel register their own converters.
     */
    private void initConverterRegister() {
        EntityConverter.registerConverters(
                HouseArea2LevelContactEntityConverter.class,
                HouseBuilding2LevelContactEntityConverter.class,
                HouseFloor2LevelContactEntityConverter.class,
                House2LevelContactEntityConverter.class,
                HouseUnit2LevelContactEntityConverter.class,
                GeographyDetail2CityConverter.class,
                HouseIdentifyConverter.class,
                HouseProject2ProjectConverter.class,
                UserIdentifyCertificate2IdentifyConverter.class
        );
        UserInfoModel.getInstance().registerConverter();
        HouseModel.getInstance().registerConverter();

    }
}
