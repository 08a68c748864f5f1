/*
 * Reuses HouseBean to carry the chosen area, stored in a public field as passed.
 */
package cn.aldevia.park.common.eventbus;

import cn.aldevia.house.HouseBean;

/**
 * 访客预约：选中的途经区域
 */
public class SelectedViaAreaEvent {

    public HouseBean selectedViaArea;

    public SelectedViaAreaEvent(HouseBean selectedViaArea) {
        this.selectedViaArea = selectedViaArea;
    }
}
