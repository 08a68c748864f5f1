/*
 * Receives push messages, parses the JSON body and dispatches on its type field: type 1 goes
 * through the notification path, type 2 through the custom-message path, and any other value is
 * dropped. When a security box service is available, the arrival of each built message is reported
 * through reportPushArrive before further handling. Notifications that reach onNotification end in
 * dealMessage, which posts a system notification for logged-in users and may also show an alert
 * dialog. Custom messages are only logged.
 */
package cn.aldevia.smarthome_v2_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.smarthome_v2_android.helper.SHNotificationHelper;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.c.a_2;
import com.alibaba.sdk.android.push.common.util.JSONUtils;
import com.alibaba.sdk.android.push.impl.j;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.c;
import com.alibaba.sdk.android.push.notification.e;
import com.alibaba.sdk.android.push.notification.f;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收消息
 */
public class PushMessageReceiver extends MessageReceiver {

    public static final String TAG = "appdev PushMessage";

    private static AmsLogger logger = AmsLogger.getLogger("MPS:MessageReceiver");

    /**
     * Simple class names of screens on which dealMessage shows no alert dialog.
     */
    private static final List<String> UNLOGIN_ACTS = Arrays.asList("SplashActivity","LoginActivity","RegisterActivity","LoginWithVerifyActivity");

    @Override
    public void onHandleCall(Context context, Intent intent) {
        try {
            logger.d("handle message");
            String messageId = intent.getStringExtra("id");
            logger.d("messageId:" + messageId);
            // Messages without an id are dropped before the body is read.
            if (StringUtil.isEmpty(messageId)) {
                logger.e("Null messageId!");
                return;
            }

            String jsonbody = intent.getStringExtra("body");
            String ts = intent.getStringExtra("task_id");
            String extData = intent.getStringExtra("extData");
            logger.i("[AMS]msg receive:" + jsonbody);
            if (StringUtil.isEmpty(jsonbody)) {
                logger.e("json body is Empty!");
                return;
            }
            Map<String, String> jsonData = null;
            int messageType = 0;
            // A malformed body is only logged here; jsonData then stays null, so the type lookup
            // below throws and that catch ends handling.
            try {
                jsonData = JSONUtils.toMap(new JSONObject(jsonbody));
            } catch (JSONException e) {
                logger.e("Parse json error:", e);
            }

            try {
                // A missing or non-numeric type, e.g. "abc", also ends handling before any arrival
                // report.
                messageType = Integer.parseInt(jsonData.get("type"));
            } catch (Throwable e) {
                logger.e("Wrong message Type Define!", e);
                return;
            }

            // if in the disturbance time window, ignore the message
            if (j.a().b()) {
                logger.d("[AMS]Push received in DoNotDisturb time window, ignored.");
                return;
            }

            // task_id and extData from the intent are put into the parsed map before a message is
            // built from it, replacing any body keys with the same names.
            jsonData.put("task_id",ts);
            jsonData.put("extData",extData);

            SecurityBoxService sb = SecurityBoxServiceFactory.getSecurityBoxService();

            c notifyMessage = null;
            CPushMessage cPushMessage = null;

            switch (messageType) {
                case 1:
                    try {
                        String appKey = sb.getAppKey();
                        notifyMessage = e.a(context, jsonData, appKey, messageId);
                        if (notifyMessage != null) {
                            if (sb != null) {
                                reportPushArrive(context, sb.getMpsDeviceId(), notifyMessage.h(), messageType);
                            }
                            // When notifyMessage.u() is false and f.a(context) is true, the
                            // message goes to onNotificationReceivedInApp and onNotification is
                            // not called.
                            if (!notifyMessage.u() && f.a(context)) {
                                logger.i("do not build notification when app in foreground");
                                onNotificationReceivedInApp(context, notifyMessage.b(), notifyMessage.c(), notifyMessage.f(), notifyMessage.a(), notifyMessage.j(), notifyMessage.e());
                                return;
                            }
                            onNotification(context, notifyMessage.b(), notifyMessage.c(), notifyMessage.f());
                        } else {
                            logger.e("Notify title is null or server push data Error appId =  " + appKey);
                        }
                        // Every path through type 1 returns inside this case, so only type 2
                        // reaches the logging and onMessage after the switch.
                        return;
                    } catch (RuntimeException e) {
                        logger.e("Notify message error:", e);
                        return;
                    }

                case 2: {
                    String appKey = sb.getAppKey();
                    try {
                        cPushMessage = e.a(jsonData, appKey, messageId);
                        if (cPushMessage != null) {
                            if (sb != null) {
                                reportPushArrive(context, sb.getMpsDeviceId(), cPushMessage.getMessageId(), messageType);
                            }
                            // This break is the only way out of the switch, so cPushMessage is
                            // non-null below.
                            break;
                        } else {
                            return;
                        }
                    } catch (Throwable e) {
                        logger.e("Custom message parse error:", e);
                        return;
                    }
                }

                default:
                    logger.e("Wrong message Type Define!");
                    return;
            }

            try {
                String deviceId = sb.getMpsDeviceId();
                // A logging failure is caught on its own so it cannot stop onMessage from running.
                logger.i("messageId="+cPushMessage.getMessageId()+";appId="+cPushMessage.getAppId()+";deviceId="+deviceId+";messageType="+"msg", (Throwable) null, 1);
            } catch ( Throwable e) {
                logger.e("ut log error", e);
            }
            try {
                onMessage(context, cPushMessage);
            } catch (Throwable e) {
                logger.e("Custom message parse error:", e);
            }
        } catch (Throwable e1) {
            // Anything thrown outside the inner handlers is only logged, so no exception leaves
            // onHandleCall.
            logger.e("onHandleCallException", e1);
        }
    }

    /**
     * 通知汇报给管理中心
     */
    private void reportPushArrive(Context context, String deviceId, String messageId, int type) {
        // The report is skipped silently when no service instance is returned.
        a_2 service = a_2.a(context);
        if (service != null) {
            service.a(deviceId,messageId,type);
        }
    }

    /**
     * 处理推送通知
     * @param title 推送标题
     * @param summary 推送内容
     * @param extraMap 扩展字段
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Notifications always ask for the alert, and dealMessage decides whether it is actually
        // shown.
        dealMessage(context,title,summary,true);
        Log.d(TAG, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 处理推送消息
     * @param cPushMessage 推送的消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(TAG, "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    public static void dealMessage(Context context,String title,String content,boolean showAlert){
        // Nothing happens for logged-out users. For logged-in users the system notification is
        // posted, and the dialog also needs showAlert, a current activity, and that activity's
        // simple name being absent from UNLOGIN_ACTS.
        Activity currentAct = SmartHomeApplication.getInstance().getCurrentActivity();
        if (XLinkAgent.getInstance().getUserManager().hasLogin()) {
            SHNotificationHelper.getInstance().notify(context, title, content);
            if(showAlert&&currentAct!=null&&!UNLOGIN_ACTS.contains(currentAct.getClass().getSimpleName())) {
                BaseApplication.getInstance().showUniqueAlertDialog(title,content);
            }
        }
    }

}
