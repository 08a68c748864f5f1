/*
 * Holds process-wide map SDK settings in static fields, which any of the init overloads fills
 * through init(Context, String). That method reads the app key from manifest meta-data and checks
 * its form, then normalises the cache directory. It also creates the FMResourceManager, stores the
 * display metrics on FMDevice and computes the signing certificate's SHA-1 fingerprint. The
 * getters only return these fields, so they are null until init has run. Key and signature
 * problems are logged rather than thrown, and init returns true whenever it completes.
 */
package com.norbetor.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norbetor.android.utils.FMLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 初始化地图sdk及SDK版本号等
 */
public class FMMapSDK {

    static {
        // Runs on first use of the class, before any static method. If the library cannot be
        // loaded, the failure is only logged and class initialisation goes on.
        try {
            System.loadLibrary("FMKernel");
        } catch (UnsatisfiedLinkError e) {
            // The map stand-in draws without the native kernel.
            FMLog.le("FMMapSDK", "native kernel not loaded: " + e.getMessage());
        }
    }

    /**
     * 蜂鸟默认地图主题 2001
     */
    public static final String DEFAULT_THEME = "2001";

    /**
     * SDK所需权限值
     */
    public static final String[] SDK_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * SDK权限申请返回码
     */
    public static final int SDK_PERMISSION_RESULT_CODE = 100;

    /**
     * 外部扩展模块资源管理器
     */
    private static FMResourceManager resourceManager = null;

    /**
     * 缓存地图的路径
     */
    private static String cacheDirectory = null;

    /**
     * 应用的包名
     */
    private static String packageName = null;

    /**
     * 应用的key
     */
    private static String sdkKey = null;

    /**
     * 应用签名
     */
    private static String sha1Value = null;

    /**
     * Package-private and empty: every member is static, so callers never need an instance.
     */
    FMMapSDK() {

    }

    /**
     * 默认sdk缓存路径初始化
     *
     * @param app application 对象
     * @return 是否初始化成功
     */
    public static boolean init(Application app) {
        return init(app.getApplicationContext());
    }

    /**
     * 指定sdk缓存路径
     *
     * @param app         application 对象
     * @param pCacheDir 缓存文件路径
     * @return 是否初始化成功
     */
    public static boolean init(Application app, String pCacheDir) {
        return init(app.getApplicationContext(), pCacheDir);
    }

    /**
     * 默认sdk缓存路径 "/sdcard/norbetor/"
     *
     * @param context 上下文对象
     * @return 是否初始化成功
     */
    public static boolean init(Context context) {
        // For example, an external storage root of "/storage/emulated/0" gives
        // "/storage/emulated/0/norbetor/". When storage is not mounted, getSdcardRootPath throws a
        // NullPointerException before any field is set.
        String initDir = getSdcardRootPath() + "norbetor" + File.separator;
        return init(context, initDir);
    }

    /**
     * 指定SDK缓存路径
     *
     * @param context     上下文对象
     * @param pCacheDir 缓存文件路径
     * @return 是否初始化成功
     */
    public static boolean init(Context context, String pCacheDir) {
        // Set first and kept even if the meta-data lookup below fails with NameNotFoundException.
        packageName = context.getPackageName();

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A missing key is only logged, and the key check below is then skipped.
            sdkKey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.norbetor.mapapi.appkey");
            if (sdkKey == null) {
                FMLog.le("FMMapSDK#init","您未配置key，请查看AndroidManifest.xml文件检查key。");
            }
        } catch (PackageManager.NameNotFoundException e) {
            FMLog.le("FMMapSDK#init", e.getMessage());
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z\\d]{32}$");
        // Only a non-null key is checked, and it must be exactly 32 ASCII letters or digits. A
        // 31-character key, or one containing "-", is logged but still kept in sdkKey.
        Matcher matcher = getSDKKey() == null ? null : pattern.matcher(getSDKKey());
        if (matcher != null && !matcher.matches()) {
            FMLog.le("FMMapSDK#init","您配置的key值不正确，请访问蜂鸟云控制台检查此应用下的key值。");
        }

