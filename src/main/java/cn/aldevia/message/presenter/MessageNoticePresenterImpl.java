package cn.aldevia.message.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.MessageNoticeModel;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.view.MessageNotificationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知信息Presenter
 */
public class MessageNoticePresenterImpl extends BasePresenter<MessageNotificationActivity>
        implements InfoContract.MessageNoticePresenter {

    public MessageNoticePresenterImpl(MessageNotificationActivity t) {
        super(t);
    }

    @Override
    public void getMessageNoticeList(int offset, int limit) {
        MessageNoticeModel.getInstance().getMessageNotices(offset, limit, new OnResponseCallback<List<ParkMessage>>() {
            @Override
            public void onSuccess(List<ParkMessage> result) {
                if (getView() != null && result != null) {
                    getView().hideLoading();
                    getView().setMessageNoticeList(result);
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
    public void setMessageNoticesRead(List<ParkMessage> parkMessageList) {
        List<String> readIds = new ArrayList<>();
        if (parkMessageList != null) {
            for (int i = 0; i < parkMessageList.size(); i++) {
                if (!parkMessageList.get(i).isRead()) {
                    readIds.add(parkMessageList.get(i).getMessageId());
                }
            }
        }
        if (readIds.size() > 0) {
            MessageNoticeModel.getInstance().setNoticesRead(readIds, new OnResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, "FROM_MESSAGE_NOTICE");
                }

                @Override
                public void onFailed(int code, String errorMsg) {

                }
            });
        }


    }

    @Override
    public void setAllMessageRead() {
        MessageNoticeModel.getInstance().setAllMessageRead(new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().setAllMessageRead();
                }
                InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, "FROM_MESSAGE_NOTICE");

            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().showTipMsg("设置消息全部已读失败");
                }
            }
        });

    }
}
