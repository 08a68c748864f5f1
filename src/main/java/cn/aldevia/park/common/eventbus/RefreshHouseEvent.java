/*
 * Carries the newly current house exactly as the poster supplies it, in a public field.
 */
package cn.aldevia.park.common.eventbus;

import cn.aldevia.house.HouseBean;

/**
 * 当前房屋已切换
 */
public class RefreshHouseEvent {

    public HouseBean currentHouseBean;

    public RefreshHouseEvent(HouseBean currentHouseBean) {
        this.currentHouseBean = currentHouseBean;
    }
}