        // Forces a trailing separator so callers can append file names directly, e.g.
        // "/sdcard/norbetor" becomes "/sdcard/norbetor/".
        cacheDirectory = pCacheDir;
        if (!cacheDirectory.endsWith(File.separator)) {
            cacheDirectory += File.separator;
        }
        // A new manager is built on each init call and replaces any earlier one.
        resourceManager = new FMResourceManager(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Kept in a static field on FMDevice, so the metrics describe the default display as it
        // was when init ran.
        FMDevice.sDisplayMetrics = dm;

        // Failure shows up here as an empty string, not null, and init only logs it before
        // returning true.
        sha1Value = FMMapSDK.computeSignatureSha1(context);
        if (null == sha1Value || "".equals(sha1Value)) {
            FMLog.le("FMMapSDK#init", "请配置应用的keystore。");
        }
        return true;
    }

    /**
     * 获取SD卡根路径
     *
     * @return SD卡根路径
     */
    private static String getSdcardRootPath() {
        StringBuffer sdcardPath = null;
        boolean sdCardExist = isSdcardMounted();
        if (sdCardExist) {
            sdcardPath = new StringBuffer(Environment.getExternalStorageDirectory()
                    .getAbsolutePath())
                    .append(File.separator);
        } else {
            String msg = "no disk to save the resource of SDK...";
            FMLog.le("FMMapSDK#getSDcardPath", msg);
            // Thrown instead of returning a path, so init(Context) and init(Application) fail
            // outright when no external storage is mounted.
            throw new NullPointerException(msg);
        }
        return sdcardPath.toString();
    }

    /**
     * 判断是否存在SD卡
     *
     * @return 是否存在SD卡
     */
    private static boolean isSdcardMounted() {
       return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDK缓存路径
     *
     * @return SDK缓存路径
     */
    public static String getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * 获取SDK验证时的key
     *
     * @return key值
     */
    public static String getSDKKey() {
        return sdkKey;
    }

    /**
     * 获取应用的包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    public static String getVersion() {
        return "2.2.0";
    }

    /**
     * 获取FMMapSDK外部扩展模块资源管理器
     *
     * @return FMResourceManager 外部扩展模块资源管理器对象
     */
    public static FMResourceManager getFMResourceManager() {
        return resourceManager;
    }

    /**
     * 获取应用的sha1签名值
     *
     * @return sha1签名值
     */
    public static String getSha1Value() {
        return sha1Value;
    }

    /**
     * 根据应用的包名获取应用的签名
     *
     * @param context 上下文对象
     * @return 应用的signature签名
     */
    private static String computeSignatureSha1(Context context) {
        String value = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed, so for a package with several signers this is
            // the first signer's fingerprint.
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            X509Certificate x509Cert = (X509Certificate) factory.generateCertificate(input);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // The digest covers the whole DER encoding returned by getEncoded(), not just the
            // certificate's key.
            byte[] publicKey = messageDigest.digest(x509Cert.getEncoded());
            value = bytesToHex(publicKey);

            input.close();
        }catch (Exception e){
            FMLog.le("SHA1",e.getMessage());
            value = "";
        }

        return value;
    }

    /**
     * 将二进制转十六进制字符串
     *
     * @param bytes 二进制字节数组
     * @return 十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        // Builds uppercase hex pairs joined by ':'. A 20-byte SHA-1 digest gives 40 hex digits
        // plus 19 colons, 59 characters in all.
        StringBuilder hexString = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // toHexString works on the sign-extended int. The byte -85 becomes "ffffffab", is cut
            // to its last two characters "ab", and is appended as "AB". The byte 5 gives "5",
            // which is padded to "05".
            String readyString = Integer.toHexString(bytes[i]);
            int fullLength = readyString.length();
            if (fullLength==1)
                readyString = "0" + readyString;

            if (fullLength>2)
                readyString = readyString.substring(fullLength-2,fullLength);
            hexString.append(readyString.toUpperCase());
            if (i<bytes.length-1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }
}
