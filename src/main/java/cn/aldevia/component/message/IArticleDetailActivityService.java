/*
 * Builds the Intent that opens an article detail screen from the article's id, texts, picture,
 * message type and tag.
 */
package cn.aldevia.component.message;

import android.content.Intent;

import cn.aldevia.component.base.IActivityService;

public interface IArticleDetailActivityService extends IActivityService {

	Intent buildIntent(String articleId, String articleTitle, String articleSubTitle, String articlePicture, int messageType, String articleTag);
}
