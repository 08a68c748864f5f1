/*
 * Pairs a presenter that loads services with a view that receives the resulting list for display.
 */
package cn.aldevia.park.modules.servicepage.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;

import java.util.List;

public interface ServicePageContract {
    interface Presenter extends BaseContract.BasePresenter {
        void getServices();
    }

    interface View extends BaseContract.BaseView {
        void showServices(List<ParkService> serviceList);
    }
}
