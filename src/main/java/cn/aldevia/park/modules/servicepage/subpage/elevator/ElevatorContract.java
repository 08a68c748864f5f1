/*
 * Pairs the elevator list view with its presenter. getElevators asks for the list, and the view
 * receives it through setGetElevatorsResult together with a message.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import cn.aldevia.base.contract.BaseContract;

import java.util.List;

public interface ElevatorContract {
    interface ElevatorView extends BaseContract.BaseView {
        void setGetElevatorsResult(List<SPElevator> result, String msg);
    }

    interface ElevatorPresenter extends BaseContract.BasePresenter {
        void getElevators();
    }
}
