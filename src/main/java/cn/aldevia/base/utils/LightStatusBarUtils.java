/*
 * Switches an activity's status bar between dark and light icons by toggling one system UI
 * visibility flag on the window's decor view.
 */
package cn.aldevia.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏文字/图标深浅色
 */
public class LightStatusBarUtils {

    /**
     * @param dark true: 浅色状态栏背景上使用深色文字
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23, so older versions and a null activity
        // do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Read-modify-write keeps every other system UI flag already set on the decor view; only
        // the light status bar bit changes.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
