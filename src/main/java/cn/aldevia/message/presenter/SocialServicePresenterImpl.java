/*
 * Drives the social-notice list screen for the activity's project. It fetches a page of notices,
 * tags each one with TYPE_SOCIAL_NOTICE and shows them. It can also mark a batch of notices, or
 * all of them, as read. Each successful list load or read update ends with
 * InfoManager.refreshMessageState for TYPE_SOCIAL_NOTICE with source "FROM_SOCIAL_NOTICE". Without
 * a project ID no request is made.
 */
package cn.aldevia.message.presenter;

import android.text.TextUtils;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.R;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.model.ParkMessageData;
import cn.aldevia.message.model.ParkMessageModel;
import cn.aldevia.message.view.SocialServiceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区服务列表
 */

public class SocialServicePresenterImpl extends BasePresenter<SocialServiceActivity> implements InfoContract.SocialServicePresenter {
    public SocialServicePresenterImpl(SocialServiceActivity view) {
        super(view);
    }

    @Override
    public void getSocialServiceList(int offset, int limit) {
        // With no project the screen is reset: loading is hidden, a tip from
        // house_unidentify_content is shown, and showServiceList receives null.
        if (TextUtils.isEmpty(getView().getProjectId())) {
            getView().hideLoading();
            getView().showTipMsg(getView().getString(R.string.house_unidentify_content));
            getView().showServiceList(null);
            return;
        }
        InfoManager.getInstance().getCenterSocialNoticeList(getView().getProjectId(), offset, limit, new OnResponseCallback<ParkMessageData>() {

            @Override
            public void onSuccess(ParkMessageData data) {
                if (isViewValid()) {
                    getView().hideLoading();
                }
                // Null data or a null list returns after hiding loading, so the list is left as it
                // was and no refresh is sent.
                if (data == null || data.getList() == null)
                    return;
                List<ParkMessage> parkMessages = data.getList();
                // Tags every message in place, so later code sees them as social notices.
                for (int i = 0; i < parkMessages.size(); i++) {
                    parkMessages.get(i).setMessageType(IMessageService.MessageType.TYPE_SOCIAL_NOTICE);
                }
                // The refreshMessageState call below still runs when the view is no longer valid.
                if (isViewValid())
                    getView().showServiceList(parkMessages);
                // 通知刷新信息显示
                InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, "FROM_SOCIAL_NOTICE");
            }

            @Override
            public void onFailed(int errorCode, String errorText) {
                if (getView() != null) {
                    getView().hideLoading();
                    // On failure the list is given null and the server's errorText is shown as a
                    // tip.
                    getView().showServiceList(null);
                    getView().showTipMsg(errorText);
                }
            }
        });
    }

    @Override
    public void setMessageRead(List<ParkMessage> parkMessages) {
        if (parkMessages == null)
            return;
        List<String> unReadMessageIdList = new ArrayList<>();
        // Collects only unread IDs: for three messages with one already read, two IDs are sent.
        for (int i = 0; i < parkMessages.size(); i++) {
            if (parkMessages.get(i).isRead())
                continue;
            unReadMessageIdList.add(parkMessages.get(i).getMessageId());
        }
        // No request is made when every message is already read or the list is empty.
        if (unReadMessageIdList.size() > 0) {
            ParkMessageModel.getInstance().setMessageRead(getView().getProjectId(), unReadMessageIdList, new OnResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, "FROM_SOCIAL_NOTICE");
                }

                @Override
                public void onFailed(int errorCode, String errorText) {
                }
            });
        }
    }

    @Override
    public void setAllMessageRead() {
        // Marks all of the project's notices as read in one call; as with the other read updates,
        // failures are dropped without notice.
        ParkMessageModel.getInstance().setAllMessageRead(getView().getProjectId(), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, "FROM_SOCIAL_NOTICE");
            }

            @Override
            public void onFailed(int errorCode, String errorText) {
            }
        });
    }
}
