/*
 * Posts warning notifications through NotificationUtil and records their ids so they can all be
 * withdrawn together. Each warning gets a fresh id counting up from 20000, so a new warning
 * appears beside the old ones rather than replacing them. cancelWarning removes every id recorded
 * since the last cancel.
 */
package cn.aldevia.park.common.manager;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.utils.NotificationUtil;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.modules.band.view.BandServiceActivity;
import cn.aldevia.sdk.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知工具类
 *
 */
public class NotificationManager {

    private NotificationUtil mNotificationUtil;
    /**
     * The next id to use. It advances after each post and cancelWarning does not reset it, so ids
     * keep growing: 20000, 20001, then 20002 even after a cancel.
     */
    private int mWarningNotifyId = 20000;
    /**
     * Ids posted since the last cancelWarning, in posting order.
     */
    private List<Integer> mWarningNotifyIdList = new ArrayList<>();

    private static NotificationManager instance ;
    public NotificationManager() {
        mNotificationUtil = new NotificationUtil(MyApp.getInstance().getApplicationContext());
    }

    public static NotificationManager getInstance() {

        // Created lazily on the first call; the constructor binds NotificationUtil to the
        // application context.
        if(null == instance) {
            instance = new NotificationManager();
        }

        return instance;
    }

    /**
     * 通知栏警告消息提示
     *
     * @param title
     * @param content
     * @param isDeviceAlarm 是否为设备报警
     */
    public void notifyWarning(Context context, final String title, final String content, boolean isDeviceAlarm) {
        int icon = BaseApplication.getInstance().getAppConfig().getAppIcon();
        NotificationCompat.Builder notificationBuilder = mNotificationUtil.getBuilder();
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setAutoCancel(true); //设置为true，用户点击通知之后，会自动删除通知
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setWhen(System.currentTimeMillis());

        // Stays null when the content is empty, so notify receives null instead of an intent
        // chosen here.
        Intent resultIntent = null;
        if (!StringUtil.isEmpty(content)) {

            // A title containing 围栏 opens BandServiceActivity; any other title reopens the app's
            // launch activity.
            if(title.contains("围栏")) {
                resultIntent = new Intent(MyApp.getInstance().getApplicationContext(), BandServiceActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

        }
        // The id must be set before notify so that the posted notification carries it.
        mNotificationUtil.setNotifyId(mWarningNotifyId);
        mNotificationUtil.notify(resultIntent);
        // Records the id just used, then advances the counter for the next warning.
        mWarningNotifyIdList.add(mWarningNotifyId++);
    }

    /**
     * 取消所有的报警提示
     */
    public void cancelWarning() {
        for(int i = 0; i<mWarningNotifyIdList.size(); i++) {
            mNotificationUtil.cancel(mWarningNotifyIdList.get(i).intValue());
        }
        mWarningNotifyIdList.clear();
    }
}
