/*
 * Wraps ARouter so callers can open a route by path or Uri, optionally with a Bundle of extras or
 * a request code for a result, or fetch a routed Fragment. Each call builds a new postcard and
 * navigates at once.
 */
package cn.aldevia.base.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 模块路由跳转等调用
 */
public class RouterUtil {

    public static void navigateToTargetAims(String path) {

        ARouter.getInstance().build(path).navigation();
    }

    public static void navigateToTargetAims(Uri uri) {
        ARouter.getInstance().build(uri).navigation();
    }

    public static void navigateToTargetAims(String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    public static void navigateToForResult(String path, Activity currentAct, int requestCode){
        ARouter.getInstance().build(path).navigation(currentAct, requestCode);
    }

    public static Fragment getTargetFragment(String path) {
        // navigation() returns Object, so the cast throws ClassCastException if the path does not
        // resolve to an androidx Fragment.
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }
}
