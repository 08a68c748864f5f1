/*
 * Defines the contract between device screens and the presenter that serves them. Presenter
 * declares the requests a screen can make: scanning, adding by serial number, gateway, home or
 * room, renaming, deleting, sharing, changing rooms and reading or writing external properties.
 * View declares the callbacks that carry results back, and many of them share a name with a
 * Presenter method; AddDeviceBySnFragment, for example, calls addDeviceBySn and overrides the View
 * method of the same name. ViewImpl gives every callback an empty body, so a screen can subclass
 * it and override only the results it uses.
 */
package cn.aldevia.smarthome_v2_android.ui.device.contract;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.ui.device.model.LocalDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

import java.util.List;
import java.util.Map;

public interface DeviceContract {

    /**
     * The callbacks a screen receives. showTipMsg, showLoading and hideLoading come from the
     * BaseContract.BaseView side, which is why ViewImpl overrides them as well.
     */
    interface View extends BaseContract.BaseView {
        void onScanResult(SHBaseDevice data);

        void scanChildDevice(List<SHBaseDevice> data);

        void getSubDevicesByGateway(String gatewayId, List<SHBaseDevice> data);

        void addDeviceBySn(SHBaseDevice gateway);

        void addDeviceByGateway(String addGateway);

        void addDevice(SHBaseDevice data);

        void addChildDevice(SHBaseDevice data);

        void addDeviceToRoom(String roomId, String deviceId);

        void addDeviceFinished();

        /**
         * The read result arrives as a Result-wrapped, string-keyed map, while
         * setDeviceExternalPropertiesResult carries no data at all.
         */
        void getDeviceExternalProperties(Result<Map<String, Object>> result);

        void setDeviceExternalPropertiesResult();

        /**
         * scanDeviceFailed and addDeviceFailed have the same int-plus-description shape as the
         * general onFailed, so a screen can report scan and add failures apart from other errors.
         */
        void scanDeviceFailed(int result, String description);

        void addDeviceFailed(int result, String description);

        void getDeviceMembers(List<HomeUser> data);

        void editDeviceName(String string);

        void deleteDevice(String s);

        void shareDevice4MultiUsers(String s);

        void modifyDeviceAuthorities(String s);

        void updateDeviceRoom(String s);

        void filterLocalDevice(List<LocalDevice> d);

        void onFailed(int errCode, String s);
    }

    /**
     * An empty adapter for View: every callback declared above and the three BaseView methods do
     * nothing. The class is abstract, so it is used only through subclasses such as the anonymous
     * one in AddDeviceBySnFragment, which overrides just addDeviceBySn and onFailed. Any callback
     * a screen does not override is silently dropped.
     */
    abstract class ViewImpl implements View {

        @Override
        public void onScanResult(SHBaseDevice smartHomeDevice) {

        }

        @Override
        public void scanChildDevice(List<SHBaseDevice> smartHomeDevices) {

        }

        @Override
        public void getSubDevicesByGateway(String gatewayId, List<SHBaseDevice> data) {

        }

        @Override
        public void addDeviceBySn(SHBaseDevice smartHomeDevice) {

        }

        @Override
        public void addDeviceByGateway(String smartHomeDevice) {

        }

        @Override
        public void addDevice(SHBaseDevice smartHomeDevice) {

        }

        @Override
        public void addChildDevice(SHBaseDevice smartHomeDevice) {

        }

        @Override
        public void addDeviceToRoom(String roomId, String deviceId) {

        }

        @Override
        public void addDeviceFinished() {

        }


        @Override
        public void getDeviceExternalProperties(Result<Map<String, Object>> result) {

        }

        @Override
        public void setDeviceExternalPropertiesResult() {

        }

        @Override
        public void scanDeviceFailed(int result, String description) {

        }

        @Override
        public void addDeviceFailed(int result, String description) {

        }

        @Override
        public void getDeviceMembers(List<HomeUser> data) {

        }

        @Override
        public void editDeviceName(String s) {

        }

        @Override
        public void deleteDevice(String s) {

        }

        @Override
        public void shareDevice4MultiUsers(String s) {

        }

        @Override
        public void modifyDeviceAuthorities(String s) {

        }

        @Override
        public void updateDeviceRoom(String s) {

        }

        @Override
        public void filterLocalDevice(List<LocalDevice> d) {

        }

        @Override
        public void onFailed(int errCode, String s) {

        }

        /**
         * These BaseView methods are empty too, so a subclass that needs real loading or tip
         * behaviour calls the fragment's own methods, as AddDeviceBySnFragment does with
         * AddDeviceBySnFragment.this.hideLoading().
         */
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

        void scanDevice(@NonNull String productId);

        /**
         * Stopping is a separate call from starting, for device and for child-device scans alike;
         * nothing in this contract ends a scan on its own.
         */
        void stopScanDevice();

        void scanChildDevice(@NonNull String parentId, @NonNull SHBaseDevice device);

        void stopScanChildDevice();

        void getSubDevicesByGateway(String homeId, String gatewayId, String productId);

        void addDeviceBySn(String homeId, String productId, String sn);

        void addDeviceByGateway(String homeId, String deviceId);

        void addDeviceToHome(String homeId, String deviceMac, String productId);

        /**
         * addDevice and addChildDevice each take two device objects, while the other add methods
         * take plain identifiers.
         */
        void addDevice(String homeId, SHBaseDevice data, SHBaseDevice gateway);

        void addChildDevice(String homeId, SHBaseDevice deviceSub, SHBaseDevice deviceNew);

        void addDeviceToRoom(String roomId, String deviceId, String homeId);

        void addDevices(List<LocalDevice> d);

        void editDeviceName(SHBaseDevice device, String old);

        void deleteDevice(String homeId, String deviceId);

        void getDeviceMembers(String deviceId, String homeId,String productId);

        void shareDevice4MultiUsers(String deviceId, String productId, List<String> users, List<String> authorities);

        void modifyDeviceAuthorities(String deviceId, String userId, SHDeviceAuthority authority);

        void updateDeviceRoom(String deviceId, String homeId, String roomId);

        /**
         * init takes no parameters and has no View callback of the same name.
         */
        void init();

        void getDeviceExternalProperties(String homeId, String deviceId);

        void setDeviceExternalProperties(String homeId, String deviceId, @NonNull String sn);
    }
}
