/*
 * Message service contract resolved through the component registry. It marks articles read and
 * fetches unread counts, device alarms and community notices, delivering each result through an
 * OnResponseCallback.
 */
package cn.aldevia.component.message;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IMessageService extends IProvider {

	interface MessageType {
		int TYPE_SOCIAL_NOTICE = 0;
		int TYPE_DEVICE_ALARM = 1;	// 服务物业-设备消息
		int TYPE_MESSAGE_NOTICE = 2;

		/**
		 * The annotation is source-retained, so it only lets lint check that an int is one of the
		 * three message types. It has no runtime effect.
		 */
		@IntDef({TYPE_SOCIAL_NOTICE, TYPE_DEVICE_ALARM, TYPE_MESSAGE_NOTICE})
		@Retention(RetentionPolicy.SOURCE)
		@interface MessageTypeInt {
		}
	}

	/**
	 * These codes are separate from MessageType, and both sets use the values 0 and 1, so a raw
	 * int does not show on its own which set it belongs to.
	 */
	interface Constants {
		int TYPE_HOME_SOCIAL_NOTICE = 0;
		int TYPE_HOME_ADVERTISEMENT = 1;
		int TYPE_CENTER_SOCIAL_NOTICE = 10;
	}

	/**
	 * 设置文章为已读
	 * @param houseId        当前选中的housePropertyId
	 * @param messageTagList 待修改为已读文章列表 id
	 */
	void setArticleRead(@NonNull String houseId, @NonNull List<String> messageTagList, @Nullable OnResponseCallback<String> callback);

	/**
	 * 获取未读的消息通知数量
	 */
	void getUnreadMessageNoticeCount(@NonNull OnResponseCallback<Integer> callback);

	/**
	 * 获取未读的消息中心消息
	 */
	void getUnreadDeviceAlarmListOriginal(int count, int offset, OnResponseCallback<ResponseUserGetMessages> callback);

	/**
	 * 社区公告IOT
	 */
	void getSocialNoticeListOriginal(@NonNull String houseId, int count, int offset, @NonNull OnResponseCallback<ResponseInformationGetInformationList> callback);

}
