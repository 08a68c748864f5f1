/*
 * Marks one social-notice message as read for the view's project. On success it asks InfoManager
 * to refresh the social-notice message state, tagged "FROM_SOCIAL_NOTICE_DETAIL"; failures are
 * ignored.
 */
package cn.aldevia.message.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.ParkMessageModel;
import cn.aldevia.message.view.SocialServiceDetailActivity;

import java.util.Arrays;

public class SocialServiceDetailPresenterImpl extends BasePresenter<SocialServiceDetailActivity> implements InfoContract.SocialServiceDetailPresenter {
    public SocialServiceDetailPresenterImpl(SocialServiceDetailActivity view) {
        super(view);
    }

    @Override
    public void setMessageRead(String messageId) {
        // The project ID is read from the view at call time, so a view must be attached when this
        // runs.
        String projectId = getView().getProjectId();
        // Wraps the single ID in a one-element list so the batch read call can be used.
        ParkMessageModel.getInstance().setMessageRead(projectId, Arrays.asList(messageId), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, "FROM_SOCIAL_NOTICE_DETAIL");
            }

            @Override
            public void onFailed(int errorCode, String errorText) {
            }
        });
    }
}
