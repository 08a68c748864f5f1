/*
 * Posts status-bar notifications through one shared instance. notify looks up the
 * NotificationManager and makes sure the channel exists on Android 8 and later. It then builds an
 * auto-cancelling notification whose body can expand to the full text, adds a tap action that
 * opens the app's launch activity when the package has one, and posts it under a fresh id. The id
 * counter is the only state kept between calls, so each call adds a separate notification instead
 * of replacing the last one.
 */
package cn.aldevia.smarthome_v2_android.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * Shows the smart-home pushes (home deleted, member changes...) in the status bar; a tap opens the
 * app.
 */
public class SHNotificationHelper {

    private static final String CHANNEL_ID = "smart_home_message";
    private static final String CHANNEL_NAME = "智能家居消息";

    /**
     * Next notification id. It starts at 1000 and goes up by one per post, so successive posts use
     * 1000, 1001, 1002 and stay side by side in the status bar.
     */
    private int mNotifyId = 1000;

    /**
     * The JVM creates the instance once, when Holder is first loaded by the first getInstance
     * call.
     */
    private static class Holder {
        private static final SHNotificationHelper INSTANCE = new SHNotificationHelper();
    }

    private SHNotificationHelper() {
    }

    public static SHNotificationHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void notify(@NonNull Context context, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an id that is already registered keeps the existing
            // channel, so doing this on every call adds no duplicate.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Uses a system chat icon when the app reports icon id 0, since a notification needs a
        // small icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE exists only from API 23, so older devices pass no extra flag.
            // FLAG_UPDATE_CURRENT makes each post refresh the shared request-code-0 PendingIntent
            // rather than reuse a stale one.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Makes the read-and-increment of mNotifyId atomic, so two threads calling notify at once
        // cannot post under the same id.
        synchronized (this) {
            manager.notify(mNotifyId++, builder.build());
        }
    }
}
