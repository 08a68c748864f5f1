/*
 * Pairs the view and presenter of ID-card real-name verification. The presenter reads the name,
 * number and both photo paths through the view's getters and reports back through the show*
 * callbacks.
 */
package cn.aldevia.mine.identity.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.mine.identity.model.Identity;

/**
 * 身份证实名认证
 */
public interface IdentityContract {

    interface IdentityView extends BaseContract.BaseView {
        /**
         * 显示选择/拍摄的证件照片（当前选中的一面）
         */
        void showSelectedPicture(String uri);

        void showIdentifyCardFront(String path);

        void showIdentifyCardBack(String path);

        /**
         * @param in     0 正面，1 反面
         * @param result 是否上传成功
         */
        void showUploadResult(int in, boolean result);

        void showOcrFailed();

        void showApplyIdentitySuccess(Identity identity);

        void showApplyIdentityFailed(String message);

        String getIdentityId();

        String getUserName();

        /**
         * 正面照片的本地路径
         */
        String getFrontUrl();

        /**
         * 反面照片的本地路径
         */
        String getBackUrl();
    }

    interface IdentityPresenter extends BaseContract.BasePresenter {
        /**
         * Takes its inputs from the view's getters rather than from parameters.
         */
        void submit();

        /**
         * @param in 0 上传正面，1 上传反面
         */
        void uploadFile(int in);
    }
}
