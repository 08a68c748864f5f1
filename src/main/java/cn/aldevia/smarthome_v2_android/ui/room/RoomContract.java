/*
 * Defines the presenter and view roles for room screens. The presenter takes room actions
 * (backgrounds, add or edit, remove, moving devices to the default room), and the view gets their
 * results or an error code and message. ViewImpl gives empty bodies so a screen can override only
 * the callbacks it needs.
 */
package cn.aldevia.smarthome_v2_android.ui.room;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import java.util.List;

public interface RoomContract {
    interface Presenter {
        void getRoomBg();

        /**
         * One call covers both add and edit. The view hears back through addEditRoom(String) with
         * the room id.
         */
        void addEditRoom(@NonNull String homeId, SHRoom room);

        void setRoomBg(SHRoom room);

        void removeRoom(@NonNull String homeId, String roomId);

        void transferDeviceToDefaultRoom(@NonNull String homeId, SHRoom room);
    }

    interface View extends BaseContract.BaseView {

        void getRoomBg(List<RoomBackground> data);

        /**
         * 创建成功的房间Id
         *
         * @param roomId
         */
        void addEditRoom(String roomId);

        /**
         * 移除房间
         *
         * @param homeId
         */
        void removeRoom(String homeId);

        /**
         * 失败回调
         *
         */
        void onFailed(int errorCode, String msg);

        void transferDeviceToDefaultRoom();
    }

    /**
     * Abstract, so any BaseView methods not listed here must still be supplied by the subclass.
     */
    abstract class ViewImpl implements View {
        @Override
        public void getRoomBg(List<RoomBackground> data) {

        }

        @Override
        public void addEditRoom(String roomId) {

        }

        @Override
        public void removeRoom(String roomId) {

        }

        @Override
        public void transferDeviceToDefaultRoom() {

        }

        @Override
        public void onFailed(int errorCode, String msg) {

        }

        @Override
        public void showTipMsg(String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }
    }
}
