/*
 * Event carrying the ID of the house the auto-linked face avatar will move to.
 */
package cn.aldevia.park.common.eventbus;

import androidx.annotation.NonNull;

/**
 * 人脸识别 自动头像关联的房屋即将变更
 */

public class IdentifyNewHouseEvent {

    public String newHouseId;

    public IdentifyNewHouseEvent(@NonNull String newHouseId) {
        this.newHouseId = newHouseId;
    }
}
