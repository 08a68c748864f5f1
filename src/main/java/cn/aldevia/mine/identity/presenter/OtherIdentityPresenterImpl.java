/*
 * Collects the number, name and type from the view, adds the current mobile, and sends them to the
 * other-certification endpoint. On success the returned application is converted and saved as the
 * current identity, and a RefreshIdentityEvent is posted, whether or not the view still exists.
 * Only the view updates depend on the view still being valid.
 */
package cn.aldevia.mine.identity.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserIdentifyCertificateApplication;
import cn.aldevia.mine.api.converter.UserIdentifyCertificate2IdentifyConverter;
import cn.aldevia.mine.event.RefreshIdentityEvent;
import cn.aldevia.mine.identity.contract.OtherIdentityContract;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.view.OtherIdentityActivity;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.user.UserInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies for verification with another document type (passport, officer's card, Hong Kong and
 * Macau pass): name, type and number, no photos. The application waits for manual review.
 */
public class OtherIdentityPresenterImpl extends BasePresenter<OtherIdentityContract.View> implements OtherIdentityContract.Presenter {

    public OtherIdentityPresenterImpl(OtherIdentityActivity view) {
        super(view);
    }

    /**
     * Returns without a request if the view is gone. The empty list sits in the attachment
     * position, since this flow takes no photos.
     */
    @Override
    public void submit() {
        if (!isViewValid()) {
            return;
        }
        OtherIdentityContract.View view = getView();
        IdentifyManager.getInstance().applyOtherCertification(view.getIdentityNumber(), view.getUserName(),
                UserInfo.getCurrentMobile(), view.getIdentityType(), new ArrayList<String>(),
                new OnResponseCallback<ResponseUserIdentifyCertificateApplication>() {
                    @Override
                    public void onSuccess(ResponseUserIdentifyCertificateApplication result) {
                        // A null conversion leaves the saved identity unchanged, but the refresh
                        // event is still posted.
                        Identity identity = new UserIdentifyCertificate2IdentifyConverter().convert(result);
                        if (identity != null) {
                            Identity.saveCurrentIdentity(identity);
                        }
                        EventBus.getDefault().post(new RefreshIdentityEvent());
                        if (isViewValid()) {
                            // Loading is hidden on both outcomes before the result is shown.
                            getView().hideLoading();
                            getView().showApplyIdentitySuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().showApplyIdentityFailed(msg);
                        }
                    }
                });
    }
}
