/*
 * Switches the current house. changeHouse saves the chosen house and announces it on a disk-IO
 * thread, and it finishes the activity at once without waiting for that work.
 */
package cn.aldevia.park.modules.house.presenter;

import cn.aldevia.base.AppExecutors;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.common.eventbus.RefreshHouseEvent;
import cn.aldevia.park.common.manager.HouseManager;
import cn.aldevia.park.modules.house.contract.ChangeHouseContract;
import cn.aldevia.park.modules.house.view.ChangeHouseActivity;

import org.greenrobot.eventbus.EventBus;

public class ChangeHousePresenterImpl extends BasePresenter<ChangeHouseActivity> implements ChangeHouseContract.ChangeHousePresenter {

    public ChangeHousePresenterImpl(ChangeHouseActivity view) {
        super(view);
    }


    @Override
    public void changeHouse(HouseBean houseBean) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The switch is skipped when a current house exists and the new one is null or has
                // the same id. When there is no current house, the given bean is saved and
                // announced even if it is null.
                HouseBean old = HouseBean.getCurrentHouseBean();
                if (old!=null){
                    if (houseBean==null||houseBean.getId().equals(old.getId())){
                        return;
                    }
                }

                HouseBean.saveCurrentHouseBean(houseBean);
                // Posted from the background thread, so each subscriber's thread mode decides
                // where it runs.
                EventBus.getDefault().post(new RefreshHouseEvent(houseBean));
                HouseManager.getInstance().notifyHouseInfoChanged(houseBean);
            }
        });
        // This runs on the calling thread and may execute before the background task has finished.
        if (getView() != null) {
            getView().finish();
        }
    }
}
