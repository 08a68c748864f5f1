/*
 * Builds the intent that opens SocialServiceDetailActivity for an article, using the message
 * module's application context from MessageAppDelegate. createTargetIntent returns null and init
 * does nothing, so buildIntent is the only method here that yields an intent.
 */
package cn.aldevia.message.service;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.component.message.IArticleDetailActivityService;
import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.message.view.SocialServiceDetailActivity;

public class ArticleDetailActivityService implements IArticleDetailActivityService {

    @Override
    public Intent buildIntent(String messageId, String messageTitle, String messageContent, String messageAuthor, int messageType, String projectId) {
        // The application context lets this be called without an activity at hand.
        Context context = MessageAppDelegate.getInstance().getApplicationContext();
        return SocialServiceDetailActivity.buildIntent(context, messageId, messageTitle, messageContent, messageAuthor, messageType, projectId);
    }

    @Override
    public Intent createTargetIntent() {
        return null;
    }

    @Override
    public void init(Context context) {

    }
}
