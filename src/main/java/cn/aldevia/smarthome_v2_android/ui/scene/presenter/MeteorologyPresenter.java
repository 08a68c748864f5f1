package cn.aldevia.smarthome_v2_android.ui.scene.presenter;

import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.MeteorologyContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.MeteorologyModel;

/**
 * Hands the weather phenomena a weather condition can compare against to the view.
 */
public class MeteorologyPresenter extends BasePresenter<MeteorologyContract.View> implements MeteorologyContract.Presenter {

    @Override
    public void getMeteorologyStatus() {
        if (isViewValid()) {
            getView().setMeteorologyStatus(MeteorologyModel.getMeteorologies());
        }
    }
}
