/*
 * Defines the face collection screen's presenter, which fetches a collect result by url and
 * uploads a face, and the view callbacks that receive the outcomes.
 */
package cn.aldevia.park.modules.servicepage.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.servicepage.model.FaceMaterial;
import cn.aldevia.park.modules.servicepage.model.FaceUploadResult;

public interface FaceCollectContract {
    interface FaceCollectPresenter extends BaseContract.BasePresenter {
        void getFaceCollectResult(String url);

        void uploadFace(String projectId, String keyId, String name, String path);


    }

    interface FaceCollectView extends BaseContract.BaseView {
        /**
         * The material is nullable, so implementations must also handle the case where no material
         * is available.
         */
        void showFaceCollectResult(@Nullable FaceMaterial faceMaterial);

        void faceDetectSuccess();

        /**
         * Never called with null, so the view can read the result's fields directly.
         */
        void showFaceUploadSuccess(@NonNull FaceUploadResult result);
    }
}
