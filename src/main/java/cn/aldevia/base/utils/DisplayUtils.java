/*
 * Converts dp to pixels, and reads the screen width and the status bar height. The status bar
 * height falls back to a dp-based default when the framework size cannot be found.
 */
package cn.aldevia.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算与屏幕信息
 */
public class DisplayUtils {

    public static int dip2px(float dpValue) {
        // Uses the system-wide Resources, so no Context is needed. The +0.5f rounds to the nearest
        // pixel for positive values: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework dimen is absent, which sends control to the
        // 24dp fallback.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return dip2px(24);
    }
}
