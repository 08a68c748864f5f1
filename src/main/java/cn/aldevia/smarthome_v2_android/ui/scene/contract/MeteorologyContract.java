/*
 * Pairs a presenter request for weather phenomena with the view callback that receives their list.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.Meteorology;

import java.util.List;

/**
 * MVP contract for picking a weather phenomenon.
 */
public interface MeteorologyContract {

    interface Presenter {
        /**
         * Takes no arguments; the results arrive through setMeteorologyStatus.
         */
        void getMeteorologyStatus();
    }

    interface View extends BaseContract.BaseView {
        /**
         * 天气现象列表
         */
        void setMeteorologyStatus(List<Meteorology> list);
    }
}
