package cn.aldevia.smarthome_v2_android.ui.room;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import java.util.List;

/**
 * MVP contract for the room list of a home.
 */
public interface RoomListContract {
    interface Presenter {
        void getRoomList(String homeId);
    }

    interface View extends BaseContract.BaseView {

        /**
         * 房间列表
         *
         * @param roomList the home's rooms, null when the home has none
         */
        void getRoomList(List<SHRoom> roomList);

        void onFailed(int errorCode, String msg);
    }
}
