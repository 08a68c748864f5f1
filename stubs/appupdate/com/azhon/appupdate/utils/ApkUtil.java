/*
 * Stand-in for AppUpdate 2.x/3.x (com.azhon.appupdate.utils.ApkUtil), which no reachable registry
 * serves: APK file helpers.
 */
package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ApkUtil {

    private ApkUtil() {
    }

    /** The installed versionCode of this app (0 when unknown). */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Deletes the APK downloaded earlier at downloadApkPath once it is no newer than the installed
     * app (or is not a readable APK of this app). Returns whether a file was deleted.
     */
    public static boolean deleteOldApk(Context context, String downloadApkPath) {
        File apk = new File(downloadApkPath);
        if (!apk.exists()) {
            return false;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(downloadApkPath, 0);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return apk.delete();
        }
        long archiveCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? archive.getLongVersionCode() : archive.versionCode;
        if (archiveCode <= getVersionCode(context)) {
            return apk.delete();
        }
        return false;
    }

    /** Opens the package installer for this APK (through the FileProvider with this authority on N+). */
    public static void installApk(Context context, String authorities, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authorities, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
