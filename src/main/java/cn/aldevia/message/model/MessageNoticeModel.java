/*
 * Reads and updates home event messages through HomeApiRepository. A paged list, newest
 * create_time first, is converted to ParkMessage items of TYPE_MESSAGE_NOTICE; an unread count is
 * built from a read-equal-false query; and notices can be marked read by id or all at once. Unlike
 * DeviceAlarmModel, failures go straight to callback.onFailed. The two read-marking methods accept
 * a null callback and then skip both success and failure reports. Only one instance exists,
 * created through a holder class.
 */
package cn.aldevia.message.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.api.model.common.RequestQuery;
import cn.aldevia.api.model.homeapi.HomeEventMessage;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetEventMessageCount;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetEventMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNoticeModel extends BaseModel {
    public static MessageNoticeModel getInstance() {
        return MessageNoticeModel.Holder.sInstance;
    }

    private static class Holder {
        private static final MessageNoticeModel sInstance = new MessageNoticeModel();
    }

    private MessageNoticeModel() {
    }

    /**
     * 获取消息列表
     */
    @SuppressWarnings("Convert2Lambda")
    public void getMessageNotices(int skip, int limit, @NonNull final OnResponseCallback<List<ParkMessage>> callback) {
        RequestQuery request = new RequestQuery();
        request.offset = skip;
        request.limit = limit;
        // Limits the fields the server returns. Fields left out of this list stay at their
        // defaults in the converted ParkMessage.
        request.filter = Arrays.asList("id", "home_id", "title", "content", "content", "read", "type", "create_time");
        Map<String, String> order = new HashMap<>();
        order.put("create_time", "desc");
        request.order = order;
        HomeApiRepository.getInstance().postHomeGetEventMessages(request).subscribe(new DefaultApiObserver<ResponseHomeGetEventMessages>() {
            @Override
            public void onSuccess(ResponseHomeGetEventMessages result) {
                // A null list in the response becomes an empty list through convertList.
                callback.onSuccess(convertList(result.list));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * 获取未读的通知数量
     */
    @SuppressWarnings("Convert2Lambda")
    public void getUnreadMessageNoticeCount(@NonNull final OnResponseCallback<Integer> callback) {
        // Only the read filter is set; no offset, limit or order is given for the count request.
        RequestQuery request = new RequestQuery();
        Map<String, IQuery> queryMap = new HashMap<>();
        // Uses the key "read", unlike the device alarm queries, which filter on "is_read".
        queryMap.put("read", new IQuery.Equal<>(false));
        request.query = (Map) queryMap;
        HomeApiRepository.getInstance().postHomeGetEventMessageCount(request).subscribe(new DefaultApiObserver<ResponseHomeGetEventMessageCount>() {
            @Override
            public void onSuccess(ResponseHomeGetEventMessageCount result) {
                callback.onSuccess(result.count);
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * 将制定Id的通知置为已读
     */
    @SuppressWarnings("Convert2Lambda")
    public void setNoticesRead(@NonNull List<String> idList, @Nullable final OnResponseCallback<String> callback) {
        // Sends false together with the explicit id list, while setAllMessageRead sends true with
        // no list.
        HomeApiRepository.getInstance().putHomeSetEventMessageRead(false, idList).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                if (callback != null) {
                    callback.onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * 将所有通知置为已读
     */
    @SuppressWarnings("Convert2Lambda")
    public void setAllMessageRead(@Nullable final OnResponseCallback<String> callback) {
        // Sends true with a null id list, unlike setNoticesRead, which sends false and the ids.
        HomeApiRepository.getInstance().putHomeSetEventMessageRead(true, null).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable ex) {
                if (callback != null) {
                    callback.onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * A null input still gives a ParkMessage with its type set and the constructor's empty
     * strings. Notices start collapsed, because isExpand is set to false here, while the field's
     * default is true.
     */
    public ParkMessage convert(HomeEventMessage homeEventMessage) {
        ParkMessage parkMessage = new ParkMessage(IMessageService.MessageType.TYPE_MESSAGE_NOTICE);
        if (homeEventMessage != null) {
            parkMessage.setMessageTitle(homeEventMessage.title);
            parkMessage.setMessageId(homeEventMessage.id);
            parkMessage.setMessageContent(homeEventMessage.content);
            parkMessage.setRead(homeEventMessage.isRead);
            parkMessage.setMessageSubType(homeEventMessage.type);
            parkMessage.setExpand(false);
            parkMessage.setTime(homeEventMessage.createTime);
        }
        return parkMessage;
    }

    public List<ParkMessage> convertList(List<HomeEventMessage> homeEventMessageList) {
        List<ParkMessage> parkMessageList = new ArrayList<>();
        if (homeEventMessageList != null) {
            // Elements may be null, because convert handles null, so the output list always has
            // the same size as the input.
            for (int i = 0; i < homeEventMessageList.size(); i++) {
                parkMessageList.add(convert(homeEventMessageList.get(i)));
            }
        }
        return parkMessageList;
    }
}
