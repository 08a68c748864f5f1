/*
 * Implements IMessageService by forwarding each call to a singleton. Social notice lists go to
 * InfoManager, unread alarms to DeviceAlarmModel, the unread notice count to MessageNoticeModel,
 * and read marking to ParkMessageModel. No state is kept here, and results come back only through
 * the callbacks given. init does nothing.
 */
package cn.aldevia.message.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.DeviceAlarmModel;
import cn.aldevia.message.model.MessageNoticeModel;
import cn.aldevia.message.model.ParkMessageModel;

import java.util.List;

/**
 * 消息中心服务
 */
public class MessageService implements IMessageService {

    /**
     * 获取小区社区服务原始结果
     */
    @Override
    public void getSocialNoticeListOriginal(@NonNull String projectId, int offset, int limit, @NonNull OnResponseCallback<ResponseInformationGetInformationList> callBack) {
        // Returns the raw ResponseInformationGetInformationList. SocialServicePresenterImpl
        // instead uses getCenterSocialNoticeList, which returns ParkMessageData.
        InfoManager.getInstance().getHomeSocialNoticeListOriginal(projectId, offset, limit, callBack);
    }

    /**
     * 获取未读报警原始结果
     */
    @Override
    public void getUnreadDeviceAlarmListOriginal(int offset, int limit, OnResponseCallback<ResponseUserGetMessages> callback) {
        // Offset and limit page through the unread alarms; the callback gets the raw
        // ResponseUserGetMessages.
        DeviceAlarmModel.getInstance().getUnreadDeviceAlarmListOriginal(offset, limit, callback);
    }

    /**
     * 获取未读消息通知个数
     */
    @Override
    public void getUnreadMessageNoticeCount(@NonNull OnResponseCallback<Integer> callback) {
        MessageNoticeModel.getInstance().getUnreadMessageNoticeCount(callback);
    }

    /**
     * 设置已读
     */
    @Override
    public void setArticleRead(@NonNull String projectId, @NonNull List<String> messageIds, @Nullable OnResponseCallback<String> callback) {
        // Uses the same read call as the social-notice presenters, but does not call
        // InfoManager.refreshMessageState afterwards.
        ParkMessageModel.getInstance().setMessageRead(projectId,messageIds,callback);
    }

    @Override
    public void init(Context context) {

    }
}
