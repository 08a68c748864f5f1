package cn.aldevia.message.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.R;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.DeviceAlarmModel;
import cn.aldevia.message.model.DeviceAlarmResponse;
import cn.aldevia.message.model.MessageNoticeModel;
import cn.aldevia.message.model.MessageType;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.model.ParkMessageData;
import cn.aldevia.message.utils.MessageCommonUtil;
import cn.aldevia.message.view.MessageCenterFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCenterPresenterImpl extends BasePresenter<MessageCenterFragment> implements InfoContract.MessageCenterPresenter {
    private SparseArray<MessageType> mMessageTypeSparseArray = new SparseArray<>();

    public MessageCenterPresenterImpl(MessageCenterFragment fragment) {
        super(fragment);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getMessageTypeList() {
        if (mMessageTypeSparseArray.size() == 0) {
            if (getView().isShownSocialService()) {
                MessageType messageType = new MessageType(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, MessageCommonUtil.getResourceId("DRAWABLE_COMMUNITY_NOR"), getView().getString(R.string.title_social_service), getView().getString(R.string.no_message), 0);
                mMessageTypeSparseArray.put(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, messageType);
            }
            if (getView().isShownDeviceAlarm()) {
                MessageType messageType = new MessageType(IMessageService.MessageType.TYPE_DEVICE_ALARM, R.drawable.icon_warning_nor, getView().getString(R.string.title_device_alarm), getView().getString(R.string.no_message), 0);
                mMessageTypeSparseArray.put(IMessageService.MessageType.TYPE_DEVICE_ALARM, messageType);
            }
            if (getView().isShownMessageNotice()) {
                MessageType messageType = new MessageType(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, MessageCommonUtil.getResourceId("DRAWABLE_MSN_NOR"), getView().getString(R.string.title_message_notification), getView().getString(R.string.no_message), 0);
                mMessageTypeSparseArray.put(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, messageType);
            }
            getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
        }
        if (getView().isShownSocialService()) {
            getSocialServiceList();
            InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, "FROM_MESSAGE_CENTER");
        }
        if (getView().isShownMessageNotice()) {
            getMessageNoticeList();
            InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, "FROM_MESSAGE_CENTER");
        }
        if (getView().isShownDeviceAlarm()) {
            getDeviceAlarmList();
            InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_DEVICE_ALARM, "FROM_MESSAGE_CENTER");
        }
    }


    @Override

    public void getSocialServiceList() {
        if (TextUtils.isEmpty(getView().getProjectId())) {
            return;
        }
        InfoManager.getInstance().getCenterSocialNoticeList(getView().getProjectId(), 0, 1, new OnResponseCallback<ParkMessageData>() {
            @Override
            public void onSuccess(ParkMessageData result) {
                if (getView() != null && result != null && result.getList() != null && !result.getList().isEmpty()) {
                    List<ParkMessage> parkMessageList = result.getList();
                    for (int i = 0; i < parkMessageList.size(); i++) {
                        parkMessageList.get(i).setMessageType(IMessageService.MessageType.TYPE_SOCIAL_NOTICE);
                    }
                    ParkMessage parkMessage = parkMessageList.get(0);
                    MessageType messageType = mMessageTypeSparseArray.get(IMessageService.MessageType.TYPE_SOCIAL_NOTICE);
                    messageType.setUnreadCount(result.getUnreadCount());
                    messageType.setTitle(parkMessage.getMessageTitle());
                    getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
                }

            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void getDeviceAlarmList() {
        DeviceAlarmModel.getInstance().getDeviceAlarmList(0, 1, new OnResponseCallback<List<ParkMessage>>() {
            @Override
            public void onSuccess(List<ParkMessage> parkMessageList) {
                if (getView() != null && parkMessageList != null && parkMessageList.size() > 0) {
                    for (int i = 0; i < parkMessageList.size(); i++) {
                        parkMessageList.get(i).setMessageType(IMessageService.MessageType.TYPE_DEVICE_ALARM);
                    }
                    ParkMessage parkMessage = parkMessageList.get(0);
                    MessageType messageType = mMessageTypeSparseArray.get(IMessageService.MessageType.TYPE_DEVICE_ALARM);
                    messageType.setTitle(parkMessage.getMessageTitle());
                    getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
        DeviceAlarmModel.getInstance().getUnreadDeviceAlarmList(0, 1, new OnResponseCallback<DeviceAlarmResponse>() {
            @Override
            public void onSuccess(DeviceAlarmResponse result) {
                if (getView() != null && result != null) {
                    MessageType messageType = mMessageTypeSparseArray.get(IMessageService.MessageType.TYPE_DEVICE_ALARM);
                    messageType.setUnreadCount(result.count);
                    getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }


    @Override
    public void getMessageNoticeList() {
        MessageNoticeModel.getInstance().getMessageNotices(0, 1, new OnResponseCallback<List<ParkMessage>>() {
            @Override
            public void onSuccess(List<ParkMessage> messageList) {
                if (getView() != null && messageList != null && messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        messageList.get(i).setMessageType(IMessageService.MessageType.TYPE_MESSAGE_NOTICE);
                    }
                    ParkMessage parkMessage = messageList.get(0);
                    MessageType messageType = mMessageTypeSparseArray.get(IMessageService.MessageType.TYPE_MESSAGE_NOTICE);
                    messageType.setTitle(parkMessage.getMessageTitle());
                    getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
        MessageNoticeModel.getInstance().getUnreadMessageNoticeCount(new OnResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                MessageType messageType = mMessageTypeSparseArray.get(IMessageService.MessageType.TYPE_MESSAGE_NOTICE);
                messageType.setUnreadCount(result);
                if (getView() != null) {
                    getView().setMessageTypeList(convertToTypeList(mMessageTypeSparseArray));
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }

    private List<MessageType> convertToTypeList(@NonNull SparseArray<MessageType> messageTypeSparseArray) {
        List<MessageType> messageTypeList = new ArrayList<>(messageTypeSparseArray.size());
        for (int i = 0; i < messageTypeSparseArray.size(); i++) {
            messageTypeList.add(messageTypeSparseArray.valueAt(i));
        }
        Collections.sort(messageTypeList, new Comparator<MessageType>() {
            @Override
            public int compare(MessageType o1, MessageType o2) {
                return o1.getType() - o2.getType();
            }
        });
        return messageTypeList;
    }
}
