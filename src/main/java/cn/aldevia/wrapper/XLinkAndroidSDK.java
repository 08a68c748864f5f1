/*
 * Wraps the SDK's static lifecycle for Android. init installs an Android handler helper and
 * initializes the SDK only when it is not yet initialized, while start and stop act only after
 * initialization. Each method returns true when it made the SDK call and false when the guard
 * skipped it.
 */
package cn.aldevia.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.wrapper.handler.XLinkXHMLHelperImp;
import cn.aldevia.wrapper.util.AndroidLogger;

public class XLinkAndroidSDK {

    /**
     * Builds a log config at debug level for both the buffer and output, writes log files under a
     * fixed external path with the app's package name as prefix, and prints through AndroidLogger.
     */
    public static BaseLog.Config defaultLogConfig(@NonNull Context context){
        String packName = context.getPackageName();
        return new BaseLog.Config()
                .setBufferLevel(BaseLog.DEBUG)
                .setDebugLevel(BaseLog.DEBUG)
                .setEnableLogFile(true)
                .setLogoutPath("/sdcard/xlink/")
                .setLogPreFix(packName)
                .setLoggable(new AndroidLogger());
    }

    public static boolean init(XLinkConfig config) {
        boolean done = false;
        if(!XLinkSDK.isInitialized()){
            // The helper is installed before init runs and only on the first call, since a later
            // call returns false without touching it.
            XLinkHandlerHelper.getInstance().setHandlerHelperable(XLinkXHMLHelperImp.getInstance());
            XLinkSDK.init(config);
            done = true;
        }
        return done;
    }

    public static boolean start() {
        boolean done = false;
        if(XLinkSDK.isInitialized()){
            XLinkSDK.start();
            done = true;
        }
        return done;
    }

    public static boolean stop() {
        boolean done = false;
        if(XLinkSDK.isInitialized()){
            XLinkSDK.stop();
            done = true;
        }
        return done;
    }

}
