/*
 * Fetches device alarm messages for the current app id through EstateUserRepository, with a query
 * filter on type equal to 1 and newest create_date first. It converts each UserMessage into a
 * ParkMessage of TYPE_DEVICE_ALARM, marks alarms read, and stores the last alerted alarm id in
 * shared preferences for each app id. getUnreadDeviceAlarmList builds on
 * getUnreadDeviceAlarmListOriginal, which adds an is_read false filter, and wraps the count and
 * the converted list in a DeviceAlarmResponse. Request failures go through onCommonError from
 * BaseModel. Only one instance exists, created through a holder class.
 */
package cn.aldevia.message.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.api.model.userapi.message.UserMessage;
import cn.aldevia.api.model.userapi.message.request.RequestUserGetMessages;
import cn.aldevia.api.model.userapi.message.request.RequestUserSetAlertMessageRead;
import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAlarmModel extends BaseModel {
    /**
     * The preference key is this prefix plus the current app id, so each app id keeps its own last
     * alerted alarm id.
     */
    private static final String ALERTED_PREFIX = "ALERTED_";

    public static DeviceAlarmModel getInstance() {
        return DeviceAlarmModel.Holder.sInstance;
    }

    private static class Holder {
        private static final DeviceAlarmModel sInstance = new DeviceAlarmModel();
    }

    private DeviceAlarmModel() {
    }

    /**
     * 获取消息列表
     */
    @SuppressWarnings("Convert2Lambda")
    public void getDeviceAlarmList(int skip, int limit, @NonNull final OnResponseCallback<List<ParkMessage>> callback) {
        RequestUserGetMessages requestUserGetMessages = new RequestUserGetMessages();
        // skip becomes the request offset; the caller works out paging.
        requestUserGetMessages.offset = skip;
        requestUserGetMessages.limit = limit;
        Map<String, String> order = new HashMap<>();
        order.put("create_date", "desc");
        requestUserGetMessages.order = order;
        Map<String, IQuery> queryMap = new HashMap<>();
        // This type filter is the same as the one in the unread query, so both lists cover the
        // same kind of message.
        queryMap.put("type", new IQuery.Equal<>(1));
        requestUserGetMessages.query = (Map) queryMap;
        EstateUserRepository.getInstance().postUserGetMessages(String.valueOf(XLinkSDK.getUserManager().getAppId()), requestUserGetMessages).subscribe(new DefaultApiObserver<ResponseUserGetMessages>() {
            @Override
            public void onSuccess(ResponseUserGetMessages result) {
                // A null response is passed on as a null list. A response whose list is null
                // becomes an empty list through convertList.
                if (result != null) {
                    callback.onSuccess(convertList(result.list));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                onCommonError(error.code, error.msg, callback);
            }
        });
    }

    /**
     * 获取未查看的设备通知
     */
    @SuppressWarnings("Convert2Lambda")
    public void getUnreadDeviceAlarmList(int skip, int limit, @NonNull final OnResponseCallback<DeviceAlarmResponse> callback) {
        // The raw response is fetched by the Original variant. On failure, its code and message go
        // to onCommonError with this method's callback.
        getUnreadDeviceAlarmListOriginal(skip, limit, new OnResponseCallback<ResponseUserGetMessages>() {
            @Override
            public void onSuccess(ResponseUserGetMessages result) {
                if (result != null) {
                    // The count comes from the response's count field, not from the size of the
                    // list, so it can be larger than limit.
                    callback.onSuccess(new DeviceAlarmResponse(result.count, convertList(result.list)));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code, final String errorMessage) {
                onCommonError(code, errorMessage, callback);
            }
        });
    }

    /**
     * 获取未查看的设备通知
     */
    @SuppressWarnings("Convert2Lambda")
    public void getUnreadDeviceAlarmListOriginal(int skip, int limit, @NonNull final OnResponseCallback<ResponseUserGetMessages> callback) {
        RequestUserGetMessages requestUserGetMessages = new RequestUserGetMessages();
        requestUserGetMessages.offset = skip;
        requestUserGetMessages.limit = limit;
        Map<String, String> order = new HashMap<>();
        order.put("create_date", "desc");
        requestUserGetMessages.order = order;
        Map<String, IQuery> queryMap = new HashMap<>();
        queryMap.put("type", new IQuery.Equal<>(1));
        // This filter is the only difference from the query in getDeviceAlarmList.
        queryMap.put("is_read", new IQuery.Equal<>(false));
        requestUserGetMessages.query = (Map) queryMap;
        EstateUserRepository.getInstance().postUserGetMessages(String.valueOf(XLinkSDK.getUserManager().getAppId()), requestUserGetMessages).subscribe(new DefaultApiObserver<ResponseUserGetMessages>() {
            @Override
            public void onSuccess(ResponseUserGetMessages result) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                onCommonError(error.code, error.msg, callback);
            }
        });
    }

    /**
     * 将所有消息置为已读
     */
    public void setAllMessageRead(@Nullable OnResponseCallback<String> callback) {
        // Passes null to setMessageRead, which then builds the read request with no id list.
        setMessageRead(null, callback);
    }

    /**
     * 将制定id的消息置为已读
     */
    @SuppressWarnings("Convert2Lambda")
    public void setMessageRead(@Nullable List<String> idList, @Nullable final OnResponseCallback<String> callback) {
        RequestUserSetAlertMessageRead requestUserSetAlertMessageRead;
        // An empty list is handled like null: the request is built with the no-argument
        // constructor, the same one setAllMessageRead ends up using.
        if (idList != null && !idList.isEmpty()) {
            requestUserSetAlertMessageRead = new RequestUserSetAlertMessageRead(idList);
        } else {
            requestUserSetAlertMessageRead = new RequestUserSetAlertMessageRead();
        }
        EstateUserRepository.getInstance().putUserSetAlertMessageRead(String.valueOf(XLinkSDK.getUserManager().getAppId()), requestUserSetAlertMessageRead).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                // The callback is optional; with null, a successful result is simply dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                onCommonError(error.code, error.msg, callback);
            }
        });
    }

    /**
     * Maps alertName to the title, and content, createDate, isRead and id to their matching
     * fields. userMessage must not be null, because its fields are read directly.
     */
    public ParkMessage convert(UserMessage userMessage) {
        ParkMessage parkMessage = new ParkMessage(IMessageService.MessageType.TYPE_DEVICE_ALARM);
        parkMessage.setMessageTitle(userMessage.alertName);
        parkMessage.setMessageContent(userMessage.content);
        parkMessage.setTime(userMessage.createDate);
        parkMessage.setRead(userMessage.isRead);
        parkMessage.setMessageId(userMessage.id);
        return parkMessage;
    }

    /**
     * A null input list gives a new empty list, never null, and items keep the order they arrived
     * in.
     */
    public List<ParkMessage> convertList(List<UserMessage> userMessageList) {
        List<ParkMessage> parkMessageList = new ArrayList<>();
        if (userMessageList != null) {
            for (UserMessage userMessage: userMessageList) {
                parkMessageList.add(convert(userMessage));
            }
        }
        return parkMessageList;
    }

    public void saveAlertedMessageId(String alertId) {
        // Overwrites any id saved earlier under the same app id, so only the latest alerted id is
        // kept.
        SharedPreferencesUtil.keepShared(ALERTED_PREFIX + String.valueOf(XLinkSDK.getUserManager().getAppId()), alertId);
    }

    @NonNull
    public String getAlertedMessageId() {
        // Returns "" when nothing has been saved for the current app id.
        return SharedPreferencesUtil.queryValue(ALERTED_PREFIX + String.valueOf(XLinkSDK.getUserManager().getAppId()), "");
    }
}
