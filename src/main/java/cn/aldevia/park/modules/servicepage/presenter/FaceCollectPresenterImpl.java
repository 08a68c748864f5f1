/*
 * Presenter for face collection. It fetches the stored face materials for a project and uploads a
 * new face image, both through the FaceCollectModel singleton. Each reply first hides the view's
 * loading state and then shows either the result or the error message. Nothing is done once the
 * view has been detached.
 */
package cn.aldevia.park.modules.servicepage.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.modules.servicepage.contract.FaceCollectContract;
import cn.aldevia.park.modules.servicepage.model.FaceCollectModel;
import cn.aldevia.park.modules.servicepage.model.FaceMaterial;
import cn.aldevia.park.modules.servicepage.model.FaceUploadResult;
import cn.aldevia.park.modules.servicepage.view.FaceCollectActivity;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.List;

public class FaceCollectPresenterImpl extends BasePresenter<FaceCollectActivity> implements FaceCollectContract.FaceCollectPresenter {

    public FaceCollectPresenterImpl(FaceCollectActivity view) {
        super(view);
    }

    @Override
    public void getFaceCollectResult(String projectId) {
        // The app id is read from XLinkSDK's user manager at call time and sent together with the
        // project id.
        FaceCollectModel.getInstance().getFaceMaterials(projectId, XLinkSDK.getUserManager().getAppId(), new OnResponseCallback<List<FaceMaterial>>() {
            @Override
            public void onSuccess(List<FaceMaterial> data) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Only the first material is shown. A null or empty list passes null, so the
                    // view must accept null to mean none was returned.
                    if (data != null && data.size() > 0) {
                        getView().showFaceCollectResult(data.get(0));
                    } else {
                        getView().showFaceCollectResult(null);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMessage);
                }
            }
        });
    }

    @Override
    public void uploadFace(String projectId, String userName, String path, String oldUrl) {
        // The path and oldUrl go to the model unchanged, and the upload result object is handed to
        // the view as is.
        FaceCollectModel.getInstance().uploadFace(projectId, userName, path, oldUrl, new OnResponseCallback<FaceUploadResult>() {
            @Override
            public void onSuccess(FaceUploadResult data) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showFaceUploadSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMessage);
                }
            }
        });
    }
}
