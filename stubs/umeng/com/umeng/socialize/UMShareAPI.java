// Stand-in for the UMeng share/sign-in SDK (com.umeng.socialize): only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in through a platform's app. There is no platform service behind this stand-in: a platform
 * counts as installed when its app package is on the device, and getPlatformInfo answers at once
 * with a fixed open id and access token for that platform.
 */
public class UMShareAPI {
    /** Action code passed to UMAuthListener for a profile request. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareConfig shareConfig = new UMShareConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.shareConfig = config;
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isPlatformInstalled(activity, platform);
    }

    static boolean isPlatformInstalled(Context context, SHARE_MEDIA platform) {
        if (platform == null) {
            return false;
        }
        String pkg = platform.getPackageName();
        if (pkg == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reports onStart, then onComplete with the platform's user data (keys "openid", "uid",
     * "accessToken", "access_token", "name"), or onError when the platform's app is missing.
     */
    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (!isPlatformInstalled(activity, platform)) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException("platform app not installed: " + platform));
                    return;
                }
                String key = platform.name().toLowerCase();
                Map<String, String> data = new HashMap<>();
                data.put("openid", "umeng-" + key + "-openid");
                data.put("uid", "umeng-" + key + "-openid");
                data.put("accessToken", "umeng-" + key + "-token");
                data.put("access_token", "umeng-" + key + "-token");
                data.put("name", platform.name());
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Results of the platform apps' screens; nothing is pending here, so nothing is delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
