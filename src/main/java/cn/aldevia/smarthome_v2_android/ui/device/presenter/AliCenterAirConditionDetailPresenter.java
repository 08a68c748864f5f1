/*
 * Supplies the choice lists for an air conditioner detail screen. There are three modes with ids 1
 * to 3 (cool, heat, fan) and four wind speeds with ids 1 to 4, where id 4 is auto. Any other type
 * gives an empty list.
 */
package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.ControlItem;

import java.util.ArrayList;
import java.util.List;

public class AliCenterAirConditionDetailPresenter extends NativeDeviceDetailPresenter {

    /**
     * Same numbers as the codes in AirConditionDetailPresenter, so a caller's type value works
     * with either presenter.
     */
    public static final int TYPE_MODE = 4096;
    public static final int TYPE_WIND_SPEED = 4097;

    @Override
    public List<ControlItem> getControlItem(int type) {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        List<ControlItem> controlItems = new ArrayList<>();
        switch (type) {

            case TYPE_MODE:
                controlItems.clear();
                controlItems.add(new ControlItem(1, R.drawable.ic_func_cool, "制冷"));
                controlItems.add(new ControlItem(2, R.drawable.ic_func_warm, "制热"));
                controlItems.add(new ControlItem(3, R.drawable.ic_func_wind, "送风"));
                break;
            case TYPE_WIND_SPEED:
                controlItems.clear();
                controlItems.add(new ControlItem(1, R.drawable.ic_air_condition_wind, "低"));
                controlItems.add(new ControlItem(2, R.drawable.ic_speed_middle, "中"));
                controlItems.add(new ControlItem(3, R.drawable.ic_speed_high, "高"));
                controlItems.add(new ControlItem(4, R.drawable.ic_mode_auto, "自动"));
                break;
        }

        return controlItems;
    }
}
