/*
 * Pairs a view that shows a list of HouseBean entries with a presenter that switches to a given
 * HouseBean.
 */
package cn.aldevia.park.modules.house.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.house.HouseBean;

import java.util.List;

/**
 * 切换房屋
 */
public interface ChangeHouseContract {

    interface ChangeHouseView extends BaseContract.BaseView {

        void showHouseList(List<HouseBean> houseList);
    }

    interface ChangeHousePresenter extends BaseContract.BasePresenter {

        void changeHouse(HouseBean houseBean);
    }
}
