/*
 * Posts notifications on one default channel through a single reusable builder. Callers configure
 * the builder from getBuilder, optionally set an id, then call notify, which attaches a click
 * intent and posts under that id. Only the application context is kept, so an instance does not
 * hold on to an Activity.
 */
package cn.aldevia.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

/**
 * 通知工具：共用一个 Builder，notify 时按当前通知 id 发出
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "cn.aldevia.notification.default";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context mContext;
    private final NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so notifications
     * with different ids get separate click intents.
     */
    private int mNotifyId = 1;

    public NotificationUtil(Context context) {
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. On earlier versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mManager.createNotificationChannel(channel);
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
    }

    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    public void setNotifyId(int notifyId) {
        mNotifyId = notifyId;
    }

    /**
     * @param intent 点击通知时启动的 Activity，可为 null
     */
    public void notify(@Nullable Intent intent) {
        if (intent != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code. FLAG_IMMUTABLE is only defined from API 23, hence the version check.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            mBuilder.setContentIntent(PendingIntent.getActivity(mContext, mNotifyId, intent, flags));
        } else {
            // The builder is shared across calls, so the previous click intent must be cleared
            // explicitly or it would carry over to this notification.
            mBuilder.setContentIntent(null);
        }
        if (mManager != null) {
            // Posting with an id that is already shown replaces that notification rather than
            // adding a new one.
            mManager.notify(mNotifyId, mBuilder.build());
        }
    }

    public void cancel(int notifyId) {
        if (mManager != null) {
            mManager.cancel(notifyId);
        }
    }
}
