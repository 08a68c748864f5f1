/*
 * Defines the contract for the device list screen. Presenter fetches a home's devices, reads and
 * controls device properties, resets a device and fetches device TML either for one product or for
 * all. View receives the outcomes, and ViewImpl gives every callback, including the BaseView
 * loading and tip methods, an empty body so a screen overrides only what it needs.
 */
package cn.aldevia.smarthome_v2_android.ui.device.contract;

import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.List;

public interface DeviceListContract {

    interface View extends BaseContract.BaseView {
        void getDeviceList(@Nullable List<SHBaseDevice> data);

        void controlDevice(String reply);

        void getDeviceProperty(String data);

        void onFailed(int errCode, String description);

        void addDeviceToRoom(String data);

        void addDeviceToRoomFailed(int result, String description);

        void resetIotDeviceSuccess();

        /**
         * This callback reports success per product id, whereas getAllDeviceTmlResult carries no
         * data at all.
         */
        void getDeviceTmlResult(boolean success, String productId);

        void getAllDeviceTmlResult();
    }

    abstract class ViewImpl implements View {
        @Override
        public void getDeviceList(@Nullable List<SHBaseDevice> data) {

        }

        @Override
        public void controlDevice(String reply) {

        }

        @Override
        public void getDeviceProperty(String data) {

        }

        @Override
        public void onFailed(int errCode, String description) {

        }

        @Override
        public void addDeviceToRoom(String data) {

        }

        @Override
        public void addDeviceToRoomFailed(int result, String description) {

        }

        @Override
        public void resetIotDeviceSuccess() {

        }

        @Override
        public void getDeviceTmlResult(boolean success, String productId) {

        }

        @Override
        public void getAllDeviceTmlResult() {

        }

        @Override
        public void showTipMsg(String tipMsg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }
    }

    interface Presenter {

        void getDeviceProperty(String deviceId);

        /**
         * Sends a list of XGDeviceProperty values for one device; the View method with the same
         * name takes a String reply.
         */
        void controlDevice(String deviceId, List<XGDeviceProperty> property);

        void getHomeDeviceList(String homeId);

        void addDeviceToHome(String homeId, String deviceMac, String productId);

        void resetIotDevice(String deviceId);

        void getDeviceTml(String productId);

        void getAllDeviceTml();
    }

}
