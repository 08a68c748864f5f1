/*
 * Hands other modules the intent for the message notification list page through
 * IMessageNoticeActivityService, using the application context held by MessageAppDelegate.
 */
package cn.aldevia.message.service;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.component.message.IMessageNoticeActivityService;
import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.message.view.MessageNotificationActivity;

/**
 * 消息通知列表页面
 */
public class MessageNoticeActivityService implements IMessageNoticeActivityService {

    public MessageNoticeActivityService() {
    }

    @Override
    public Intent createTargetIntent() {
        // Not an activity context, so a caller outside an activity must add FLAG_ACTIVITY_NEW_TASK
        // before starting it.
        Context context = MessageAppDelegate.getInstance().getApplicationContext();
        return MessageNotificationActivity.buildIntent(context);
    }

    @Override
    public void init(Context context) {

    }
}
