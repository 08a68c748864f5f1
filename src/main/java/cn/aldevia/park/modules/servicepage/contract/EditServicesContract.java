/*
 * Defines the edit-services screen's presenter and view: the presenter loads services and saves
 * two lists, and the view shows three lists and switches its edit state.
 */
package cn.aldevia.park.modules.servicepage.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;

import java.util.List;

public interface EditServicesContract {
    interface Presenter extends BaseContract.BasePresenter {
        /**
         * Takes both the full service list and the user's own list in one call, so both are passed
         * to the presenter together.
         */
        void saveData(List<ParkService> mServiceList, List<ParkService> mMyServiceList);
        void getServices();
    }

    interface View extends BaseContract.BaseView {
        void updateUI(boolean isEdit);

        void showMyServices(List<ParkService> myServiceList);

        void showRecentServices(List<ParkService> recentServiceList);

        void showAllServices(List<ParkService> serviceList);
    }
}
