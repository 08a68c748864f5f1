/*
 * Static shortcuts into the app's home-page configuration. Two checks compare the configured
 * project name with fixed strings. The rest delegate to the config adapter for resource ids,
 * banner indicators, service icons, the service span count and the birthday dialog.
 */
package cn.aldevia.park.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.park.MyApp;
import cn.aldevia.park.common.widgets.AlertDialog;
import cn.aldevia.sdk.common.StringUtil;

public class HomePageCommonUtil {

    public static boolean isBusiness() {
        // True only when the configured name equals APP_PROJECT_BUSINESS; isOwner does the same
        // check against APP_PROJECT_OWNER.
        return StringUtil.equals("APP_PROJECT_BUSINESS", MyApp.getHomePageConfig().getAppProjectName());
    }

    public static boolean isOwner(){
        return StringUtil.equals("APP_PROJECT_OWNER",MyApp.getHomePageConfig().getAppProjectName());
    }

    public static int getLayoutId(@NonNull String layoutName) {
        // Resolves the name through the adapter's getResourceId, exactly as getResourceId below
        // does.
        return MyApp.getHomePageConfig().getConfigAdapter().getResourceId(layoutName);
    }

    public static int getResourceId(@NonNull String resourceName) {
        return MyApp.getHomePageConfig().getConfigAdapter().getResourceId(resourceName);
    }

    public static int[] getBannerPageIndicator() {
        return MyApp.getHomePageConfig().getConfigAdapter().getBannerPageIndicator();
    }

    public static int getServiceIcon(String serviceName) {
        return MyApp.getHomePageConfig().getConfigAdapter().getServiceIcon(serviceName);
    }

    public static AlertDialog getBirthDayAlertDialog(Context context) {
        return MyApp.getHomePageConfig().getConfigAdapter().getBirthDayAlertDialog(context);
    }

    public static int getServiceSpanCount() {
        return MyApp.getHomePageConfig().getConfigAdapter().getServiceSpanCount();
    }
}
