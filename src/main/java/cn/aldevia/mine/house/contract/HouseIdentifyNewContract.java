/*
 * Declares the view and presenter pair for submitting a house identification: the presenter sends
 * a name, a house and optional certificate data, and the view gets back a pass flag with an
 * optional error message.
 */
package cn.aldevia.mine.house.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;

public interface HouseIdentifyNewContract {
    interface HouseIdentifyView extends BaseContract.BaseView {
        /**
         * 验证房屋结果回调
         *
         * @param isPassed 是否已经申请成功
         */
        void submitHouseIdentifyResult(boolean isPassed, @Nullable String errorMsg);
    }

    interface HouseIdentifyPresenter extends BaseContract.BasePresenter {
        /**
         * 提交资料
         *
         * @param name     用户名称
         * @param homeType 房子的Id
         */
        void submitHouseIdentify(@Nullable String cardId, @Nullable String cardType, @NonNull String name, @NonNull String homeType);
    }
}
