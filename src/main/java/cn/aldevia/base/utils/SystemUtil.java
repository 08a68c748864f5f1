/*
 * Looks up package information by name, and derives an installed check from whether that lookup
 * succeeds.
 */
package cn.aldevia.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

public class SystemUtil {

    @Nullable
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flag 0 requests only the basic PackageInfo fields. An unknown package throws
            // NameNotFoundException, which is turned into null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }
}
