package cn.aldevia.mine.house.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.mine.house.model.HouseIdentify;

import java.util.List;

/**
 * Contract between the house certification list screen and its presenter.
 */
public interface HouseIdentifyListContract {

    /**
     * Every result method is called only while the view is attached. In the presenter, hideLoading
     * runs before each result except the exit result. In showHouseIdentifySortList, sortedList
     * holds the certified, pending and auditing lists at indexes 0, 1 and 2, and sourceList is the
     * unsorted list.
     */
    interface View extends BaseContract.BaseView {

        /**
         * 显示未认证的房子
         */
        void showUnIdentifyHouse();

        /**
         * 添加房子
         */
        void showUnIdentify();

        /**
         * 退出房子结果
         * @param isSucceed
         * @param errorMsg
         */
        void showExitHouseIdentifyResult(boolean isSucceed, @Nullable String errorMsg);

        /**
         * 取消房子的验证结果
         * @param isSucceed
         * @param errorMsg
         */
        void showCancelHouseIdentifyResult(boolean isSucceed, @Nullable String errorMsg);

        /**
         * 显示分类好的房子认证列表
         * @param sourceList
         * @param sortedList
         */
        void showHouseIdentifySortList(@NonNull List<HouseIdentify> sourceList, @Nullable List<List<HouseIdentify>> sortedList);

        /**
         * 请求出错
         * @param code
         * @param errorMsg
         */
        void onFail(int code, String errorMsg);
    }

    /**
     * Cancel and list requests go through the business or the regular manager depending on the
     * module. Exit always uses the estate API directly.
     */
    interface Presenter extends BaseContract.BasePresenter {
        /**
         * 获取房子的认证列表
         */
        void getHouseIdentifyList();

        /**
         * 取消房子的认证
         * @param certificationId   认证申请记录的唯一标识
         */
        void cancelHouseIdentify(String certificationId);

        /**
         * 退出房子的认证
         *
         * @param houseId        房子ID
         * @param identifyUserId 认证ID
         */
        void exitHouseIdentify(String houseId, String identifyUserId);
    }
}
