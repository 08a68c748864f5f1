/*
 * Stand-in for AppUpdate 2.x/3.x (com.azhon.appupdate.manager.DownloadManager), which no reachable
 * registry serves. download(): when the given apkVersionCode is above the installed versionCode, an
 * update dialog (version name, description, an upgrade button coloured by the UpdateConfiguration)
 * is shown; its button downloads the APK from apkUrl (HttpURLConnection, on a worker thread) to
 * the external cache dir (the cache dir without one) as apkName, with a progress notification
 * (smallIcon), and then opens the installer through the FileProvider named by setAuthorities.
 */
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.utils.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps one shared manager whose setters fill the fields that download() reads, so those values
 * carry over to later calls until they are set again. A volatile flag turns away a second start
 * while a download runs, and a finally block clears it whatever the outcome. Bytes go to the
 * target's path plus ".part", which replaces the target only once the stream has ended. The
 * notification is updated only when the whole percent changes, and a failure leaves a "failed"
 * notice that the user can dismiss.
 */
public class DownloadManager {

    private static final String TAG = "AppUpdate.DownloadManager";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;

    private static DownloadManager sInstance;

    private Context context;
    private String apkName;
    private String apkUrl;
    private String apkDescription = "";
    private String apkVersionName = "";
    private int apkVersionCode = Integer.MIN_VALUE;
    private int smallIcon = -1;
    private String authorities;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading;

    private DownloadManager() {
    }

    /** The one manager; context is the one the next dialog is shown in. */
    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        if (context != null) {
            sInstance.context = context;
        }
        return sInstance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** The new version's code: the update dialog shows only when it is above the installed one. */
    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Authority of the FileProvider the installer reads the APK through. */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration == null ? new UpdateConfiguration() : configuration;
        return this;
    }

    public void download() {
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkName) || !apkName.endsWith(".apk") || smallIcon == -1) {
            Log.e(TAG, "apkUrl, apkName (*.apk) and smallIcon must be set");
            return;
        }
        if (apkVersionCode == Integer.MIN_VALUE) {
            startDownload();
            return;
        }
        if (apkVersionCode > ApkUtil.getVersionCode(context)) {
            showUpdateDialog();
        } else {
            Log.e(TAG, "the installed version is already the latest");
        }
    }

    private void showUpdateDialog() {
        // The dialog here is a plain platform AlertDialog, unlike AppUpdate, which shows its own
        // dialog layout.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(apkVersionName) ? "发现新版本" : "发现新版本 v" + apkVersionName)
                .setMessage(apkDescription)
                .setCancelable(true)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        startDownload();
                    }
                })
                .create();
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            if (configuration.getDialogButtonColor() != -1) {
                button.setBackground(new ColorDrawable(configuration.getDialogButtonColor()));
            }
            if (configuration.getDialogButtonTextColor() != -1) {
                button.setTextColor(configuration.getDialogButtonTextColor());
            }
        }
    }

    private void startDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        final Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir();
        final File target = new File(dir, apkName);
        final String url = apkUrl;
        final String authority = TextUtils.isEmpty(authorities) ? appContext.getPackageName() : authorities;
        final int icon = smallIcon;
        final Handler main = new Handler(Looper.getMainLooper());
        // In this stub the download runs on a bare thread, unlike AppUpdate, which runs it in its
        // own download service.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(appContext, url, target, icon);
                    cancelNotification(appContext);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ApkUtil.installApk(appContext, authority, target);
                            } catch (RuntimeException e) {
                                Log.e(TAG, "cannot open the installer", e);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    notifyProgress(appContext, icon, "下载失败", -1);
                } finally {
                    downloading = false;
                }
            }
        }, "appupdate-download").start();
    }

    private void fetch(Context appContext, String url, File target, int icon) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(appContext, icon, "正在下载 " + percent + "%", percent);
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void notifyProgress(Context appContext, int icon, String text, int percent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(apkName)
                    .setContentText(text)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(percent < 0);
            if (percent >= 0) {
                builder.setProgress(100, percent, false).setOngoing(true);
            }
            NotificationManagerCompat.from(appContext).notify(NOTIFY_ID, builder.build());
        } catch (RuntimeException e) {
            // No permission to post notifications: the download goes on without one.
            Log.w(TAG, "no progress notification: " + e.getMessage());
        }
    }

    private void cancelNotification(Context appContext) {
        NotificationManagerCompat.from(appContext).cancel(NOTIFY_ID);
    }
}
