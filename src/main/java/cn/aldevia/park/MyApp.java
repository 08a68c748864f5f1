/*
 * Module delegate for the home and service module: its constructor accepts only a HomePageConfig,
 * getInstance looks the delegate up by class, and initModuleApp runs the base setup before
 * registering entity converters.
 */
package cn.aldevia.park;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.park.api.converter.ElevatorConverter;
import cn.aldevia.park.api.converter.FaceMaterialConverter;

/**
 * 首页/服务模块代理，由根 Application 以 {@link HomePageConfig} 构建并调用 initModuleApp。
 */
public class MyApp extends BaseAppDelegate {

    public static MyApp getInstance() {
        return (MyApp) BaseAppDelegate.getInstance(MyApp.class);
    }

    /**
     * 仅当以 HomePageConfig 构建时成立
     */
    public static HomePageConfig getHomePageConfig() {
        return (HomePageConfig) MyApp.getInstance().getAppConfig();
    }

    public MyApp(@NonNull HomePageConfig appConfig) {
        super(appConfig);
    }

    @Override
    public void initModuleApp(@NonNull BaseApp application) {
        // Base module setup runs before this module adds its converters.
        super.initModuleApp(application);
        initConverterRegister();
    }

    /**
     * 电梯、人脸素材的实体转换器；社区公告/广告使用消息模块注册的转换器
     */
    private void initConverterRegister() {
        // Registers the elevator and face-material converter classes with EntityConverter in one
        // call.
        EntityConverter.registerConverters(
                ElevatorConverter.class,
                FaceMaterialConverter.class
        );
    }
}
