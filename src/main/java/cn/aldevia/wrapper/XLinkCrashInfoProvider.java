/*
 * Supplies crash-report settings to the SDK's crash handling: a storage directory, a file name
 * built from the package name, and a text dump of device build fields. Both Context constructors
 * funnel into the two-string one, which creates the directory if absent and throws if that fails,
 * so every instance points at a path that existed when it was built. getFilePath picks external
 * storage when it is mounted and the app cache directory otherwise.
 */
package cn.aldevia.wrapper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;

import java.io.File;

public class XLinkCrashInfoProvider implements CrashInfoProviderable {

    //file path to store the crash report
    private String mStoragePath;

    //application's package name , which will be used to create crash file name
    private String mPackName;


    public XLinkCrashInfoProvider(@NonNull final Context context) {
        this(context,null);
    }

    /**
     *
     * @param context android application context
     * @param subPath ,file path which is used to store crash info file , eg: /crashfile/
     */
    public XLinkCrashInfoProvider(@NonNull final Context context,@Nullable String subPath){
        // The directory is resolved with getFilePath before chaining, so a null or empty subPath
        // becomes /xlink/crash under the chosen root.
        this(context.getPackageName(),getFilePath(context,subPath));
    }

    /**
     *
     * @param packName application's package name ,which will be used to create crash file name
     * @param storagePath file path which is used to store crash info file , eg: /crashfile/
     */
    public XLinkCrashInfoProvider(@NonNull String packName,@NonNull String storagePath){
        mStoragePath = storagePath;
        mPackName = packName;
        File file = new File(mStoragePath);
        // done starts true so an existing path passes without mkdirs; only a failed mkdirs makes
        // it false and triggers the exception. An existing path that is a regular file also passes
        // this check.
        boolean done = true;
        if (!file.exists()){
            done = file.mkdirs();
        }
         if (!done){
             throw new IllegalArgumentException("can't create storage directory,is file path enabled?" + mStoragePath);
         }
    }

    @Override
    public String provideEnvironment() {
        return dumpDeviceRomInfo();
    }

    @NonNull
    @Override
    public String provideCrashFileStoragePath() {
        return mStoragePath;
    }

    @Override
    public String provideCrashFileName(@NonNull String baseName) {
        if (mPackName != null) {
            // The package name is prepended with no separator: package com.example and baseName
            // 123 give com.example123_crash.
            return mPackName.concat(baseName).concat("_crash");
        }
        return baseName.concat("_crash");
    }

    /**
     * Writes one NAME:value line per android.os.Build field, joined by newlines, with no newline
     * after the final MANUFACTURER entry; 500 is only the starting buffer capacity.
     */
    public static String dumpDeviceRomInfo(){
        StringBuilder romBuffer = new StringBuilder(500);
        romBuffer.append("MODEL:");
        romBuffer.append(android.os.Build.MODEL);
        romBuffer.append("\n");
        romBuffer.append("RELEASE:");
        romBuffer.append(android.os.Build.VERSION.RELEASE);
        romBuffer.append("\n");

        romBuffer.append("PRODUCT:");
        romBuffer.append(android.os.Build.PRODUCT);
        romBuffer.append("\n");

        romBuffer.append("DISPLAY:");
        romBuffer.append(android.os.Build.DISPLAY);
        romBuffer.append("\n");

        romBuffer.append("BRAND:");
        romBuffer.append(android.os.Build.BRAND);
        romBuffer.append("\n");

        romBuffer.append("DEVICE:");
        romBuffer.append(android.os.Build.DEVICE);
        romBuffer.append("\n");

        romBuffer.append("CODENAME:");
        romBuffer.append(android.os.Build.VERSION.CODENAME);
        romBuffer.append("\n");

        romBuffer.append("SDK_INT:");
        romBuffer.append(android.os.Build.VERSION.SDK_INT);
        romBuffer.append("\n");

        romBuffer.append("CPU_ABI:");
        romBuffer.append(android.os.Build.CPU_ABI);
        romBuffer.append("\n");

        romBuffer.append("HARDWARE:");
        romBuffer.append(android.os.Build.HARDWARE);
        romBuffer.append("\n");

        romBuffer.append("HOST:");
        romBuffer.append(android.os.Build.HOST);
        romBuffer.append("\n");

        romBuffer.append("ID:");
        romBuffer.append(android.os.Build.ID);
        romBuffer.append("\n");

        romBuffer.append("MANUFACTURER:");
        romBuffer.append(android.os.Build.MANUFACTURER);

        return romBuffer.toString();
    }

    @NonNull
    public static String getFilePath(@NonNull Context context ,@Nullable String subPath){
        String crashPath ;
        // Normalizes subPath to begin with a slash so it can be appended to a directory: crash
        // becomes /crash, and null or empty becomes /xlink/crash.
        if (StringUtil.isEmpty(subPath)){
            subPath = "/xlink/crash";
        }else if (!subPath.startsWith("/")){
            subPath = "/" + subPath;
        }

        // The root and subPath are joined by plain string concatenation, so a trailing slash in
        // subPath is kept as given.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 获取SD卡根目录
            crashPath = Environment.getExternalStorageDirectory() + subPath;
        } else {
            // 获取系统默认缓存目录
            crashPath = context.getCacheDir() + subPath;
        }
        return  crashPath;
    }
}
